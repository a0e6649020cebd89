/*
 * Shows a game's latest changelog in a bottom sheet: opening the popup starts a request for
 * gameId, and onChangelogLoaded later fills the date and content views from the returned JSON
 * object.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import base.BaseView
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * The latest update notes of a game in full, with their date; loaded when the popup opens.
 */
@SuppressLint("ViewConstructor")
class GameChangelogPopup(context: Context, private val gameId: Long) : BottomPopupView(context), BaseView {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game_changelog
    }

    override fun onCreate() {
        super.onCreate()
        // The request starts on every create, with this popup passed to the request helper.
        HttpUtilV2.fetchGameChangelog(this, gameId)
    }

    fun onChangelogLoaded(item: ResponseItem<JsonObject>?) {
        // A null item or missing data returns early and leaves both views as the layout has them.
        val json = item?.data ?: return
        findViewById<TextView>(R.id.changelog_date).text = AppUtil.formatDate(json.get("created_at")?.asString)
        findViewById<TextView>(R.id.changelog_content).text = json.get("content")?.asString
    }
}
