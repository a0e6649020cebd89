/*
 * Handles a member being picked in the Ait popup by hiding the soft keyboard and inserting that
 * member's id and name into the message input field.
 */
package com.valvavia.sly.android.activity

import com.blankj.utilcode.util.KeyboardUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitWatcherEditView
import com.valvavia.sly.android.dialog.AitChooseSocietyMemberPopup

internal class AitMemberChosenHandler(
    private val popup: AitChooseSocietyMemberPopup,
    private val activity: TeamMessageActivity
) : (Long, String) -> Unit {

    override fun invoke(id: Long, name: String) {
        KeyboardUtils.hideSoftInput(popup)
        activity.findViewById<AitWatcherEditView>(R.id.input_message_et).insertAitMember(id, name)
        // Posting on the input view runs the runnable on the main thread 300 ms after the insert.
        activity.findViewById<AitWatcherEditView>(R.id.input_message_et)
            .postDelayed(AitPopupDelayRunnable(activity), 300)
    }
}
