/*
 * Opens MineGameInstallActivity with the context of the view given at construction, whichever view
 * was actually clicked.
 */
package com.valvavia.sly.android.fragment.home

import android.view.View
import com.valvavia.sly.android.activity.MineGameInstallActivity
import listener.OnViewClickListener

internal class GameInstallClickListener(private val anchorView: View) : OnViewClickListener() {

    override fun onViewClick(v: View?) {
        MineGameInstallActivity.start(anchorView.context)
    }
}
