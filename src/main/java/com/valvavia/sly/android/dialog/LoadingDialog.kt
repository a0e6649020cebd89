package com.valvavia.sly.android.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import com.valvavia.sly.android.R

/**
 * The loading indicator of a screen. It appears only after its loading time, so a request that
 * ends sooner shows nothing; dismiss hides it at once or after a delay. loadingCount counts the
 * requests that asked for it since it was last reset.
 */
class LoadingDialog private constructor(private val activity: Activity) : Dialog(activity) {

    var loadingCount = 0

    private val handler = Handler(Looper.getMainLooper())

    private val showRunnable = Runnable {
        if (!activity.isFinishing && !activity.isDestroyed) {
            show()
        }
    }

    private val hideRunnable = Runnable {
        if (isShowing) {
            super.dismiss()
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
    }

    /**
     * Shows the indicator loadingTime ms from now (at once for 0), replacing any pending show.
     */
    fun setLoadingTime(loadingTime: Long) {
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        if (loadingTime <= 0L) {
            showRunnable.run()
        } else {
            handler.postDelayed(showRunnable, loadingTime)
        }
    }

    /**
     * Drops a pending show and hides the indicator, after delay ms when positive. resetCount also
     * forgets the requests counted so far. Returns this dialog while its screen is alive and null
     * once the screen is finishing, so the screen can let go of it.
     */
    fun dismiss(resetCount: Boolean, delay: Long = 0L): LoadingDialog? {
        handler.removeCallbacks(showRunnable)
        handler.removeCallbacks(hideRunnable)
        if (resetCount) {
            loadingCount = 0
        }
        if (delay > 0L) {
            handler.postDelayed(hideRunnable, delay)
        } else {
            hideRunnable.run()
        }
        return if (activity.isFinishing || activity.isDestroyed) null else this
    }

    companion object {
        /**
         * A dialog for activity that shows after LOADING_TIME ms from bundle: 750 without a
         * bundle, 0 (at once) for a bundle without the key.
         */
        fun newInstance(activity: Activity, bundle: Bundle? = null): LoadingDialog {
            return LoadingDialog(activity).apply {
                setLoadingTime(bundle?.getLong("LOADING_TIME") ?: 750L)
            }
        }
    }
}
