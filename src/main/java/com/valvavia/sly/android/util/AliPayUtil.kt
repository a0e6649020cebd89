package com.valvavia.sly.android.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager

object AliPayUtil {

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /**
     * Characters a search keyword or a room name may not hold.
     */
    private val ILLEGAL_CHARS = Regex("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]")

    fun isInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun containsIllegalChars(text: String?): Boolean {
        return text != null && ILLEGAL_CHARS.containsMatchIn(text)
    }

    /**
     * Whether a service of this app with this class name (simple or full) is running.
     */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.getRunningServices(Int.MAX_VALUE).any {
            it.service.packageName == context.packageName &&
                (it.service.className == serviceName || it.service.className.endsWith(".$serviceName"))
        }
    }
}
