/*
 * Click listeners for a post's picture grid. Each subclass stands for one slot in a one-, two- or
 * three-picture layout and only fixes which index opens. onClick finds an activity and hands the
 * list and index to AppUtil.previewImages.
 */
package com.valvavia.sly.android.adapter.game

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.util.AppUtil

/**
 * A tap on one of a post's pictures opens all of them full screen, at the one tapped.
 */
open class PostImageClickListener(
    private val images: MutableList<String>?,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The view's own context is tried first, then the top activity. If neither is a
        // FragmentActivity, the tap does nothing.
        val activity = (v?.context as? FragmentActivity)
            ?: ActivityUtils.getTopActivity() as? FragmentActivity
            ?: return
        // The tapped view is passed along only when it is an ImageView, otherwise null.
        AppUtil.previewImages(activity, v as? ImageView, position, images)
    }
}

class SingleImageClickListener(images: MutableList<String>?) : PostImageClickListener(images, 0)

class DoubleLeftClickListener(images: MutableList<String>?) : PostImageClickListener(images, 0)

class DoubleRightClickListener(images: MutableList<String>?) : PostImageClickListener(images, 1)

class ThreeLeftClickListener(images: MutableList<String>?) : PostImageClickListener(images, 0)

class ThreeTopClickListener(images: MutableList<String>?) : PostImageClickListener(images, 1)

class ThreeDownClickListener(images: MutableList<String>?) : PostImageClickListener(images, 2)
