package com.valvavia.sly.android.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /**
     * Name of the application meta-data that a channel build sets to its channel.
     */
    private const val CHANNEL_META_DATA = "CHANNEL"

    /**
     * The distribution channel the app was built for: the saved one, else the manifest's meta-data
     * (saved for next time), else "" for a build without a channel.
     */
    fun getChannel(context: Context): String {
        val saved = SharedPreferenceUtil.channel
        if (saved.isNotEmpty()) {
            return saved
        }
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val channel = appInfo.metaData?.getString(CHANNEL_META_DATA) ?: ""
        if (channel.isNotEmpty()) {
            SharedPreferenceUtil.channel = channel
        }
        return channel
    }

    /**
     * Whether this is a build for the Baidu channel (its channel name names Baidu).
     */
    fun isBaiduChannel(context: Context): Boolean {
        return getChannel(context).contains("baidu", ignoreCase = true)
    }
}
