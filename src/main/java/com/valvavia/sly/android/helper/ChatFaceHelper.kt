package com.valvavia.sly.android.helper

/**
 * Chat faces travel in a message's text as "[name.ext]" (the face panel writes them so, the
 * extension being that of the face's image). Where the text is shown without the face images,
 * each face reads as "[name]".
 */
object ChatFaceHelper {

    private val FACE_PATTERN = Regex("\\[([^\\[\\]]+?)\\.(gif|png|jpg|jpeg|webp)]", RegexOption.IGNORE_CASE)

    fun parseFace(text: String): CharSequence {
        return FACE_PATTERN.replace(text) { "[${it.groupValues[1]}]" }
    }
}
