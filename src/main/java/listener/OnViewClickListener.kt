package listener

import android.os.SystemClock
import android.view.View

/**
 * A click listener that lets through one click per interval, so a double tap does not run an
 * action twice. Fits both View.setOnClickListener and the popups' OnMyClickListener.
 */
abstract class OnViewClickListener : View.OnClickListener, OnMyClickListener {

    private var lastClickTime = -MIN_CLICK_INTERVAL

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return
        }
        lastClickTime = now
        onViewClick(v)
    }

    abstract fun onViewClick(v: View?)

    companion object {
        const val MIN_CLICK_INTERVAL = 500L
    }
}
