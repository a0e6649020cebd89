package com.valvavia.sly.android.activity

import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.Executor

/**
 * Runs ProxyController's "proxy override applied" listener right away on the thread that reports
 * it, after logging which proxy the web views now go through.
 */
class ProxyOverrideExecutor(private val proxyAddress: String) : Executor {

    override fun execute(command: Runnable) {
        LogUtils.d("BridgeWebViewActivity -> setProxy, proxy override applied: $proxyAddress")
        command.run()
    }
}
