package com.valvavia.sly.android.activity

import com.blankj.utilcode.util.KeyboardUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitWatcherEditView

/**
 * Brings the keyboard back to the team chat's input once the member popup has closed, so typing
 * goes on after the mention.
 */
internal class AitPopupDelayRunnable(private val activity: TeamMessageActivity) : Runnable {

    override fun run() {
        if (activity.isFinishing) {
            return
        }
        val input = activity.findViewById<AitWatcherEditView>(R.id.input_message_et)
        input.requestFocus()
        KeyboardUtils.showSoftInput(input)
    }
}
