package com.valvavia.sly.android.util

import android.app.Activity
import android.net.Uri
import android.text.Html
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.bean.SectionImageBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LinkUtil {

    private val LINK = Regex("https?://[^\\s\"'<>]+")

    /**
     * Characters a name may hold: letters, digits, CJK, spaces and "_-·".
     */
    private val INVALID_NAME_CHARS = Regex("[^\\p{L}\\p{N}\\s_\\-·]")

    /**
     * Empty text, null and the text "null" (what a null id turns into) all count as empty.
     */
    fun isEmpty(text: String?): Boolean {
        return text.isNullOrEmpty() || text == "null"
    }

    /**
     * Whether a popup whose last showing day is lastShown (as stored, "yyyy-MM-dd") may show
     * again: once a day.
     */
    fun shouldShow(lastShown: String?): Boolean {
        return lastShown.isNullOrEmpty() || lastShown != SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
    }

    /**
     * Opens what a section item points at.
     */
    fun open(activity: Activity, section: SectionImageBean.SectionBean?) {
        section ?: return
        AppUtil.jumpToTarget(activity, section.target_type?.toIntOrNull() ?: 0, section.title, section.target_value)
    }

    fun filterInvalidChars(text: String?): String {
        return text?.replace(INVALID_NAME_CHARS, "") ?: ""
    }

    fun toJson(any: Any?): String {
        return GsonUtils.toJson(any)
    }

    /**
     * The first web link in a text; null when it holds none.
     */
    fun parseLink(text: String): String? {
        return LINK.find(text)?.value
    }

    /**
     * Whether a link leads to the third-party market's own site, which the app opens through the
     * market proxy.
     */
    fun isSpecialLink(link: String?): Boolean {
        val link = link?.let { parseLink(it) } ?: return false
        val marketHost = Uri.parse(AppUtil.getMarketUrl()).host ?: return false
        val host = Uri.parse(link).host ?: return false
        return host == marketHost || host.endsWith(".$marketHost")
    }

    /**
     * Post text as shown in a list: link markup is reduced to its visible text, so the text view
     * can make the plain links tappable.
     */
    fun toLinkText(text: String): String {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().trim()
    }
}
