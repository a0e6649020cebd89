// Replaces the SVGA player's SVGAParser (com.opensource.svgaplayer, not served): stand-in that cannot parse SVGA files.
package com.opensource.svgaplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.InputStream

class SVGAParser(context: Context?) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Closes the stream when asked and reports an error on the main thread: there is no SVGA engine here. */
    fun decodeFromInputStream(inputStream: InputStream, cacheKey: String, callback: ParseCompletion?, closeInputStream: Boolean = false) {
        if (closeInputStream) runCatching { inputStream.close() }
        Log.w(TAG, "no SVGA engine, cannot decode $cacheKey")
        mainHandler.post { callback?.onError() }
    }

    private companion object {
        const val TAG = "SVGAParser"
    }
}
