package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.LogUtils

/**
 * Where a link into the app lands (sly://router?Dyaction=…, from a web page, a push or another
 * app): the link is kept for the home screen, which follows it (MainActivity.processRouter) once
 * it is up and the user is known, and the home screen is brought to the front.
 */
class RouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        LogUtils.d("RouterActivity -> $uri")
        if (uri != null) {
            CacheMemoryStaticUtils.put("router_activity_uri", uri)
        }
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("from_router", true)
        )
        finish()
    }
}
