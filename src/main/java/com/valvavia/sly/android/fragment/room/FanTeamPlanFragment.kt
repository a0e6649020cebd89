/*
 * Shows the text of one server answer in the summary line of a shared list layout, and hides that
 * line when there is no text.
 */
package com.valvavia.sly.android.fragment.room

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.ResponseItem

/**
 * 粉丝团计划: the room's fan team plan, its text ("content") shown as the server gives it.
 */
class FanTeamPlanFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    fun onFanTeamPlanResult(item: ResponseItem<JsonObject>?) {
        val summary = view?.findViewById<TextView>(R.id.games_summary) ?: return
        // A null answer, a missing key and a JSON null all give null here, which hides the
        // summary. Calling asString on a JSON null would throw, which is why that case is checked
        // first.
        val content = item?.data?.get("content")?.takeIf { !it.isJsonNull }?.asString
        summary.text = content
        summary.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
