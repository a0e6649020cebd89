/*
 * The settings panel inherits the base class's lifecycle, but its own layout holds two switches,
 * which bindSettings wires. bindSettings sits in the companion, so it can be called without an
 * instance of this fragment. The sound switch reads and writes SharedPreferenceUtil directly. The
 * banner switch reads and rewrites the saved message notify settings as JSON and also sends each
 * change to the server.
 */
package com.valvavia.sly.android.fragment.room.pk

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import base.BaseView
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The PK room's settings (landscape tab; portrait shows them in RoomPkSettingPopup): the game
 * sound and the room's banner effects.
 */
class RoomPkOperSettingFragment : RoomPkBaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_pk_oper_setting

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base class has already run its setup, including a call to loadData, which this panel
        // leaves empty.
        bindSettings(view, this)
    }

    companion object {
        const val BLOCK_BANNER_KEY = "blockBanner"

        fun newInstance(): RoomPkOperSettingFragment {
            return RoomPkOperSettingFragment()
        }

        /**
         * Sets the two switches from the saved settings, then saves what the user changes: the
         * sound on this device, the banners (shown when blockBanner is 0) on the server too.
         */
        fun bindSettings(root: View, requester: BaseView) {
            root.findViewById<CompoundButton>(R.id.pk_switch_sound)?.apply {
                isChecked = SharedPreferenceUtil.isGameSoundOpen
                setOnCheckedChangeListener { _, isChecked -> SharedPreferenceUtil.isGameSoundOpen = isChecked }
            }
            root.findViewById<CompoundButton>(R.id.pk_switch_banner)?.apply {
                // The switch is on when banners are shown, which is blockBanner 0. The listener
                // below applies the same mapping in reverse.
                isChecked = blockBanner() == 0
                setOnCheckedChangeListener { _, isChecked ->
                    val value = if (isChecked) 0 else 1
                    saveBlockBanner(value)
                    // The server is told even when saveBlockBanner saved nothing locally because
                    // there was no user or no saved settings.
                    HttpUtil.updateMessageNotify(requester, 0, BLOCK_BANNER_KEY, value)
                }
            }
        }

        private fun blockBanner(): Int {
            val saved = SharedPreferenceUtil.newMessageNotify
            // With no user or no saved settings, banners count as shown (0).
            if (AppUtil.currentUser == null || TextUtils.isEmpty(saved)) return 0
            return GsonUtils.fromJson(saved, NewMessageNotifyBean::class.java).blockBanner
        }

        private fun saveBlockBanner(value: Int) {
            val saved = SharedPreferenceUtil.newMessageNotify
            // Without a user or existing settings there is no bean to change, so nothing is saved
            // and the next read gives 0 again.
            if (AppUtil.currentUser == null || TextUtils.isEmpty(saved)) return
            val bean = GsonUtils.fromJson(saved, NewMessageNotifyBean::class.java)
            bean.blockBanner = value
            // The whole bean is written back, so its other fields keep their saved values.
            SharedPreferenceUtil.newMessageNotify = GsonUtils.toJson(bean)
        }
    }
}
