/*
 * This popup has no settings logic of its own: onCreate hands the inflated popup and the host
 * PkRoomActivity to RoomPkOperSettingFragment.bindSettings, and showPopup shows it through XPopup
 * with default options.
 */
package com.valvavia.sly.android.dialog.room

import android.annotation.SuppressLint
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.dialog.BaseBottomPopupView
import com.valvavia.sly.android.fragment.room.pk.RoomPkOperSettingFragment

/**
 * The PK room's settings in portrait, as a bottom sheet (landscape has them as a tab).
 */
@SuppressLint("ViewConstructor")
class RoomPkSettingPopup(private val hostActivity: PkRoomActivity) : BaseBottomPopupView(hostActivity) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_pk_setting
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, once the layout is inflated and its views can be found.
        RoomPkOperSettingFragment.bindSettings(this, hostActivity)
    }

    fun showPopup() {
        XPopup.Builder(hostActivity)
            .asCustom(this)
            .show()
    }
}
