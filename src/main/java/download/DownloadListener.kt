/*
 * Download callbacks whose empty defaults let implementers override only the events they need.
 */
package download

import java.io.File

interface DownloadListener {

    fun onProgress(
        progress: Float,
        readByte: Long,
        totalByte: Long
    ) {}

    fun onSuccess(file: File?) {}

    fun onError() {}
}
