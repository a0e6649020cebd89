package com.valvavia.sly.android.util

import android.app.Activity
import android.content.Intent

object ShareUtil {

    /**
     * Shares a link through the apps the system offers: the title, the description and the link
     * as text. The system share sheet takes text only, so the icon stays with the page.
     */
    fun share(activity: Activity, links: String, title: String?, description: String?, icon: String?) {
        val text = listOfNotNull(title, description, links).filter { it.isNotEmpty() }.joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title ?: "")
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, title ?: ""))
    }
}
