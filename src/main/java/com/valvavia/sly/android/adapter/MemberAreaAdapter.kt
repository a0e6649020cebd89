/*
 * Binds game cards with their logo, name, score and info. The main image is loaded as a bitmap
 * through BlurBackgroundTarget, which shows it and also paints a blurred, rounded copy under a
 * dark overlay as the info panel background. Each row keeps its current target in the item view's
 * tag, so a rebind can cancel the previous load. Start and end margins set the first and last
 * cards further from the list edges than the gaps between cards.
 */
package com.valvavia.sly.android.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.common.GlideImageLoader

class MemberAreaAdapter(layoutResId: Int, data: MutableList<SectionGameBean.Game>?) :
    BaseQuickAdapter<SectionGameBean.Game, BaseViewHolder>(layoutResId, data) {


    /**
     * Holds the view holder rather than a view and writes into it when Glide delivers the bitmap.
     * The bind clears the old target before reuse, so a late result cannot land on another game's
     * row.
     */
    class BlurBackgroundTarget(private val holder: BaseViewHolder, private val adapter: MemberAreaAdapter) : CustomTarget<Bitmap>() {

        /**
         * The image is dropped because it shows the loaded bitmap. The background holds its own
         * blurred copy and stays as last set.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            holder.getViewOrNull<ImageView>(R.id.itemImg)?.setImageDrawable(placeholder)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.getViewOrNull<ImageView>(R.id.itemImg)?.setImageBitmap(resource)

            val backgroundDrawable =
                adapter.context.resources.getDrawable(R.drawable.shape_black_30_8)
                //背景图片
            val bitmap = ImageUtils.fastBlur(resource, 0.25f, 25f)
            //圆角
            val mBitmap = ImageUtils.toRoundCorner(bitmap, adapter.context.resources.getDimension(R.dimen.st_dp_12))
            val mBitmapDrawable = BitmapDrawable(adapter.context.resources, mBitmap)
            // LayerDrawable draws its layers in array order, so the dark shape sits on top of the
            // blurred image.
            holder.getViewOrNull<LinearLayout>(R.id.game_info_ll)?.background = LayerDrawable(
                arrayOf(mBitmapDrawable, backgroundDrawable)
            )
        }
    }

    override fun convert(baseViewHolder: BaseViewHolder, dataBean: SectionGameBean.Game) {

        GlideImageLoader.getInstance().loadLogo(context, dataBean.logo, baseViewHolder.getView<ImageView>(R.id.game_logo_img))

        // Clearing the old target cancels its pending request and calls its onLoadCleared.
        val oldTarget = baseViewHolder.itemView.getTag(R.id.itemImg) as? BlurBackgroundTarget
        if (oldTarget != null) {
            Glide.with(context).clear(oldTarget)
        }
        // DATA caches only the source bytes, so the blur is redone from the cached image on each
        // load. into returns the same target, which is stored for the next bind.
        val target = Glide.with(context)
            .asBitmap()
            .load(dataBean.image)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(BlurBackgroundTarget(baseViewHolder,this))
        baseViewHolder.itemView.setTag(R.id.itemImg, target)

        baseViewHolder.setText(R.id.itemName, dataBean.name)
        baseViewHolder.setText(R.id.itemScore, dataBean.score.toString())
        baseViewHolder.setText(R.id.itemInfo, dataBean.info)


        // The cast needs itemLl to be the item's root, because only direct children of a
        // RecyclerView have RecyclerView.LayoutParams.
        val params =
            baseViewHolder.getView<LinearLayout>(R.id.itemLl).layoutParams as RecyclerView.LayoutParams
        // The first card gets a 12dp start margin, the last gets a 12dp end margin and the others
        // a 10dp end margin. A three-card list therefore has spacings of 12, 10, 10 and 12 dp from
        // edge to edge.
        if (baseViewHolder.bindingAdapterPosition == 0) {
            params.marginStart = SizeUtils.dp2px(12f)
        } else {
            params.marginStart = 0
        }
        if (baseViewHolder.bindingAdapterPosition == itemCount - 1) {
            params.marginEnd = SizeUtils.dp2px(12f)
        } else {
            params.marginEnd = SizeUtils.dp2px(10f)
        }
        baseViewHolder.getView<LinearLayout>(R.id.itemLl).layoutParams = params
    }
}
