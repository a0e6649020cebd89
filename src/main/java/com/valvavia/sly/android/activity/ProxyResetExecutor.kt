package com.valvavia.sly.android.activity

import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.Executor

/**
 * Runs ProxyController's listener once the web views are back on direct connections.
 */
class ProxyResetExecutor : Executor {

    override fun execute(command: Runnable) {
        LogUtils.d("BridgeWebViewActivity -> resetProxy, direct connection applied")
        command.run()
    }
}
