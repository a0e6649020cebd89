/*
 * A bottom popup listing the users the signed-in user follows, fetched by loadFollows for the
 * given scene. Tapping a row stores it in clickUserData, redraws the list so only that row shows
 * as checked, and enables the send button, which starts disabled. Pressing send calls the plain
 * click listener, then the select listener with the picked profile. Other clicks are ignored, and
 * the popup does not close itself.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import listener.OnMyClickListener

/**
 * Lists the users I follow to pick one whose card is sent (btn_send). The pick is clickUserData.
 * scene tells the server where the list is asked from.
 */
@SuppressLint("ViewConstructor")
class ChooseFollowPortraitPopup(private val activity: Activity, private val scene: Int) :
    BaseBottomPopupView(activity), BaseView {

    interface SelectPortraitListener {
        fun onSelectFollowPortrait(profile: UserProfile?)
    }

    /**
     * The user picked, null until one is tapped.
     */
    var clickUserData: RoomAvatarInfoBean? = null
        private set

    /**
     * Two listener slots, each set through its own setOnMyClickListener overload; either may stay
     * null.
     */
    private var selectListener: SelectPortraitListener? = null
    private var clickListener: OnMyClickListener? = null

    private val adapter = object : BaseQuickAdapter<RoomAvatarInfoBean, BaseViewHolder>(R.layout.item_choose_follow_portrait) {
        override fun convert(holder: BaseViewHolder, item: RoomAvatarInfoBean) {
            holder.setText(R.id.tv_name, item.userProfile?.displayName)
            val avatar = holder.getView<ImageView>(R.id.iv_avatar)
            Glide.with(avatar).load(item.userProfile?.avatar).circleCrop().into(avatar)
            // Rows are compared by identity, so exactly the tapped row is marked even if two
            // entries hold equal data.
            holder.getView<View>(R.id.iv_check).isSelected = item === clickUserData
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_choose_follow_portrait
    }

    /**
     * The two overloads share a name, so a bare null argument must be cast to choose one.
     */
    fun setOnMyClickListener(listener: SelectPortraitListener?) {
        selectListener = listener
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        clickListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ChooseFollowPortraitPopup.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            clickUserData = adapter.getItem(position)
            // The whole list is redrawn so that the previous pick loses its check mark.
            adapter.notifyDataSetChanged()
            findViewById<View>(R.id.btn_send).isEnabled = true
        }
        findViewById<View>(R.id.btn_send).apply {
            // Send stays disabled until a row is tapped, so pressing it always finds a pick in
            // clickUserData.
            isEnabled = false
            setOnClickListener(this@ChooseFollowPortraitPopup)
        }
        loadFollows()
    }

    /**
     * Replaces the base behaviour: only btn_send reacts, and the popup is not closed here.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_send) {
            clickListener?.onClick(v)
            selectListener?.onSelectFollowPortrait(clickUserData?.userProfile)
        }
    }

    private fun loadFollows() {
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.FW_LIST_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("type" to FOLLOW_LIST_TYPE, "scene" to scene.toString()), true),
            object : ResponseCallback<ResponseItem<List<UserProfile>>>(this, scene) {
                override fun onSuccess(item: ResponseItem<List<UserProfile>>?, target: BaseView?) {
                    // Each profile is wrapped in a RoomAvatarInfoBean, the type the adapter and
                    // clickUserData work with.
                    val users = item?.data.orEmpty().map { RoomAvatarInfoBean(userProfile = it) }
                    adapter.setList(users)
                    // tv_empty shows when the response has no data or an empty list.
                    findViewById<TextView>(R.id.tv_empty).visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        )
    }

    companion object {
        /**
         * The follow list of the users I follow.
         */
        private const val FOLLOW_LIST_TYPE = "1"
    }
}
