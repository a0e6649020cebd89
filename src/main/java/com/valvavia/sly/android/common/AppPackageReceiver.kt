package com.valvavia.sly.android.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * Hears apps being installed and removed (games downloaded from the app among them) and tells the
 * app's screens through the event bus: EVENT_APP_PACKAGE_CHANGED with (package name, installed).
 */
class AppPackageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart ?: return
        val installed = when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> true
            Intent.ACTION_PACKAGE_REMOVED -> {
                // A removal that is part of an update is followed by an add; only the add counts.
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return
                false
            }
            else -> return
        }
        LogUtils.d("AppPackageReceiver -> $packageName installed:$installed")
        EventBus.getDefault().post(EventMessage(EVENT_APP_PACKAGE_CHANGED, Pair(packageName, installed)))
    }

    companion object {
        const val EVENT_APP_PACKAGE_CHANGED = "EVENT_APP_PACKAGE_CHANGED"
    }
}
