/*
 * Dispatches a list of societies to the screen that asked. Home, society main and message center
 * each get the whole envelope, while the main screen uses only the first society to fill the team
 * chat header with its avatar and name. Any other target is ignored.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.UserInfoManager
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment

/**
 * Societies by their numbers, for the headers of team chats.
 */
class SocietyInfoCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<MutableList<Society>>>(view, type) {

    override fun onSuccess(item: ResponseItem<MutableList<Society>>?, target: BaseView?) {
        // The branches are exclusive by type, so a view matches at most one.
        when (target) {
            is HomeFragment -> target.onSocietyListLoaded(item)
            is SocietyMainActivity -> target.onSocietyLoaded(item)
            is MessageCenterNewFragment -> target.onSocietiesLoaded(item)
            is MainActivity -> {
                // The team chat's header shows the society's avatar and name.
                val society = item?.data?.firstOrNull() ?: return
                // An empty list or null data has already returned before this point, so the header
                // is left untouched. fromSociety supplies the avatar and display name the header
                // shows.
                val info = UserInfoManager.getInstance().fromSociety(society)
                // Each header view is set only when it is not null, so the image and the name can
                // update independently.
                target.sessionHeaderImage?.let { GlideImageLoader.getInstance().loadImage(target, info.avatar, it) }
                target.sessionHeaderText?.text = info.displayName
            }
        }
    }
}
