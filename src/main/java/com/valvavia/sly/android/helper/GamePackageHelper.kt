package com.valvavia.sly.android.helper

import androidx.fragment.app.FragmentActivity
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.dialog.CommonPopupV2
import listener.OnMyClickListener
import android.view.View
import java.io.File

/**
 * Mobile game packages: asks before a download, downloads the apk with Aria (the game travels
 * with the task as its extend field) and tells whether a package is installed.
 */
object GamePackageHelper {

    fun isInstalled(packageName: String?): Boolean {
        return !packageName.isNullOrEmpty() && AppUtils.isAppInstalled(packageName)
    }

    /**
     * The game a download task was made for, or null for a task made elsewhere.
     */
    fun getGameInfo(entity: DownloadEntity?): GameInfoExt? {
        val json = entity?.str ?: return null
        return try {
            GsonUtils.fromJson(json, GameInfoExt::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Where the game's apk is saved: the app's download folder, one file per package and version.
     */
    fun apkPath(activity: FragmentActivity, info: GameInfoExt): String {
        val dir = activity.getExternalFilesDir("apk") ?: File(activity.filesDir, "apk")
        return File(dir, "${info.packageName}_${info.version}.apk").path
    }

    fun startDownload(activity: FragmentActivity, info: GameInfoExt) {
        val url = info.downloadUrl ?: return
        Aria.download(activity)
            .load(url)
            .setFilePath(apkPath(activity, info))
            .setExtendField(GsonUtils.toJson(info))
            .create()
    }

    /**
     * Asks whether to download the game (its name and size) and starts the download on yes.
     */
    fun showInstallDialog(activity: FragmentActivity, info: GameInfoExt) {
        CommonPopupV2(
            activity,
            activity.getString(R.string.home_install_title),
            activity.getString(R.string.home_install_content, info.gameName, info.convertFileSize ?: ""),
            activity.getString(R.string.home_install_cancel),
            activity.getString(R.string.home_install_confirm)
        ).setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    startDownload(activity, info)
                }
            }
        }).showPopup()
    }
}
