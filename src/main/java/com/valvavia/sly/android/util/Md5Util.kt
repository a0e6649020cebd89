package com.valvavia.sly.android.util

import java.security.MessageDigest

object Md5Util {

    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
