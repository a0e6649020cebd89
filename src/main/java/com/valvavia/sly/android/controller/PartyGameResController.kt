package com.valvavia.sly.android.controller

import android.view.View
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.game.PartyGameConfigBean
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.view.widget.PartyGameDownloadView
import download.DownloadListener
import download.FileDownloader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Loads a party game's resources into the app's files (party_game/<gameId>/), once per package:
 * a package already there is not fetched again. The download page under root, if any, shows the
 * progress.
 */
object PartyGameResController {

    private const val DIR_NAME = "party_game"
    private const val FILE_NAME = "res.zip"

    private val client by lazy { OkHttpClient() }

    /**
     * Hands callback a PartyGameConfigBean when the resources are ready, an Exception when they
     * cannot be loaded.
     */
    fun loadGameRes(root: View, detail: PartyGameDetailBean?, callback: (Any?) -> Unit) {
        val gameId = detail?.gameId
        if (gameId == null) {
            callback(IllegalArgumentException("no party game to load"))
            return
        }
        val dir = File(root.context.filesDir, "$DIR_NAME/$gameId")
        val url = detail.resourceUrl
        if (url.isNullOrEmpty()) {
            callback(PartyGameConfigBean(gameId, null))
            return
        }
        val versionFile = File(dir, "$FILE_NAME.url")
        if (File(dir, FILE_NAME).exists() && versionFile.exists() && versionFile.readText() == url) {
            callback(PartyGameConfigBean(gameId, dir.absolutePath))
            return
        }
        val downloadView = root.findViewById<PartyGameDownloadView?>(R.id.layout_downloading)
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            callback(e)
            return
        }
        client.newCall(request).enqueue(FileDownloader(dir.absolutePath, FILE_NAME, object : DownloadListener {
            override fun onProgress(progress: Float, readByte: Long, totalByte: Long) {
                downloadView?.setProgress(progress)
            }

            override fun onSuccess(file: File?) {
                versionFile.writeText(url)
                callback(PartyGameConfigBean(gameId, dir.absolutePath))
            }

            override fun onError() {
                callback(IOException("party game resources not loaded: $url"))
            }
        }))
    }
}
