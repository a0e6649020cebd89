/*
 * Lists the apks whose downloads the downloader reports complete, each matched to its game by
 * GamePackageHelper, and opens or installs the game on a tap. The list is rebuilt on every
 * onResume, and each row checks on binding whether the package is installed, so both the list and
 * its status follow changes made outside the app.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.helper.GamePackageHelper

/**
 * 我的安装: the mobile games downloaded in the app. A tap opens a game that is installed, or
 * installs the downloaded apk of one that is not.
 */
class MineGameInstallActivity : BaseActivity() {

    /**
     * A downloaded game and where its apk is.
     */
    private class DownloadedGame(val info: GameInfoExt, val apkPath: String)

    /**
     * Rows reuse the home card layout; getViewOrNull skips any view that layout lacks instead of
     * failing.
     */
    private val adapter = object : BaseQuickAdapter<DownloadedGame, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: DownloadedGame) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.info.gameIcon, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.info.gameName
            holder.getViewOrNull<TextView>(R.id.entry_info)?.setText(
                if (GamePackageHelper.isInstalled(item.info.packageName)) R.string.home_installed else R.string.home_not_installed
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.home_mine_install))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.room_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MineGameInstallActivity.adapter
        }
        // Shown while onResume has found no downloaded game.
        adapter.setEmptyView(R.layout.view_home_empty)
    }

    override fun bindListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val game = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            if (GamePackageHelper.isInstalled(game.info.packageName)) {
                AppUtils.launchApp(game.info.packageName)
            } else {
                // The apk path is the downloader's file path, taken in onResume.
                AppUtils.installApp(game.apkPath)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An install or uninstall made while away shows on return.
        val games = Aria.download(this).allCompleteTask.orEmpty().mapNotNull { entity ->
            GamePackageHelper.getGameInfo(entity)?.let { DownloadedGame(it, entity.filePath) }
        }
        // setList replaces the whole list, so rows for deleted downloads go away.
        adapter.setList(games)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MineGameInstallActivity::class.java))
        }
    }
}
