/*
 * Turns one recommend-feed card into a hidden title row over a RecyclerView. The card shows only
 * after a subclass's request answers with data, through showWhen, and hides again on an empty
 * answer or when error is called. Subclasses pick a layout manager with one of the use… methods
 * and bind items with gameAdapter, sectionAdapter or their own adapter. Every tile goes through
 * bindEntry. Taps go through openGame, enterRoom or openSection, and these act only on the
 * activity at the top of the stack.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * A card of the recommend feed: a title row over a list. The card stays hidden until its data is
 * in, and hides again when the data is empty or the request fails.
 */
abstract class HomeCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), BaseView {

    /**
     * The card's views are looked up once in init from view_home_card, so that layout must contain
     * all three ids.
     */
    protected val titleText: TextView
    protected val moreText: TextView
    protected val listView: RecyclerView

    init {
        orientation = VERTICAL
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById calls below search this card.
        LayoutInflater.from(context).inflate(R.layout.view_home_card, this, true)
        titleText = findViewById(R.id.home_card_title)
        moreText = findViewById(R.id.home_card_more)
        listView = findViewById(R.id.home_card_list)
        // Turns off nested scrolling for the inner list, so it does not share nested scrolls with
        // the page that holds the card.
        listView.isNestedScrollingEnabled = false
        // The card starts GONE and takes no space in the feed until a subclass calls
        // showWhen(true).
        visibility = View.GONE
    }

    open fun setTitle(title: String?) {
        titleText.text = title
        // A null or empty title hides the title text and leaves the rest of the card as it is.
        titleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Hides the whole card whatever the requestCode, so one failed request of any kind hides it.
     * Items bound earlier stay in the adapter, unseen.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        visibility = View.GONE
    }

    /**
     * Shows the card when there is something to show, else hides it; returns whether it shows.
     */
    protected fun showWhen(hasData: Boolean): Boolean {
        visibility = if (hasData) View.VISIBLE else View.GONE
        return hasData
    }

    /**
     * Each use… method replaces the list's layout manager. A subclass calls exactly one of them in
     * its init.
     */
    protected fun useHorizontalList() {
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    protected fun useVerticalList() {
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    protected fun useGrid(spanCount: Int) {
        listView.layoutManager = GridLayoutManager(context, spanCount)
    }

    /**
     * Games as tiles (cover, name, one line of info); a tap opens the game.
     */
    protected fun gameAdapter(layoutRes: Int = R.layout.item_home_card_entry) =
        object : BaseQuickAdapter<SectionGameBean.Game, BaseViewHolder>(layoutRes) {
            override fun convert(holder: BaseViewHolder, item: SectionGameBean.Game) {
                // The cover falls back to the logo only when image is null. An empty image string
                // is still passed on as it is.
                bindEntry(holder, item.image ?: item.logo, item.name, item.info)
            }
        }.apply {
            // The item is read back by position with a safe cast, so a stale position or an item
            // of another type makes the tap do nothing.
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItemOrNull(position) as? SectionGameBean.Game)?.let { openGame(it.id, it.associated_type) }
            }
        }

    /**
     * Section images as tiles (image, title); a tap opens the image's target.
     */
    protected fun sectionAdapter(sectionKey: () -> String, layoutRes: Int = R.layout.item_home_card_entry) =
        object : BaseQuickAdapter<SectionImageBean.SectionBean, BaseViewHolder>(layoutRes) {
            // Section tiles pass no info, so bindEntry hides the info line.
            override fun convert(holder: BaseViewHolder, item: SectionImageBean.SectionBean) {
                bindEntry(holder, item.image, item.title, null)
            }
        }.apply {
            // sectionKey is a lambda read at tap time, so a key set after the adapter was built is
            // the one passed to openSection.
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItemOrNull(position) as? SectionImageBean.SectionBean)?.let { openSection(it, sectionKey()) }
            }
        }

    /**
     * Each view is looked up with getViewOrNull, so a row, entry or banner layout that lacks one
     * of the three ids simply skips that part.
     */
    protected fun bindEntry(holder: BaseViewHolder, image: String?, name: String?, info: String?) {
        holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
            // The placeholder is shown until the image loads, and also when image is null.
            GlideImageLoader.getInstance().loadImage(context, image, it, placeholder = R.drawable.ic_game_card_placeholder)
        }
        holder.getViewOrNull<TextView>(R.id.entry_name)?.text = name
        holder.getViewOrNull<TextView>(R.id.entry_info)?.apply {
            text = info
            // A null or empty info hides its line, so tiles without info do not keep an empty gap.
            visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Does nothing unless the top activity is a SlyActivity. The game id and associated_type
     * travel in the bundle under the keys below.
     */
    protected fun openGame(gameId: Long, associatedType: Int) {
        (ActivityUtils.getTopActivity() as? SlyActivity)?.jumpTo(1, Bundle().apply {
            putInt("associated_type", associatedType)
            putLong("gameId", gameId)
        })
    }

    /**
     * Enters a room (target 100003 of SlyActivity.jumpTo).
     */
    protected fun enterRoom(ddRid: String?) {
        (ActivityUtils.getTopActivity() as? SlyActivity)?.jumpTo(100003, Bundle().apply { putString("ddRid", ddRid) })
    }

    /**
     * Opens a section image's target, or the login page when the target needs a login the user
     * has not done.
     */
    protected fun openSection(bean: SectionImageBean.SectionBean, sectionKey: String) {
        // With no top activity there is nothing to start from, so the tap is dropped.
        val activity = ActivityUtils.getTopActivity() ?: return
        // need_login is a nullable flag, and only an explicit true asks for login. The target is
        // not opened in that case, and nothing at all happens if the top activity is not a
        // BaseActivity.
        if (bean.need_login == true && TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            (activity as? BaseActivity)?.toLogin()
            return
        }
        // target_type comes as a string. For example, "3" becomes 3, while null or "abc" becomes
        // 0.
        AppUtil.jumpToTarget(activity, bean.target_type?.toIntOrNull() ?: 0, bean.title, bean.target_value, sectionKey)
    }
}
