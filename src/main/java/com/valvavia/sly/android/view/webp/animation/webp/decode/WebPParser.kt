package com.valvavia.sly.android.view.webp.animation.webp.decode

import java.io.File
import java.io.FileInputStream

/**
 * Reads the header of an image file: a WebP file is a RIFF container whose form type is "WEBP".
 */
object WebPParser {

    private const val HEADER_SIZE = 12

    /**
     * True when the file at path starts with a WebP header; false for other files (a PNG or JPEG
     * served under a .webp name) and for files that cannot be read.
     */
    @JvmStatic
    fun isWebP(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        if (!file.isFile || file.length() < HEADER_SIZE) {
            return false
        }
        val header = ByteArray(HEADER_SIZE)
        return try {
            FileInputStream(file).use { input ->
                input.read(header) == HEADER_SIZE &&
                        String(header, 0, 4, Charsets.US_ASCII) == "RIFF" &&
                        String(header, 8, 4, Charsets.US_ASCII) == "WEBP"
            }
        } catch (e: Exception) {
            false
        }
    }
}
