/*
 * Handles the confirm button of a package dialog. A click on btn_ok launches the package by name
 * (AppUtils.launchApp), then requests game info for the fragment's current hybridBean.
 */
package com.valvavia.sly.android.fragment.home

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.valvavia.sly.android.bean.GamePackageInfo
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.R
import listener.OnMyClickListener

internal class ConfirmClickListener(private val packageInfo: GamePackageInfo, private val fragment: MobileGameAreaFragment) : OnMyClickListener {
    override fun onClick(v: View?) {
        // Clicks on any other view, or with a null view, do nothing.
        if (v?.id == R.id.btn_ok) {
            //point through "确定" btn
            AppUtils.launchApp(packageInfo.pkgName)

            // Skipped when hybridBean is null. The fragment itself is the requester of the fetch.
            fragment.hybridBean?.let { HttpUtilV2.fetchGameInfo(fragment, it.id) }
        }
    }
}
