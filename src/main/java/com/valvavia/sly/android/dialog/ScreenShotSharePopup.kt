/*
 * Loads the screenshot at path into the popup. Tapping share sends it through a chooser and closes
 * the popup; the close icon goes to the base class's onClick.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import java.io.File

/**
 * Offered right after the user takes a screenshot: the screenshot and a share button that hands
 * the image to the system's share sheet.
 */
@SuppressLint("ViewConstructor")
class ScreenShotSharePopup(private val activity: Activity, private val path: String) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_screenshot_share
    }

    override fun onCreate() {
        super.onCreate()
        GlideImageLoader.getInstance().loadImage(activity, path, findViewById<ImageView>(R.id.iv_screenshot))
        findViewById<View>(R.id.tv_share).setOnClickListener {
            share()
            dismiss()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    private fun share() {
        // The file must lie under a path configured for the authority packageName.fileprovider, or
        // getUriForFile throws IllegalArgumentException. The content URI plus the read-grant flag
        // lets the receiving app open the image without file access.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.main_share_screenshot)))
    }
}
