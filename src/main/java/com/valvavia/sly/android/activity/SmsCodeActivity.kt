/*
 * Subclasses assign getCodeTv and send their code request with REQUEST_SEND_CODE. start then
 * drives a once-a-second countdown on mainHandler that rewrites the button and re-enables it at
 * zero. error zeroes the counter so the next tick restores the button. Other request codes go to
 * BaseActivity unchanged.
 */
package com.valvavia.sly.android.activity

import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.exception.ApiException

/**
 * A screen that sends an SMS code: as on the login screen, the 60 s resend countdown starts with the
 * request and a failure ends it; the code request shows no loading.
 */
abstract class SmsCodeActivity : BaseActivity() {

    companion object {
        const val REQUEST_SEND_CODE = 2
    }

    protected lateinit var getCodeTv: TextView

    private var countdownSeconds = 0

    private val countdownRunnable = object : Runnable {
        override fun run() {
            // From 60 the label shows 60, 59 … 1; the tick after 1 finds 0 and restores the button
            // about 60 s after start.
            if (countdownSeconds == 0) {
                getCodeTv.isEnabled = true
                getCodeTv.text = resources.getString(R.string.get_vcode)
            } else {
                getCodeTv.text = String.format(resources.getString(R.string.count_down), countdownSeconds)
                countdownSeconds--
                mainHandler.postDelayed(this, 1000)
            }
        }
    }

    override fun start(requestCode: Int) {
        if (requestCode == REQUEST_SEND_CODE) {
            countdownSeconds = 60
            getCodeTv.isEnabled = false
            // Removing pending ticks first keeps a repeated start from running two loops that
            // would count down twice a second.
            mainHandler.removeCallbacks(countdownRunnable)
            mainHandler.post(countdownRunnable)
        } else super.start(requestCode)
    }

    override fun error(e: Throwable?, requestCode: Int) {
        if (requestCode == REQUEST_SEND_CODE) {
            // With the counter at 0, the already scheduled tick re-enables the button within a
            // second.
            countdownSeconds = 0
        }
        if (e is ApiException) {
            showToast(e.message)
        }
        super.error(e, requestCode)
    }

    override fun isLoadingEnable(requestCode: Int): Boolean {
        return requestCode != REQUEST_SEND_CODE
    }
}
