package com.valvavia.sly.android.activity

import android.graphics.Bitmap
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmapOrNull
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valvavia.sly.android.R
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.helper.ShortcutHelper

class ShortcutIconListener(private val popup: CommonPopupV2, private val activity: GameDetailActivity) :
    RequestListener<Bitmap> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Fall back to the launcher icon when the game icon could not be loaded
        val bitmap = resource?:popup.resources.getDrawable(R.mipmap.ic_launcher).toBitmapOrNull()?:return false
        ShortcutHelper.createShortcut(
            activity.gameId,
            IconCompat.createWithBitmap(bitmap).toBundle().apply {
                putString("shortcutName", activity.gameDetail?.name)
                putString(
                    "shortcutUri", "" +
                            popup.resources.getString(R.string.host_route) +
                            "?Dyaction=game&GameID=${activity.gameId}&game_start=true"
                )
            }
        )
        return true
    }

}
