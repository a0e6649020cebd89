/*
 * Task list built on RoomPkBaseFragment, which binds the rows and calls loadData when the view is
 * made. Tapping the action of a finished task asks for its reward. The answer to that request
 * starts loadData again. The list and the red dot count are therefore refreshed from the server
 * rather than changed locally.
 */
package com.valvavia.sly.android.fragment.room.pk

import android.os.Bundle
import android.view.View
import androidx.core.util.Consumer
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * The PK tasks with their progress. A finished task (status 1) has its reward to take; their
 * number is the task tab's red dot (message 1 to the consumer).
 */
class PKOperTaskFragment : RoomPkBaseFragment() {

    private var dotNumConsumer: Consumer<Pair<Int, *>>? = null

    init {
        rowAdapter.name = { it.text("name") }
        rowAdapter.value = { "${it.number("progress")}/${it.number("target")}" }
        // Status 1 shows a take button and status 2 a done label. Any other status gives null,
        // which hides the action view.
        rowAdapter.action = {
            when (it.number("status")) {
                STATUS_FINISHED -> "领取"
                STATUS_RECEIVED -> "已领取"
                else -> null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rowAdapter.setOnItemChildClickListener { _, _, position ->
            val task = rowAdapter.data[position]
            // Taps on a received task's label do nothing; only status 1 sends a request, with the
            // row's taskCode.
            if (task.number("status") == STATUS_FINISHED) {
                HttpUtilV2.receiveTaskReward(this, task.text("taskCode"), REQ_REWARD)
            }
        }
    }

    fun setDotNumConsumer(consumer: Consumer<Pair<Int, *>>?) {
        dotNumConsumer = consumer
    }

    override fun loadData() {
        HttpUtilV2.fetchTasks(this, REQ_TASKS)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        when (code) {
            REQ_TASKS -> {
                val rows = rowsOf(item)
                showRows(rows)
                // Only finished, not yet taken, tasks are counted. For example, statuses 1, 2, 1,
                // 0 send Pair(1, 2).
                dotNumConsumer?.accept(Pair(1, rows.count { it.number("status") == STATUS_FINISHED }))
            }
            // The reward answer is not read; whatever it holds, even null, the task list is
            // fetched again.
            REQ_REWARD -> loadData()
        }
    }

    companion object {
        const val REQ_TASKS = 0x7102
        const val REQ_REWARD = 0x7103
        const val STATUS_FINISHED = 1
        const val STATUS_RECEIVED = 2

        fun newInstance(): PKOperTaskFragment {
            return PKOperTaskFragment()
        }
    }
}
