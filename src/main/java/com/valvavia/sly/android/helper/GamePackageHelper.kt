/*
 * Starts Aria downloads of game APKs and reads the game info back from them. Each file is saved in
 * the app's external download folder as packageName_version.apk, with the info stored as JSON in
 * the task's extend field. Downloads started from the dialog go through checkAndRun, so they begin
 * only once installing unknown apps is allowed.
 */
package com.valvavia.sly.android.helper

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PathUtils
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.dialog.CommonPopupV2
import listener.OnMyClickListener
import java.io.File

/**
 * Mobile-game packages: the game info travels with each Aria task as its extend field, so a
 * finished download still knows its package name, version and name.
 */
object GamePackageHelper {

    fun isInstalled(packageName: String?): Boolean {
        // A null or empty name answers false without asking the system.
        if (packageName.isNullOrEmpty()) return false
        return AppUtils.isAppInstalled(packageName)
    }

    /**
     * "1.10.2" -> 1_010_002; each part counts up to 999, missing or non-numeric parts are 0.
     */
    fun versionCode(version: String?): Long {
        val parts = (version ?: "").split(".")
        var code = 0L
        for (i in 0 until 3) {
            val part = parts.getOrNull(i)?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
            code = code * 1000 + part.coerceAtMost(999)
        }
        return code
    }

    fun apkPath(info: GameInfoExt?): String {
        // A missing info or field leaves that side empty. For example, "com.a.b" with version
        // "1.2" gives com.a.b_1.2.apk, and no info gives _.apk. The same package and version
        // always map to the same file.
        val name = "${info?.packageName ?: ""}_${info?.version ?: ""}.apk"
        return PathUtils.getExternalAppDownloadPath() + File.separator + name
    }

    fun getGameInfo(entity: DownloadEntity?): GameInfoExt? {
        val str = entity?.str
        // No extend field, or one Gson cannot parse, gives null instead of an error.
        if (str.isNullOrEmpty()) return null
        return try {
            GsonUtils.fromJson(str, GameInfoExt::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Runs [block] once the app may install packages; otherwise opens the system page that grants it.
     */
    fun checkAndRun(activity: FragmentActivity, block: () -> Unit) {
        // Before Android O there is no separate grant for installing unknown apps, so the block
        // runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.packageManager.canRequestPackageInstalls()) {
            block()
            return
        }
        // The block is not run after the settings page opens; the caller has to ask again once the
        // user comes back.
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }

    fun requestPackageInfo(activity: FragmentActivity, block: () -> Unit) {
        checkAndRun(activity, block)
    }

    fun startDownload(activity: FragmentActivity, info: GameInfoExt): Long {
        val url = info.downloadUrl
        // Without a URL no task is made and -1 comes back; otherwise the Aria task id is returned.
        if (url.isNullOrEmpty()) return -1L
        return Aria.download(activity)
            .load(url)
            .setFilePath(apkPath(info), true)
            .setExtendField(GsonUtils.toJson(info))
            .ignoreFilePathOccupy()
            .create()
    }

    /**
     * Downloads the package [info] describes, on behalf of [receiver] (the object Aria reports to).
     */
    fun startDownload(activity: FragmentActivity, receiver: Any, info: GamePackageInfo): Long {
        val url = info.downUrl
        if (url.isNullOrEmpty()) return -1L
        // gameName is not filled in here, unlike the other overload, which stores the whole info.
        val ext = GameInfoExt().apply {
            downloadUrl = url
            convertFileSize = info.downSize
            version = info.version
            packageName = info.pkgName
        }
        return Aria.download(receiver)
            .load(url)
            .setFilePath(apkPath(ext), true)
            .setExtendField(GsonUtils.toJson(ext))
            .ignoreFilePathOccupy()
            .create()
    }

    fun showInstallDialog(activity: FragmentActivity, info: GameInfoExt) {
        val popup = CommonPopupV2(activity, "温馨提示", "是否下载[${info.gameName}]？", "取消", "确定")
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                // Only the OK button acts, and the returned task id is dropped.
                if (view?.id == R.id.btn_ok) {
                    checkAndRun(activity) { startDownload(activity, info) }
                }
            }
        })
        XPopup.Builder(activity).asCustom(popup).show()
    }
}
