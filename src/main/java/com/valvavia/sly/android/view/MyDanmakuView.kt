/*
 * Extends a danmaku view so that it sets up its drawing context on construction and starts
 * playback once the view is prepared. The add methods each create a danmaku of type 1, give it
 * text or spans, and queue it 1200 ms after the current time. The context holds one cache stuffer
 * at a time, and each add method replaces it just before creating its danmaku. The two stuffers
 * draw the background, a solid one or a gradient one, and LazyDrawableSpan draws the inline icons.
 * Gift danmaku are built only after Glide has delivered the image, so they are queued later than
 * the call that asks for them.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.WindowManager

import androidx.annotation.ColorInt

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.JsonObject
import com.valvavia.sly.android.R

import master.flame.danmaku.controller.DrawHandler

import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer

import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.ui.widget.DanmakuView

import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

import com.bumptech.glide.request.target.CustomTarget

import com.bumptech.glide.request.transition.Transition

/**
 *@Description: 自定义定制的DanmakuView
 */
class MyDanmakuView constructor(context: Context?, attrs: AttributeSet?) :
    DanmakuView(context, attrs) {

    /**
     * Both fields are replaced on every initDanmaku call and stay null until the first one.
     */
    private var danmakuContext: DanmakuContext? = null
    private var parser: BaseDanmakuParser? = null

    /**
     * Property initializers run in declaration order, so spanTextFilter below is still null while
     * this block runs; initDanmaku must not use it.
     */
    init {
        initDanmaku()
    }

    private val spanTextFilter = SpannedTextFilter()

    fun initDanmaku() {
        danmakuContext = DanmakuContext.create()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        // Keyed by type 1, the same type every add method creates.
        val overlappingEnablePair: MutableMap<Int, Int> = HashMap()
        overlappingEnablePair[1] = 4

        danmakuContext?.apply {

            setDanmakuStyle(
                2,
                3f
            )
            setDuplicateMergingEnabled(false)
            setScrollSpeedFactor(1.6f)
            setScaleTextSize(1.2f)
            setMaximumLines(overlappingEnablePair)
            preventOverlapping(null)
            setDanmakuMargin(40)
            // Frame time in whole milliseconds: at 60 Hz, 1000 / 60 = 16.67, truncated to 16; at
            // 120 Hz it is 8. With no display it falls back to 60 Hz.
            val refreshRate = if (defaultDisplay == null) 60f else defaultDisplay.refreshRate
            val frameTime = (1000 / refreshRate).toInt()
            setFrameUpdateRate(frameTime)


        }

        //弹幕解析器
        parser = EmptyDanmakuParser()
        // Only prepared does anything: it starts playback as soon as preparation ends, so nothing
        // else has to call start.
        setCallback(object : DrawHandler.Callback {
            override fun prepared() {
                start()
            }

            override fun drawingFinished() {
            }

            override fun danmakuShown(danmaku: BaseDanmaku?) {
            }

            override fun updateTimer(timer: DanmakuTimer?) {
            }
        })
        // The callback is set first so that the prepared event reaches it.
        prepare(parser, danmakuContext)
        enableDanmakuDrawingCache(true)
        showFPS(false)
    }

    constructor(context: Context?) : this(context, null)

    /**
     * 添加文本弹幕
     * @param content 弹幕内容
     */
    fun addTextDanmaku(content: String) {
        // Passing null as the second argument drops any proxy that an icon or gift danmaku set
        // earlier.
        danmakuContext?.setCacheStuffer(SpannedCacheStuffer(), null)
        // With no context or no mDanmakuFactory, the danmaku is dropped without notice.
        val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1) ?: return
        danmaku.text = content
        danmaku.priority = 0
        danmaku.isLive = true
        // Scheduled 1200 ms after the view's current time, so it enters shortly after the call.
        danmaku.setTime(currentTime + 1200)
        danmaku.textSize = ConvertUtils.sp2px(14f).toFloat()
        danmaku.textColor = Color.WHITE
        danmaku.textShadowColor = Color.BLACK
        addDanmaku(danmaku)
    }

    /**
     * Null content is ignored. The two colors become the ends of the gradient background.
     */
    fun addSpannableDanmaku(content: CharSequence?, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        if (content == null) return
        danmakuContext?.setCacheStuffer(
            GradientBackgroundFilter(startColor, endColor),
            null
        )
        val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1) ?: return
        // The text is copied into a new builder, so later changes to the caller's text do not
        // reach the danmaku.
        val sb = SpannableStringBuilder(content)
        val size = ConvertUtils.sp2px(14f).toFloat()
        danmaku.text = sb
        danmaku.priority = 1
        danmaku.isLive = false
        danmaku.setTime(currentTime + 1200)
        danmaku.textSize = size
        danmaku.textColor = Color.WHITE
        danmaku.textShadowColor = Color.TRANSPARENT
        addDanmaku(danmaku)
    }

    /**
     * @type 0：普通消息 1：余额不足
     */
    fun addIconDanmaku(content: String, type: Int = 0) {
        danmakuContext?.setCacheStuffer(SolidBackgroundFilter(), spanTextFilter)
        val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1) ?: return
        val drawable = BitmapDrawable(
            resources, loadScaledBitmap(
                if (type == 1) R.drawable.icon_no_enough
                else R.drawable.icon_danmaku_message
            )
        ).apply {
            // The bounds match the 16 dp square from loadScaledBitmap, and LazyDrawableSpan takes
            // its width from bounds.right.
            setBounds(0, 0, SizeUtils.dp2px(16f), SizeUtils.dp2px(16f))
        }
        danmaku.text = buildIconSpannable(drawable, content)
        danmaku.priority = 1
        danmaku.isLive = false
        danmaku.setTime(currentTime + 1200)
        danmaku.textSize = ConvertUtils.sp2px(14f).toFloat()
        danmaku.textColor = if (type == 1) Color.parseColor("#FFDA66") else Color.WHITE
        danmaku.textShadowColor = Color.TRANSPARENT
        addDanmaku(danmaku)
    }

    fun addGiftDanmaku(data: JsonObject) {
        // The danmaku is built in onResourceReady, so currentTime is read when the image arrives,
        // not when this method is called.
        Glide.with(this)
            .asBitmap()
            .load(data.get("giftImage").getAsString())
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    danmakuContext?.setCacheStuffer(SolidBackgroundFilter(), spanTextFilter)
                    val danmaku = danmakuContext?.mDanmakuFactory?.createDanmaku(1) ?: return
                    val w = resource.width
                    val h = resource.height
                    val matrix = Matrix()
                    // Each axis is scaled on its own to SizeUtils.dp2px(20f), so the aspect ratio is not
                    // kept. For example, a 60x40 source with a target of 60 scales by 1.0 and 1.5.
                    val scaleWidth = SizeUtils.dp2px(20f) / w.toFloat()
                    val scaleHeight = SizeUtils.dp2px(20f) / h.toFloat()
                    matrix.postScale(scaleWidth, scaleHeight)
                    val newbmp = Bitmap.createBitmap(resource, 0, 0, w, h, matrix, true)
                    val drawable = BitmapDrawable(resources, newbmp).apply {
                        setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                    }
                    // Reads giver.displayName, receiver.displayName and giftNum from the same
                    // object that supplied giftImage.
                    val giver = data.getAsJsonObject("giver")
                    val receiver = data.getAsJsonObject("receiver")
                    val giverName = giver.get("displayName").getAsString()
                    val receiverName = receiver.get("displayName").getAsString() + " "
                    val spanned = SpannableStringBuilder().apply {
                        append(giverName)
                        // The span offsets follow the append order. " 送给 " is 4 characters long,
                        // so with giver "Ann" (3) and receiver "Bob " (4) the colored ranges are
                        // 0–3 and 7–11, total is 11, the image covers 11–17 and " x 5" covers
                        // 17–21.
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFF338")),
                            0, giverName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        append(" 送给 ")
                        append(receiverName)
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFF338")),
                            giverName.length + 4,
                            giverName.length + 4 + receiverName.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // The six placeholder characters are drawn as the gift image by the span
                        // set over total to total + 6.
                        append("bitmap")
                        val total = giverName.length + 4 + receiverName.length
                        setSpan(
                            LazyDrawableSpan(drawable), total, total + 6,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        val giftNum = " x " + data.get("giftNum").asInt
                        append(giftNum)
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FE6806")),
                            total + 6, total + 6 + giftNum.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        // Style 3 is Typeface.BOLD_ITALIC, applied over the same range as the
                        // count's color.
                        setSpan(
                            StyleSpan(3), total + 6, total + 6 + giftNum.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    danmaku.text = spanned
                    danmaku.priority = 1
                    danmaku.isLive = false
                    danmaku.setTime(currentTime + 1200)
                    danmaku.textSize = ConvertUtils.sp2px(14f).toFloat()
                    danmaku.textColor = Color.WHITE
                    danmaku.textShadowColor = Color.TRANSPARENT
                    addDanmaku(danmaku)
                }

                // Nothing is done when Glide clears the load. If the image never arrives, no
                // danmaku is added.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

    }

    /**
     * The icon takes the place of the placeholder word "bitmap". Text is added only when content
     * is non-empty, trimmed and after one space. Whitespace-only content passes the check and
     * leaves the icon followed by a single space.
     */
    fun buildIconSpannable(drawable: Drawable, content: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder("bitmap")
        ssb.setSpan(
            LazyDrawableSpan(drawable),
            0,
            "bitmap".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (!TextUtils.isEmpty(content)) {
            ssb.append(" ")
            ssb.append(content.trim())
        }
        return ssb
    }

    /**
     * Returns null when the resource cannot be decoded; otherwise returns a filtered, rescaled
     * copy.
     */
    fun loadScaledBitmap(resourceId: Int): Bitmap? {
        val bitmap = BitmapFactory.decodeResource(resources, resourceId)
        return bitmap?.let { original ->
            val w = original.width
            val h = original.height
            val matrix = Matrix()
            val scaleSize = SizeUtils.dp2px(16f)
            // The result is always a square of SizeUtils.dp2px(16f) on each side, whatever the source
            // shape.
            val scaleWidth = scaleSize.toFloat() / w
            val scaleHeight = scaleSize.toFloat() / h
            matrix.postScale(scaleWidth, scaleHeight)
            Bitmap.createBitmap(original, 0, 0, w, h, matrix, true)
        }
    }

    /**
     * Used for icon and gift danmaku. It adds padding before measuring and draws a dark rounded
     * background without a text stroke.
     */
    class SolidBackgroundFilter : SpannedCacheStuffer() {
        private val paint = Paint()

        override fun measure(danmaku: BaseDanmaku?, paint: TextPaint?, fromWorkerThread: Boolean) {
            // Padding is set before super.measure so that the measured box already includes it.
            danmaku?.padding = SizeUtils.dp2px(6f)
            super.measure(danmaku, paint, fromWorkerThread)
        }

        /**
         * Left empty so that no stroke is drawn around the text.
         */
        override fun drawStroke(
            danmaku: BaseDanmaku?,
            lineText: String?,
            canvas: Canvas?,
            left: Float,
            top: Float,
            paint: Paint?
        ) {
        }

        override fun drawBackground(danmaku: BaseDanmaku?, canvas: Canvas?, left: Float, top: Float) {
            paint.style = Paint.Style.FILL
            // The one Paint is reused on every draw, so its style, color and anti-aliasing are set
            // again each time.
            paint.color = Color.parseColor("#B3000000")
            paint.isAntiAlias = true
            // The background is inset 2 px at the sides and SizeUtils.dp2px(5f) at top and bottom inside
            // the measured box.
            val padding = 2f
            val rectF = RectF(
                left + padding,
                top + SizeUtils.dp2px(5f),
                left + danmaku!!.paintWidth - padding,
                top + danmaku.paintHeight - SizeUtils.dp2px(5f)
            )
            // A corner radius of 100 dp is far larger than the box height, which gives the
            // background pill-shaped ends.
            canvas?.drawRoundRect(
                rectF,
                SizeUtils.dp2px(100f).toFloat(),
                SizeUtils.dp2px(100f).toFloat(),
                paint
            )
            canvas?.save()
        }
    }

    /**
     * Used only by addSpannableDanmaku. Padding and inset match SolidBackgroundFilter; the fill is
     * a horizontal gradient from startColor to endColor.
     */
    class GradientBackgroundFilter(
        val startColor: Int,
        val endColor: Int
    ) : SpannedCacheStuffer() {
        private val paint = Paint()
        override fun measure(danmaku: BaseDanmaku?, paint: TextPaint?, fromWorkerThread: Boolean) {
            danmaku?.padding = SizeUtils.dp2px(6f)
            super.measure(danmaku, paint, fromWorkerThread)
        }

        override fun drawStroke(
            danmaku: BaseDanmaku?,
            lineText: String?,
            canvas: Canvas?,
            left: Float,
            top: Float,
            paint: Paint?
        ) {
        }

        override fun drawBackground(danmaku: BaseDanmaku?, canvas: Canvas?, left: Float, top: Float) {
            paint.style = Paint.Style.FILL
            val padding = 2f

            val rectF = RectF(
                left + padding,
                top + SizeUtils.dp2px(5f),
                left + danmaku!!.paintWidth - padding,
                top + danmaku.paintHeight - SizeUtils.dp2px(5f)
            )

            // A new gradient is made on every draw. It runs from x = 0 to rectF.right in canvas
            // coordinates, not from rectF.left, so the left part of a shifted box is not at pure
            // startColor.
            paint.shader =
                LinearGradient(
                    0f,
                    0f,
                    rectF.right,
                    0f,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )

            paint.isAntiAlias = true
            // The radius is 12.5 dp, half of 25 dp.
            canvas?.drawRoundRect(
                rectF,
                SizeUtils.dp2px(25f / 2).toFloat(),
                SizeUtils.dp2px(25f / 2).toFloat(),
                paint
            )
            canvas?.save()
        }
    }

    // 释放带 Span 的弹幕时清空其文本
    private class SpannedTextFilter : BaseCacheStuffer.Proxy() {
        /**
         * Nothing is prepared before drawing; the proxy acts only on release.
         */
        override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {
        }

        override fun releaseResource(danmaku: BaseDanmaku) {
            if (danmaku.text is Spanned) danmaku.text = ""
        }
    }

    /**
     * Keeps a weak reference to the drawable that ImageSpan returns, so repeated draws and
     * measures can reuse it until it is collected.
     */
    class LazyDrawableSpan(drawable: Drawable) : ImageSpan(drawable) {
        private var drawableRef: java.lang.ref.WeakReference<Drawable>? = null

        /**
         * If the weak reference is unset or cleared, it asks getDrawable again and caches the
         * result.
         */
        fun getCachedDrawable(): Drawable? {
            return drawableRef?.get() ?: getDrawable().also {
                drawableRef = java.lang.ref.WeakReference(it)
            }
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = getCachedDrawable()
            val saveCount = canvas.save()
            drawable!!
            // Centers the icon on the text. With bottom 40, intrinsicHeight 20, descent 8, ascent
            // -30 and bounds.bottom 20: (20 - 8 - 30) / 2 = -9 in integer division, then 40 - 9 -
            // 20 = 11.
            val transY =
                bottom + (drawable.intrinsicHeight - paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2 - drawable.bounds.bottom
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            // Restoring to the saved count undoes the translate, so the text that follows is not
            // shifted.
            canvas.restoreToCount(saveCount)
        }

        /**
         * Copies the paint's own font metrics into fm, so the line height follows the text and not
         * the icon. The reported width is the drawable's bounds.right.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val drawable = getCachedDrawable()!!
            val rect = drawable.bounds
            fm?.apply {
                val fmPaint = paint.fontMetricsInt
                ascent = fmPaint.ascent
                descent = fmPaint.descent
                top = fmPaint.top
                bottom = fmPaint.bottom
            }
            return rect.right
        }
    }
}
