package com.valvavia.sly.android.common

import com.blankj.utilcode.util.ActivityUtils

object ActivityStack {

    /**
     * Finishes every open activity of this class (simple or full name).
     */
    fun finishActivity(className: String) {
        for (activity in ActivityUtils.getActivityList()) {
            val name = activity.javaClass
            if (name.simpleName == className || name.name == className) {
                activity.finish()
            }
        }
    }
}
