package com.valvavia.sly.android.common

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvavia.sly.android.view.widget.AnimViewWrapper

/**
 * Loads images into views with Glide. Every load is skipped when the view is missing or its
 * activity is gone. Options a caller may put in the bundle: "fitCenter" (scale to fit instead of
 * the view's own scale type), "asDrawable" (load as a drawable, so animated images play).
 */
class GlideImageLoader private constructor() {

    interface OnImageLoadListener {
        fun onLoaded(resource: Drawable?)
    }

    fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        @DrawableRes placeholder: Int = 0,
        priority: Priority = Priority.NORMAL,
        bundle: Bundle? = null
    ) {
        imageView ?: return
        val ctx = usable(context ?: imageView.context) ?: return
        val request = if (bundle?.getBoolean("asDrawable") == true) {
            Glide.with(ctx).asDrawable().load(url)
        } else {
            Glide.with(ctx).load(url)
        }
        apply(request, placeholder, placeholder, priority, bundle).into(imageView)
    }

    fun loadImage(context: Context?, @DrawableRes resId: Int, imageView: ImageView?) {
        imageView ?: return
        val ctx = usable(context ?: imageView.context) ?: return
        Glide.with(ctx).load(resId).into(imageView)
    }

    /**
     * The form the reward notice uses: view first, with its own error image.
     */
    fun loadImage(
        imageView: ImageView?,
        context: Context?,
        url: String?,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        bundle: Bundle? = null
    ) {
        imageView ?: return
        val ctx = usable(context ?: imageView.context) ?: return
        apply(Glide.with(ctx).load(url), placeholder, error, Priority.NORMAL, bundle).into(imageView)
    }

    /**
     * Loads an image at size × size and hands it to the listener (null when it fails).
     */
    fun loadImage(context: Context?, url: String?, listener: OnImageLoadListener, size: Int) {
        val ctx = usable(context) ?: return
        Glide.with(ctx).load(url).into(object : CustomTarget<Drawable>(size, size) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                listener.onLoaded(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onLoaded(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Loads a possibly animated image (gif, webp) into the wrapper's image view (its inner view of
     * type 512, as the home tabs read it).
     */
    fun loadAnimImage(view: AnimViewWrapper?, context: Context?, url: String?, @DrawableRes placeholder: Int, priority: Priority) {
        val imageView = view?.getInnerView(AnimViewWrapper.TYPE_IMAGE) as? ImageView ?: return
        val ctx = usable(context ?: imageView.context) ?: return
        apply(Glide.with(ctx).asDrawable().load(url), placeholder, placeholder, priority, null).into(imageView)
    }

    /**
     * A game logo: cropped to a circle.
     */
    fun loadLogo(context: Context?, url: String?, imageView: ImageView?) {
        imageView ?: return
        val ctx = usable(context ?: imageView.context) ?: return
        Glide.with(ctx).load(url).apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageView)
    }

    private fun <T> apply(
        request: RequestBuilder<T>,
        placeholder: Int,
        error: Int,
        priority: Priority,
        bundle: Bundle?
    ): RequestBuilder<T> {
        var result = request.priority(priority)
        if (placeholder != 0) {
            result = result.placeholder(placeholder)
        }
        if (error != 0) {
            result = result.error(error)
        }
        if (bundle?.getBoolean("fitCenter") == true) {
            result = result.fitCenter()
        }
        return result
    }

    private fun usable(context: Context?): Context? {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return null
        }
        return context
    }

    companion object {
        private val sInstance by lazy { GlideImageLoader() }

        fun getInstance(): GlideImageLoader {
            return sInstance
        }
    }
}
