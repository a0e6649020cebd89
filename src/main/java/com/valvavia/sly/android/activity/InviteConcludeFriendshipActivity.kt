/*
 * Shows the current user's avatar next to another user's avatar and name, above a three-column
 * grid of six relationship options. The other user's id travels in the intent: `start` writes it,
 * and both `initData` and each child click read it, with 0 as the default. `friendshipData` seeds
 * the lazily built `friendshipAdapter`, which binds each pair's image and string resources.
 * Tapping an option's invite view opens `InviteFriendshipPopup` with that id and the pair's image
 * resource id.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityInviteConcludeFriendshipBinding
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.dialog.InviteFriendshipPopup
import com.valvavia.sly.android.util.AppUtil

class InviteConcludeFriendshipActivity : VbBaseActivity<ActivityInviteConcludeFriendshipBinding>()  {
    companion object {
        private const val SHIP_USER_ID_KEY = "ship_user_id_key"

        fun start(context: Context, id: Long) {
            Intent(context, InviteConcludeFriendshipActivity::class.java)
                .apply {
                    putExtra(SHIP_USER_ID_KEY, id)
                    context.startActivity(this)
                }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityInviteConcludeFriendshipBinding {
        return ActivityInviteConcludeFriendshipBinding.inflate(inflater, container, true)
    }

    override fun initData() {
        //我的头像
        GlideImageLoader.getInstance()
            .loadImage(
                this,
                AppUtil.currentUser?.avatar,
                viewBinding?.myAvatarIv
            )

        //好友头像 好友昵称
        UserProfileUtil.getInstance().queryUserProfile(intent.getLongExtra(SHIP_USER_ID_KEY, 0L)) { result ->
            GlideImageLoader.getInstance().loadImage(this, result.avatar , viewBinding?.friendAvatarIv)
            // Runs inside the `queryUserProfile` callback, so the friend's avatar and this prompt
            // appear only once the profile result arrives.
            viewBinding?.inviteTipTv?.text = "邀请 ${result.displayName}\n缔结亲密关系"
        }

        // The grid always holds the same six options, so a fixed size lets item updates skip
        // re-measuring the `RecyclerView`.
        viewBinding?.recyclerView?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = GridLayoutManager(this, 3)
            recyclerView.adapter = friendshipAdapter
        }
    }

    override fun initStatusBar() {
        // Uses a transparent bar with light icons instead of dark ones.
        setStatusBar(R.color.transparent, isDarkFont = false)
    }

    override fun bindListener() {
        viewBinding?.backIv?.setOnClickListener {
            finish()
        }

        // A child view must be registered here, or `setOnItemChildClickListener` never fires for
        // taps on it.
        friendshipAdapter.addChildClickViewIds(R.id.invite_tv)
        // The `adapter` and `view` arguments go unused; the popup reads the user id from the
        // intent again on every click.
        friendshipAdapter.setOnItemChildClickListener { adapter,view,position ->
            InviteFriendshipPopup(this@InviteConcludeFriendshipActivity, intent.getLongExtra(SHIP_USER_ID_KEY, 0L), friendshipAdapter.data[position].first).showPopup()
        }
    }

    val friendshipAdapter: BaseQuickAdapter<Pair<Int, Int >, BaseViewHolder> by lazy {
        createFriendshipAdapter()
    }

    /**
     * Pairs of mipmap and string resource ids, listed in the order the grid shows them.
     */
    val friendshipData: Array<Pair<Int, Int>> by lazy {
        arrayOf(
            Pair(R.mipmap.icon_friendship_1, R.string.friendship_1),
            Pair(R.mipmap.icon_friendship_2, R.string.friendship_2),
            Pair(R.mipmap.icon_friendship_3, R.string.friendship_3),
            Pair(R.mipmap.icon_friendship_4, R.string.friendship_4),
            Pair(R.mipmap.icon_friendship_5, R.string.friendship_5),
            Pair(R.mipmap.icon_friendship_6, R.string.friendship_6))
    }

    fun createFriendshipAdapter(): BaseQuickAdapter<Pair<Int, Int >, BaseViewHolder> {
        // `toMutableList` builds a new list, so later adapter edits leave `friendshipData`
        // unchanged.
        return object : BaseQuickAdapter<Pair<Int, Int >, BaseViewHolder>(R.layout.cell_friendship, friendshipData.toMutableList()) {

            override fun convert(holder: BaseViewHolder, e: Pair<Int, Int>) {
                holder.setImageResource(R.id.cover_iv, e.first)
                // The pair's second element is a string resource id, resolved through the
                // adapter's context.
                holder.setText(R.id.friendly_name_tv, context.getString(e.second))
            }
        }
    }
}
