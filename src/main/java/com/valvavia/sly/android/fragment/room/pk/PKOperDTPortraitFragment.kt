package com.valvavia.sly.android.fragment.room.pk

import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * Dispatch troops: the allies the user's side can send into the PK, with their strength.
 */
class PKOperDTPortraitFragment : RoomPkBaseFragment() {

    init {
        rowAdapter.name = { it.text("nickname") }
        rowAdapter.value = { "兵力 ${it.number("soldiers")}" }
    }

    override fun loadData() {
        HttpUtilV2.fetchSoldiers(this, REQ_SOLDIERS)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        if (code == REQ_SOLDIERS) {
            showRows(rowsOf(item))
        }
    }

    /**
     * Back to the start of a new round: the list is emptied and asked for again.
     */
    fun reset() {
        showRows(emptyList())
        if (view != null) {
            loadData()
        }
    }

    companion object {
        const val REQ_SOLDIERS = 0x7101

        fun newInstance(): PKOperDTPortraitFragment {
            return PKOperDTPortraitFragment()
        }
    }
}
