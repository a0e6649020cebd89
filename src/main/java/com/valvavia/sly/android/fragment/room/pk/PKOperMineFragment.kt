package com.valvavia.sly.android.fragment.room.pk

import androidx.core.util.Consumer
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * What the user holds for the PK (props and their points). Items not yet seen (isNew) are the
 * mine tab's red dot (message 2 to the consumer).
 */
class PKOperMineFragment : RoomPkBaseFragment() {

    private var dotNumConsumer: Consumer<Pair<Int, *>>? = null

    init {
        rowAdapter.name = { it.text("name") }
        rowAdapter.value = { "x${it.number("num")}" }
    }

    fun setDotNumConsumer(consumer: Consumer<Pair<Int, *>>?) {
        dotNumConsumer = consumer
    }

    override fun loadData() {
        HttpUtilV2.fetchGoodsPointList(this, TYPE_PK, reqId = REQ_MINE)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        if (code == REQ_MINE) {
            val rows = rowsOf(item)
            showRows(rows)
            dotNumConsumer?.accept(Pair(2, rows.count { it.number("isNew") == 1 }))
        }
    }

    companion object {
        const val REQ_MINE = 0x7104
        const val TYPE_PK = "pk"

        fun newInstance(): PKOperMineFragment {
            return PKOperMineFragment()
        }
    }
}
