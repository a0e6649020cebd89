/*
 * Streams an HTTP response body to a file and reports progress, success and failure to an optional
 * DownloadListener. As an OkHttp Callback, onResponse writes the body to fileName inside fileDir
 * and posts each event as a Message to a Handler on the main looper, which turns messages back
 * into listener calls on the main thread; onFailure instead calls the listener directly.
 */
package download

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.blankj.utilcode.util.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

class FileDownloader(private val fileDir: String,
                     private val fileName: String,
                     private val downloadListener: DownloadListener? = null): Callback {


    companion object {
        const val MSG_PROGRESS = 0
        const val MSG_SUCCESS = 1
        const val MSG_ERROR = 2

        const val PROGRESS_KEY = "progress"
        const val READ_BYTE_KEY = "readByte"
        const val TOTAL_BYTE_KEY = "totalByte"
    }

    /**
     * Reads progress values from the message Bundle and the finished file from msg.obj; unknown
     * message codes are ignored.
     */
    private var handler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PROGRESS -> {
                    msg.data.apply {
                        downloadListener?.onProgress(
                            progress = getFloat(PROGRESS_KEY),
                            readByte =  getLong(READ_BYTE_KEY),
                            totalByte = getLong(TOTAL_BYTE_KEY),
                            )
                    }
                }
                MSG_SUCCESS -> {
                    downloadListener?.onSuccess(msg.obj as File)
                }
                MSG_ERROR -> {
                    downloadListener?.onError()
                }
            }
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // A non-success status closes the response and reports an error without touching the disk.
        if (!response.isSuccessful) {
            response.close()
            handler.obtainMessage(MSG_ERROR).sendToTarget()
            return
        }
        val buffer = ByteArray(2048)
        val dir = File(fileDir)
        // An existing directory is emptied completely, so any other files in fileDir are removed
        // before each download.
        if (!dir.exists()) {
            dir.mkdirs()
        }else{
            FileUtils.deleteAllInDir(dir)
        }

        var  inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            val body : ResponseBody? = response.body
            // With a null body no message is posted, so the listener gets neither success nor
            // error.
            if (body != null) {
                inputStream = body.byteStream()
                val file = File(fileDir, fileName)
                if (file.exists()) {
                    file.delete()
                }
                outputStream = FileOutputStream(file)
                var progress: Long = 0
                val totalByte = body.contentLength()
                do {
                    // Reads up to 2048 bytes at a time; -1 marks the end of the stream.
                    val readByte = inputStream.read(buffer)
                    if (readByte == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, readByte)
                    progress += readByte
                    // One progress message is sent per read. Example: 1000 of 3000 bytes gives
                    // 33.33 percent, times 10 is 333.3, truncated to 333, then 33.3; when the
                    // length is unknown, contentLength returns -1 and the value turns negative.
                    handler.sendMessage(Message.obtain().apply {
                        what = MSG_PROGRESS
                        data.apply {
                            // percentage rounded down to one decimal place
                            putFloat(PROGRESS_KEY, (progress * 100f / totalByte * 10).toInt() / 10f)
                            putLong(READ_BYTE_KEY, progress)
                            putLong(TOTAL_BYTE_KEY, totalByte)
                        }
                    })
                }while (true)
                outputStream.flush()

                handler.obtainMessage(MSG_SUCCESS, file).sendToTarget()
            }

        }catch (e:Exception){
            e.printStackTrace()
            handler.obtainMessage(MSG_ERROR).sendToTarget()
        }finally {
            try {
                inputStream?.close()
                outputStream?.close()
            }catch (e: IOException) {
                e.printStackTrace()
                // A failure while closing posts an error even after success was posted, so the
                // listener can receive both.
                handler.obtainMessage(MSG_ERROR).sendToTarget()
            }

        }

    }

    /**
     * Connection-level failure; the listener is invoked on OkHttp's calling thread, not through
     * the main-thread handler.
     */
    override fun onFailure(call: Call, e: IOException) {
        downloadListener?.onError()
    }
}
