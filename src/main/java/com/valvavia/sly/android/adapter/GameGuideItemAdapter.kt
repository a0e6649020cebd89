/*
 * Binds guide rows of three registered view types, choosing the layout by item.type. Type 257
 * shows a title and a tip read from the in-memory cache, clamped by bindClampedText. Type 258
 * shows a title and a tutorial cover parsed from the cached tip's gameTutorial JSON. Tapping that
 * cover starts the landscape video player, and tapping its header shows or hides the video area.
 * Other types show a numbered title. bindClampedText waits for layout, cuts text longer than
 * maxLines and adds a control that expands or clamps it again.
 */
package com.valvavia.sly.android.adapter

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.VideoPlayerLanscapeActivity
import com.valvavia.sly.android.bean.GameGuideBean
import com.valvavia.sly.android.bean.GameStartTipBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * <pre>
 *     @描述: 　游戏引导页面
 * <pre/>
 */
class GameGuideItemAdapter(data: MutableList<GameGuideBean>?) :
    BaseMultiItemQuickAdapter<GameGuideBean, BaseViewHolder>(data) {
    /**
     * Each type value is tied to its layout here. The same numbers pick the branch in convert, so
     * a new type needs an entry in both places.
     */
    init {
        addItemType(257, R.layout.item_game_guide_03)
        addItemType(258, R.layout.item_game_guide_04)
        addItemType(2, R.layout.item_game_guide_02)
    }

    override fun convert(holder: BaseViewHolder, item: GameGuideBean) {
        when (item.type) {
            257 -> {
                holder.setText(R.id.normal_name, item.title)
                // The tip text comes from CacheMemoryStaticUtils under "game_start_tip", not from the item. A missing
                // value shows an empty tip.
                val tipBean = CacheMemoryStaticUtils.get("game_start_tip") as GameStartTipBean?
                bindClampedText(holder, tipBean?.tip ?: "")
            }
            258 -> {
                holder.setText(R.id.normal_name, item.title)
                // "cover" must be a String in the gameTutorial map, or the cast throws. A null map
                // shows an empty cover and the tap does nothing.
                val tipBean = CacheMemoryStaticUtils.get("game_start_tip") as GameStartTipBean?
                val videoMap = GsonUtils.fromJson(
                    tipBean?.gameTutorial,
                    MutableMap::class.java
                ) as MutableMap<String, *>?

                val ivCover = holder.getView<ImageView>(R.id.cover_img)
                GlideImageLoader
                    .getInstance()
                    .loadImage(context, videoMap?.get("cover") as String? ?: "", ivCover)

                val videoPlayLl = holder.getView<View>(R.id.video_play_ll)
                videoPlayLl.setOnClickListener(View.OnClickListener {
                    val activity = ActivityUtils.getTopActivity()
                    // Both a top activity and a parsed map are needed before launching. "url" and
                    // "cover" must then be Strings, or the casts throw.
                    if (activity != null && videoMap != null) {
                        VideoPlayerLanscapeActivity.start(
                            activity,
                            videoMap["url"] as String,
                            videoMap["cover"] as String
                        )
                    }
                })
                val headerLl = holder.getView<View>(R.id.header_ll)
                val extendImg = holder.getView<ImageView>(R.id.expand_img)

                // The arrow follows visibility: down when the video area is hidden, up when it is
                // shown.
                headerLl.setOnClickListener {
                    if (videoPlayLl.visibility == View.VISIBLE) {
                        videoPlayLl.visibility = View.GONE
                        extendImg.setImageResource(R.drawable.gm_arrow_down)
                    } else {
                        videoPlayLl.visibility = View.VISIBLE
                        extendImg.setImageResource(R.drawable.gm_arrow_up)
                    }
                }
            }
            else -> {
                // The number is layoutPosition plus one, so the row at position 0 reads "1."
                // followed by the title.
                holder.setText(R.id.normal_name, (holder.layoutPosition + 1).toString() + "." + item.title)
            }
        }
    }

    fun bindClampedText(holder: BaseViewHolder, originalText: String, maxLines: Int = 3) {
        val contentTv: TextView = holder.getView<TextView>(R.id.normal_content)
        // post defers the work until the TextView has been laid out, so layout and lineCount
        // reflect its real width. If layout is still null, the full text stays and the expand
        // control is left as it was.
        contentTv.post {
            contentTv.text = originalText
            val layout = contentTv.layout ?: return@post

            val extendFl = holder.getView<View>(R.id.extend_fl)

            // For example, text that wraps to 5 lines with maxLines 3 takes this branch; text of 3
            // lines or fewer does not.
            if (layout.lineCount > maxLines) {
                extendFl.visibility = View.VISIBLE
                // The label's current text holds the state. "展开" switches to the full text plus a
                // newline, and anything else calls bindClampedText again with the default maxLines
                // of 3 to re-clamp.
                extendFl.setOnClickListener {
                    val extendTv = holder.getView<TextView>(R.id.extend_tv)
                    val extendImg = holder.getView<ImageView>(R.id.extend_img)
                    if (TextUtils.equals(extendTv.text, "展开")) {
                        extendTv.text = "收起"
                        extendImg.setImageResource(R.drawable.arrow_up_gt)
                        contentTv.text = SpannableString("$originalText\n")
                    } else {
                        extendTv.text = "展开"
                        extendImg.setImageResource(R.drawable.arrow_down_gt)
                        bindClampedText(holder, originalText)
                    }
                }

                // 截断末行，为省略号留出位置
                val endIndex = layout.getLineVisibleEnd(maxLines - 1) - 7
                // For example, if the third line (index 2) ends visibly at 60, endIndex is 53 and
                // the first 53 characters plus "...  " are shown. coerceAtLeast(0) keeps substring
                // from getting a negative end when that visible end is under 7.
                val clamped = originalText.substring(0, endIndex.coerceAtLeast(0))
                val spannable = SpannableString("$clamped...  ")
                contentTv.text = spannable
            } else {
                // Hiding the control here matters because rows are recycled and it may have been
                // shown for a longer text before.
                extendFl.visibility = View.GONE
                contentTv.text = originalText
            }
        }
    }
}
