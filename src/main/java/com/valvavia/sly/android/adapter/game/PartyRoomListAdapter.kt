/*
 * Binds one party room row to a list item. It looks up the room owner's profile and fills in the
 * avatar image, frame and status, and a name that a stored remark can override. It also sets a
 * gender mark, the room ID, the mic counts and a live indicator. Views are cleared or set on each
 * bind, so a recycled item keeps nothing from its previous row. LoadMoreModule lets the list page
 * in more rows.
 */
package com.valvavia.sly.android.adapter.game

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.bean.game.PartyRoomListBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.ProfileVersion
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.util.AnimUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ViewUtils
import com.valvavia.sly.android.view.widget.Avatar
import com.valvavia.sly.android.R

class PartyRoomListAdapter(layoutResId: Int, data: MutableList<PartyRoomListBean.PartyRoomListRowBean>?) :
    BaseQuickAdapter<PartyRoomListBean.PartyRoomListRowBean, BaseViewHolder>(layoutResId,data),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, dataBean: PartyRoomListBean.PartyRoomListRowBean) {
        // An empty saved token requests only V1 profile data; otherwise ALL versions are
        // requested.
        val profileVersion = if (TextUtils.isEmpty(SharedPreferenceUtil.token)) ProfileVersion.V1 else ProfileVersion.ALL
        // The profile may be null. Then only the avatar image, room texts and status icon are
        // filled, the name stays blank and the gender mark stays hidden.
        val userProfile = UserProfileUtil.getInstance().getUserProfileInfo(dataBean.tempHownerId, profileVersion)
        val avatar = holder.getViewOrNull<Avatar>(R.id.avatar);
        GlideImageLoader.getInstance().loadImage(context, dataBean.tempHownerAvatar, avatar?.getImageView(256), com.valvavia.sly.android.R.drawable.place_holder_avatar)
        avatar?.setAvatarInfo(userProfile?.avatarFrame,userProfile?.status)
        // Cleared first so that a recycled item shows no stale name when the profile or its
        // display name is missing.
        holder.getViewOrNull<TextView>(com.valvavia.sly.android.R.id.tv_username)?.text = ""
        userProfile?.displayName?.let { displayName ->
            // A non-empty remark replaces the display name
            val remarkInfo = RemarkDBManager.getInstance()?.queryRemark(dataBean.tempHownerId)
            // For example, a remark "Ann" is shown as "Ann", while a null or empty remark falls
            // back to displayName.
            val name = if (!remarkInfo?.remark.isNullOrEmpty()) remarkInfo?.remark!! else displayName
            holder.getViewOrNull<TextView>(com.valvavia.sly.android.R.id.tv_username)?.text = name
        }
        // Hidden by default; a mark shows only when a found profile has gender 1 or 2.
        holder.getViewOrNull<ImageView>(com.valvavia.sly.android.R.id.iv_gender)?.visibility = View.GONE
        userProfile?.let {
            val ivGender = holder.getViewOrNull<ImageView>(com.valvavia.sly.android.R.id.iv_gender)
            when (it.gender) {
                1 -> {
                    ivGender?.visibility = View.VISIBLE
                    ivGender?.setImageResource(com.valvavia.sly.android.R.drawable.ic_mark_men)
                }
                2 -> {
                    ivGender?.visibility = View.VISIBLE
                    ivGender?.setImageResource(com.valvavia.sly.android.R.drawable.ic_mark_women)
                }
                else -> ivGender?.visibility = View.GONE
            }
        }
        holder.getViewOrNull<TextView>(com.valvavia.sly.android.R.id.tv_room_id)?.text = "房间ID：" + dataBean.ddRid
        // The count and total go into two separate views, so 3 and "/8" read together as 3/8.
        holder.getViewOrNull<TextView>(com.valvavia.sly.android.R.id.tv_mike_count)?.text = "" + dataBean.mikePresentNum
        holder.getViewOrNull<TextView>(com.valvavia.sly.android.R.id.tv_mike_total)?.text = "/"+dataBean.mikeCount
        holder.getViewOrNull<TextView>(R.id.tv_game_name)?.text = "" + dataBean.gameLevel
        val lottieLiving = holder.getViewOrNull<LottieAnimationView>(com.valvavia.sly.android.R.id.party_room_living)
        lottieLiving?.let {
            it.visibility = View.VISIBLE
            // Status 2 plays the animated live indicator at 10dp; any other status shows a static
            // icon at 12dp.
            if (dataBean.status == 2) {
                val size = SizeUtils.dp2px(10f)
                ViewUtils.setSize(it, size, size)
                AnimUtil.playLottie(it, com.valvavia.sly.android.R.raw.lottie_party_room_living)
            } else {
                val size = SizeUtils.dp2px(12f)
                ViewUtils.setSize(it, size, size)
                it.setImageResource(com.valvavia.sly.android.R.drawable.ic_party_room_status_1)
            }
        }
    }
}
