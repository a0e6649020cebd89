/*
 * Runs as a no-argument callback once package info is available. It combines the fragment's
 * current hybridBean with the package info into a GameInfoExt and shows the install dialog for it.
 */
package com.valvavia.sly.android.fragment.home

import androidx.fragment.app.FragmentActivity
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.helper.GamePackageHelper

internal class RequestPackageInfoSuccess(
    private val activity: FragmentActivity,
    private val fragment: MobileGameAreaFragment,
    private val info: GamePackageInfo
) : () -> Unit {
    override fun invoke() {
        // hybridBean is read when invoke runs, not at construction. If it is null, the id becomes
        // 0 and the name and icon become empty.
        val ext = GameInfoExt().apply {
            gameId = fragment.hybridBean?.id ?: 0L
            gameName = fragment.hybridBean?.name ?: ""
            gameIcon = fragment.hybridBean?.logo ?: ""
            downloadUrl = info.downUrl
            // The size is copied from downSize without conversion here.
            convertFileSize = info.downSize
            version = info.version
            packageName = info.pkgName
        }

        GamePackageHelper.showInstallDialog(activity, ext)
    }
}
