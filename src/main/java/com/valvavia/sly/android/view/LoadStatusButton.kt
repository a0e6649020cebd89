/*
 * Renders a game's download state as a compact button: a progress bar under a status label whose
 * text, width and selected state follow the status code. Callers drive it through invoke, which
 * maps the code to a LoadStatusType; for a finished download it picks update, installed or failed
 * by checking the installed package and the apk file, then calls itself with that code. loadStatus
 * keeps the last status applied and is read-only from outside.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.FileUtils
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.databinding.ViewLoadStatusButtonBinding
import com.valvavia.sly.android.enum_.LoadStatusType
import com.valvavia.sly.android.helper.GamePackageHelper

class LoadStatusButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val smallSize by lazy {
        SizeUtils.dp2px(54f)
    }

    private val largeSize by lazy {
        SizeUtils.dp2px(68f)
    }

    private val binding = ViewLoadStatusButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var loadStatus: LoadStatusType = LoadStatusType.INIT
        private set

    /**
     * Restores the label and bar to their initial look but leaves loadStatus unchanged.
     */
    fun resetStatus() {
        binding.tvStatus.isSelected = false
        binding.tvStatus.width = smallSize
        binding.tvStatus.text = LoadStatusType.INIT.text
        binding.progressBar.progress = 0
    }

    operator fun invoke(statusCode: Int, percent: Int, extendsInfo: GameInfoExt?, compareVersion: Boolean = true) {
        // Every call first clears the selected state and narrow width, so an earlier INSTALLED
        // highlight or DOWNLOAD_FAIL width does not carry over; an unknown code then returns with
        // only this reset applied.
        binding.tvStatus.isSelected = false
        binding.tvStatus.width = smallSize
        val status = LoadStatusType.values().firstOrNull {
            it.type == statusCode
        } ?: return

        loadStatus = status

        binding.tvStatus.text = status.text

        when (status) {
            LoadStatusType.DOWNLOADING -> {
                binding.tvStatus.text = "$percent%"
                binding.progressBar.progress = percent
            }
            LoadStatusType.DOWNLOAD_COMPLETE -> {
                binding.progressBar.progress = 100
                // If the installed version maps to a lower code than extendsInfo.version and
                // compareVersion is true, the button becomes UPDATE unless isDownloadedUpdate is
                // set, in which case it stays DOWNLOAD_COMPLETE; an equal or higher installed
                // code, or compareVersion false, gives INSTALLED.
                if (GamePackageHelper.isInstalled(extendsInfo?.packageName)) {
                    val currentVersion = GamePackageHelper.versionCode(extendsInfo?.version ?: "")
                    val localVersionName = AppUtils.getAppVersionName(extendsInfo?.packageName)
                    val installedVersion = GamePackageHelper.versionCode(localVersionName)
                    if (currentVersion > installedVersion && compareVersion) {
                        if (extendsInfo != null && !extendsInfo.isDownloadedUpdate) {
                            // UPDATE, INSTALLED and DOWNLOAD_FAIL do not call invoke again, so the
                            // chain ends after one nested step.
                            invoke(LoadStatusType.UPDATE.type, percent, extendsInfo)
                        }
                    } else {
                        invoke(LoadStatusType.INSTALLED.type, percent, extendsInfo)
                    }
                } else {
                    // When the package is not installed and FileUtils.isFileExists returns false for the apk path,
                    // it becomes DOWNLOAD_FAIL; otherwise it stays DOWNLOAD_COMPLETE.
                    if (!FileUtils.isFileExists(GamePackageHelper.apkPath(extendsInfo))) {
                        invoke(LoadStatusType.DOWNLOAD_FAIL.type, percent, extendsInfo)
                    }
                }
            }
            LoadStatusType.DOWNLOAD_FAIL -> {
                binding.progressBar.progress = 0
                binding.tvStatus.width = largeSize
            }
            LoadStatusType.INSTALLED -> {
                binding.tvStatus.isSelected = true
            }
            LoadStatusType.UPDATE -> {
                binding.progressBar.progress = 0
            }
            else -> {
            }
        }
    }
}
