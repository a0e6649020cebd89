/*
 * Loads images from a URL or path through Glide, Fresco and the SVGA player, choosing the decoder
 * from the path's suffix. load and its helpers hand a Drawable, or null on failure, to a callback
 * posted to the main thread through ThreadUtils. display instead binds the result straight to an
 * ImageView. GIF, WebP and SVGA first download the raw file with Glide's asFile and decode it with
 * that format's own drawable class, while other paths use Glide's normal decode.
 */
package com.valvavia.sly.android.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.valvavia.sly.android.util.ThreadUtils
import com.valvavia.sly.android.view.webp.WebPDrawable
import com.valvavia.sly.android.view.webp.WebPDrawableV2
import com.valvavia.sly.android.view.webp.animation.webp.decode.WebPParser
import com.bumptech.glide.request.target.Target
import pl.droidsonroids.gif.GifDrawable
import java.io.File

class ImageLoader {
    companion object {
        /**
         * Downloads url as a cached file rather than a decoded image, so it can be wrapped in a
         * GifDrawable; result gets the started drawable, or null on failure. Returning true from
         * both callbacks tells Glide this listener handled the event, so it is not passed on to
         * the target of submit().
         */
        fun loadGif(
            context: Context,
            url: String,
            result: (drawable: Drawable?) -> Unit
        ) {
            Glide.with(context).asFile().load(url)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean {
                        ThreadUtils.executeOnMainThread { deliverNull(result) }
                        return true
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        ThreadUtils.executeOnMainThread { showGif(resource, result) }
                        return true
                    }

                    // Playback starts before the drawable reaches result, so callers receive an
                    // animation that is already running.
                    private fun showGif(file: File?, result: (drawable: Drawable?) -> Unit) {
                        if (null != file) {
                            val drawable = GifDrawable(file)
                            drawable.start()
                            result.invoke(drawable)
                        } else {
                            result.invoke(null)
                        }
                    }

                    private fun deliverNull(result: (drawable: Drawable?) -> Unit) {
                        result.invoke(null)
                    }
                }).submit()
        }

        fun loadDrawable(
            context: Context,
            url: String,
            result: (drawable: Drawable?) -> Unit
        ) {
            // Same flow as loadGif, except Glide decodes the image itself and the Drawable it
            // produced is handed over as is.
            Glide.with(context).asDrawable()
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        ThreadUtils.executeOnMainThread { deliverNull(result) }
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        ThreadUtils.executeOnMainThread { deliverDrawable(result, resource) }
                        return true
                    }

                    private fun deliverNull(result: (drawable: Drawable?) -> Unit) {
                        result.invoke(null)
                    }

                    private fun deliverDrawable(
                        result: (drawable: Drawable?) -> Unit,
                        drawable: Drawable?
                    ) {
                        result.invoke(drawable)
                    }
                }).submit()
        }

        fun load(
            context: Context,
            path: String,
            result: (drawable: Drawable?) -> Unit
        ) {
            // The suffix check is case-sensitive and covers the whole string: "a.gif" goes to
            // loadGif, while "a.GIF" or "a.gif?x=1" go to loadDrawable.
            if (path.endsWith(".gif")) {
                loadGif(context, path, result)
            } else {
                loadDrawable(context, path, result)
            }
        }

        fun display(
            context: Context,
            path: String,
            placeHolder: Int = 0,
            error: Int = 0,
            imageView: ImageView
        ) {
            // Only the ".gif" and default branches use placeHolder, while webp and svga take just
            // error. The same suffix rule as load applies, so "x.gif?v=1" falls to the last
            // branch.
            if (path.endsWith(".gif")) {
                // asGif makes Glide decode an animated GIF drawable, and into() ties the request
                // to imageView, so a later load into the same view replaces it.
                Glide.with(context).asGif().load(path)
                    .placeholder(placeHolder)
                    .error(error)
                    .into(imageView)
            } else if (path.endsWith(".webp")) {
                loadWebp(context, path, error, imageView)
            } else if (path.endsWith(".svga")) {
                loadSvga(context, path, error, imageView)
            } else {
                Glide.with(context).load(path)
                    .placeholder(placeHolder)
                    .error(error)
                    .into(imageView)
            }
        }

        /**
         * Does nothing unless iv is an SVGAImageView, so other views get neither the animation nor
         * the error image. On a download failure the error resource is shown. On success the file
         * is parsed with url as its key, and SvgaParseCallback plays the result. Both callbacks
         * return false, so Glide still notifies its target as usual.
         */
        fun loadSvga(context: Context, url: String, error: Int, iv: ImageView) {
            if(iv !is SVGAImageView) return
            Glide.with(context).asFile().load(url)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean {
                        iv.setImageResource(error)
                        return false
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A new parser is built for each call from the view's context, and
                        // decoding reports back through SvgaParseCallback rather than returning a
                        // value.
                        SVGAParser(iv.context).also { parser ->
                            parser.decodeFromInputStream(
                                resource!!.inputStream(),
                                url,
                                SvgaParseCallback(iv),
                                true
                            )
                        }
                        return false
                    }
                }).submit()
        }

        private fun loadWebp(
            context: Context,
            uri: String,
            error: Int = 0,
            iv: ImageView
        ) {
            // A SimpleDraweeView is handed to Fresco, which starts animated WebP playback itself
            // once loaded and never uses error. Any other ImageView gets the file downloaded by
            // Glide and decoded by WebpLoadListener.
            if (iv is SimpleDraweeView) {
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true) //设置加载图片完成后是否直接进行播放
                    .build()
                iv.controller = controller
            } else {
                Glide.with(context).asFile().load(uri)
                    .listener(WebpLoadListener(iv, error)).submit()
            }
        }

        /**
         * Consumes both events by returning true: a failure shows the error resource, and a
         * success sets a WebP drawable decoded from the downloaded file.
         */
        class WebpLoadListener(private val view: ImageView, private val error: Int) :
            RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                view.setImageResource(error)
                return true
            }

            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Inside apply, path is the downloaded cache file's path, not the original URI;
                // files that WebPParser.isWebP accepts use WebPDrawableV2, and all others fall
                // back to WebPDrawable.
                resource?.apply {
                    view.setImageDrawable(
                        if(WebPParser.isWebP(path)){
                            WebPDrawableV2.fromFile(path)
                        } else{
                            WebPDrawable.fromFile(path)
                        }
                    )
                }
                return true
            }
        }

        /**
         * Only created by loadSvga after its SVGAImageView check, so the cast below holds.
         */
        class SvgaParseCallback(val view: ImageView) : SVGAParser.ParseCompletion {
            /**
             * Called by SVGAParser once decoding finishes; loops is set before the drawable is
             * attached and the animation is started.
             */
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                // loop forever
                (view as SVGAImageView).loops = -1
                view.setImageDrawable(drawable)
                view.startAnimation()
            }

            /**
             * Left empty, so a parse failure keeps whatever the view showed before, and the error
             * resource is not applied.
             */
            override fun onError() {

            }
        }

    }
}
