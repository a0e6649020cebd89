package com.valvavia.sly.android.work.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.dialog.MemberExpirePopup
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus

/**
 * The member-expiry step of the home screen's start-up dialogs. A signed-in user is asked for the
 * member-expiry notice (MemberExpirePopup shows it when the server has one for them); otherwise the
 * chain goes straight on to the next step.
 */
class MemberExpireWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        Handler(Looper.getMainLooper()).post {
            val activity = ActivityUtils.getTopActivity()
            if (activity == null || TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                EventBus.getDefault().post(MainActDialogEvent(3))
            } else {
                MemberExpirePopup(activity).requestNotice()
            }
        }
        return Result.success()
    }
}
