/*
 * Horizontal row of overlapping circular avatars, built once from XML attributes as a fixed number
 * of CircleImageViews, each shifted right by a multiple of overlapMargin. setAvatarList loads URLs
 * into those views with Glide, hides the unused ones, and makes the whole control visible; the
 * control stays GONE until that first call. findViewCached keeps a separate id-to-view cache that
 * only clearViews empties.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.valvavia.sly.android.R
import com.valvavia.sly.android.sdk.view.CircleImageView

/**
 * 叠加图片控件，由n个view组成
 */
class AvatarOverlapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Cache for findViewCached only; it never holds the avatar views.
     */
    private val views: MutableMap<Int, View> = mutableMapOf()

    /**
     * Kept in creation order (leftmost first), whatever the child drawing order chosen by
     * stackOrder.
     */
    private var avatarViews: ArrayList<CircleImageView> = ArrayList()      //可叠加的view列表

    private var avatarSize: Float = 0f         // 设置每个图片的大小
    private var borderWidth: Float = 0f        //设置图片边框的宽度
    private var borderColor: Int = 0           //设置边框的颜色
    private var overlapMargin: Float = 0f      //每个view叠加的位移距离
    private var avatarCount: Int = 0            //默认显示的头像数量
    private var stackOrder: Int = 0            //叠加顺序，0为顺序，其他为逆序

    init {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarOverlapView)
        //设置默认值
        avatarSize = typedArray.getDimension(R.styleable.AvatarOverlapView_avatarSize, SizeUtils.dp2px(24f).toFloat())
        borderWidth = typedArray.getDimension(
            R.styleable.AvatarOverlapView_avatarBorderSize,
            SizeUtils.dp2px(1f).toFloat()
        )
        borderColor = typedArray.getColor(
            R.styleable.AvatarOverlapView_avatarBorderColor,
            Color.WHITE
        )
        overlapMargin = typedArray.getDimension(
            R.styleable.AvatarOverlapView_overlapMargin,
            SizeUtils.dp2px(16f).toFloat()
        )
        avatarCount = typedArray.getInteger(R.styleable.AvatarOverlapView_avatarCount, 3)
        stackOrder = typedArray.getInteger(R.styleable.AvatarOverlapView_stackOrder, 0)
        typedArray.recycle()
        initViews()
    }

    /**
     * View i gets leftMargin i * overlapMargin; with the defaults of 24dp size and 16dp margin,
     * margins are 0, 16 and 32dp, so neighbours overlap by 8dp. With stackOrder 0 each view is
     * appended, so the rightmost is drawn on top. Otherwise each view is inserted at index 0, so
     * the leftmost is drawn on top.
     */
    private fun initViews() {
        for (i in 0 until avatarCount) {
            val avatarView = CircleImageView(context)
            avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LayoutParams(avatarSize.toInt(), avatarSize.toInt())
            params.leftMargin = (i * overlapMargin).toInt()
            avatarView.setBorderWidth(borderWidth.toInt())
            avatarView.setBorderColor(borderColor)
            if (stackOrder == 0) { //顺序
                this.addView(avatarView, i, params)
            } else {  //逆序
                this.addView(avatarView, 0, params)
            }
            avatarViews.add(avatarView)
        }
        this.visibility = GONE
    }

    //加载图片
    private fun loadAvatar(imageUrl: String, imageView: ImageView) {
        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.mipmap.place_holder)
            .error(R.mipmap.place_holder)
            .into(imageView)
    }

    /**
     * With more URLs than views, the extra URLs are ignored. Otherwise, for example 2 URLs and 3
     * views, the third view is hidden. An empty list hides every avatar but still makes the
     * control visible.
     */
    fun setAvatarList(avatars: List<String>) {
        if (avatars.size > avatarViews.size) {
            avatarViews.forEachIndexed { index, circleImageView ->
                loadAvatar(avatars[index], circleImageView)
                circleImageView.visibility = VISIBLE
            }
        } else {
            avatarViews.forEachIndexed { index, circleImageView ->
                if (index >= avatars.size) { //超出头像数量的view隐藏
                    circleImageView.visibility = GONE
                } else {
                    loadAvatar(avatars[index], circleImageView)
                    circleImageView.visibility = VISIBLE
                }
            }
        }
        this.visibility = VISIBLE
    }


    fun clearViews() {
        views.clear()
    }

    /**
     * 缓存findViewById的结果
     * @param id
     * @return
     */
    fun findViewCached(id: Int): View? {
        // Only non-null lookups are stored, so a missing id is searched again on every call.
        var view: View? = views[id]
        if (view == null) {
            view = findViewById(id)
            if(view != null){
                views[id] = view
            }
        }
        return view
    }

}
