/*
 * Shows hot mobile games, each with a download status button, matching each game to an Aria
 * download task by package name. A game without an entity searches Aria's task list when it binds.
 * Later updateEntity takes a task's entity, stores it on every game with the same package and
 * redraws those rows.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GamePushBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.helper.GamePackageHelper
import com.valvavia.sly.android.view.LoadStatusButton

class HotMobileGameAdapter @JvmOverloads constructor(layoutResId: Int = R.layout.item_hot_mobile_game) :
    BaseQuickAdapter<GamePushBean, BaseViewHolder>(layoutResId) {

    init {
        // Taps on the status button and the image go to the child click listener, not to the row
        // click.
        addChildClickViewIds(R.id.load_status_btn, R.id.item_img)
    }

    override fun convert(holder: BaseViewHolder, item: GamePushBean) {
        GlideImageLoader.getInstance().loadLogo(context, item.logo, holder.getViewOrNull<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, item.name)
        // A game with no entity yet looks up the task Aria keeps for its package, if any.
        if (item.downloadEntity == null) {
            // A match is kept on the bean; with no match the entity stays null, so the search runs
            // again on the next bind.
            item.downloadEntity = Aria.download(this).taskList?.firstOrNull {
                GamePackageHelper.getGameInfo(it)?.packageName == item.pkgName
            }
        }
        bindStatus(holder, item)
    }

    private fun bindStatus(holder: BaseViewHolder, item: GamePushBean) {
        // A layout without the button skips the status binding.
        val button = holder.getViewOrNull<LoadStatusButton>(R.id.load_status_btn) ?: return
        val entity = item.downloadEntity
        if (entity == null) {
            // The button is reset first, so a recycled one does not keep another game's status.
            button.resetStatus()
            if (GamePackageHelper.isInstalled(item.pkgName)) {
                // An installed game without a task shows state 8 at 100 percent, with no game
                // info.
                button(8, 100, null)
            }
            return
        }
        button(entity.state, entity.percent, GamePackageHelper.getGameInfo(entity))
    }

    /**
     * Puts the task's entity on the game whose package it downloads and redraws that row.
     */
    fun updateEntity(entity: DownloadEntity?) {
        entity ?: return
        // An entity that yields no game info or no package name changes no row.
        val packageName = GamePackageHelper.getGameInfo(entity)?.packageName ?: return
        // Every matching row is updated, not only the first; the header count turns a data index
        // into an adapter position, so index 2 with one header redraws position 3.
        data.forEachIndexed { index, bean ->
            if (bean.pkgName == packageName) {
                bean.downloadEntity = entity
                notifyItemChanged(index + headerLayoutCount)
            }
        }
    }
}
