package monitor

import android.app.AppOpsManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.FloatBallHelper

/**
 * Watches the app's "display over other apps" permission while started. When the user takes it
 * away the app-wide float ball window is removed at once (adding or keeping a window without the
 * permission fails); GlobalFloatBallService then falls back to the balls inside the screens.
 * start() and stop() may be called repeatedly: only the first of each does anything.
 */
class OverlayMonitor private constructor() {

    companion object {
        private const val TAG = "OverlayMonitor"

        private val instance = OverlayMonitor()

        @JvmStatic
        fun getInstance(): OverlayMonitor = instance
    }

    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var watching = false
    private var granted = false

    private val opChangedListener = AppOpsManager.OnOpChangedListener { op, packageName ->
        val ctx = context ?: return@OnOpChangedListener
        if (op != AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW || packageName != ctx.packageName) {
            return@OnOpChangedListener
        }
        handler.post { onPermissionChanged(ctx) }
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @Synchronized
    fun start() {
        val ctx = context ?: return
        if (watching) {
            return
        }
        granted = AppUtil.hasOverlayPermission(ctx)
        val appOps = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, ctx.packageName, opChangedListener)
        watching = true
        LogUtils.d("$TAG -> start, overlay permission:$granted")
    }

    @Synchronized
    fun stop() {
        val ctx = context ?: return
        if (!watching) {
            return
        }
        val appOps = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        appOps.stopWatchingMode(opChangedListener)
        watching = false
        LogUtils.d("$TAG -> stop")
    }

    private fun onPermissionChanged(ctx: Context) {
        val nowGranted = AppUtil.hasOverlayPermission(ctx)
        if (nowGranted == granted) {
            return
        }
        granted = nowGranted
        LogUtils.d("$TAG -> overlay permission changed:$nowGranted")
        if (!nowGranted) {
            FloatBallHelper.getInstance(ctx).remove()
        }
    }
}
