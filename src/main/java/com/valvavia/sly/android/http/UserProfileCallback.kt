package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.PersonalPageActivity
import com.valvavia.sly.android.bean.UserProfile

/**
 * A user's profile, for the user's page.
 */
class UserProfileCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<UserProfile>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<UserProfile>?, target: BaseView?) {
        if (target is PersonalPageActivity) {
            target.onUserProfileLoaded(item)
        }
    }
}
