package com.valvavia.sly.android.view.gifview

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valvavia.sly.android.bean.ChatFaceBean
import java.util.concurrent.ConcurrentHashMap

/**
 * Chat faces travel in a text as "[name.ext]". In a shown text each face whose picture is known
 * (from the face packs loaded so far) becomes that picture, at the size of the param; any other
 * reads as "[name]".
 */
object FaceSpanUtil {

    /** How big a face is drawn, in pixels. */
    class FaceParam(val size: Int)

    private val FACE_PATTERN = Regex("\\[([^\\[\\]]+?)\\.(gif|png|jpg|jpeg|webp)]", RegexOption.IGNORE_CASE)

    /** The picture of each known face, by the name its token carries ("name.ext"). */
    private val faceUrls = ConcurrentHashMap<String, String>()

    fun getDefaultFaceParam(): FaceParam {
        return FaceParam(SizeUtils.dp2px(20f))
    }

    /**
     * Remembers the pictures of these faces (a pack as the server gave it).
     */
    fun addFaces(faces: List<ChatFaceBean>?) {
        faces?.forEach {
            if (it.name.isNotEmpty() && it.dycImg.isNotEmpty()) {
                faceUrls[it.name] = it.dycImg
                // A token names the face with the extension of its picture.
                val ext = it.dycImg.substringBefore('?').substringAfterLast('.', "")
                if (ext.isNotEmpty() && !it.name.endsWith(".$ext")) {
                    faceUrls["${it.name}.$ext"] = it.dycImg
                }
            }
        }
    }

    /** [onFaceClick], when given, hears a tap on a shown face with the face's token. */
    fun setFaceSpan(textView: TextView, param: FaceParam, onFaceClick: ((TextView, String) -> Unit)? = null) {
        val text = textView.text ?: return
        val builder = SpannableStringBuilder(text)
        // Unknown faces first, from the end, so each replacement leaves the earlier tokens where
        // they are.
        for (match in FACE_PATTERN.findAll(text).toList().asReversed()) {
            if (!faceUrls.containsKey(token(match))) {
                builder.replace(match.range.first, match.range.last + 1, "[${match.groupValues[1]}]")
            }
        }
        textView.text = builder
        val shown = builder.toString()
        for (match in FACE_PATTERN.findAll(shown)) {
            val url = faceUrls[token(match)] ?: continue
            loadFace(textView, shown, match.range.first, match.range.last + 1, url, param, token(match), onFaceClick)
        }
    }

    private fun token(match: MatchResult): String {
        return match.value.substring(1, match.value.length - 1)
    }

    /**
     * The picture arrives later; it is put over its token if the view still shows the same text.
     */
    private fun loadFace(
        textView: TextView,
        shown: String,
        start: Int,
        end: Int,
        url: String,
        param: FaceParam,
        face: String,
        onFaceClick: ((TextView, String) -> Unit)?
    ) {
        Glide.with(textView).load(url).into(object : CustomTarget<Drawable>(param.size, param.size) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (textView.text.toString() != shown) {
                    return
                }
                resource.setBounds(0, 0, param.size, param.size)
                val shown = SpannableStringBuilder(textView.text)
                shown.setSpan(ImageSpan(resource), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (onFaceClick != null) {
                    shown.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) = onFaceClick(textView, face)
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
                textView.text = shown
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
