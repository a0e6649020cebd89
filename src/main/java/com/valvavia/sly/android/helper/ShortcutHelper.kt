package com.valvavia.sly.android.helper

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity

/**
 * Desktop shortcuts of games: a shortcut opens the app's route link for its game, which starts the
 * game.
 */
object ShortcutHelper {

    /**
     * The launcher's icon size in pixels.
     */
    fun getIconSize(): Int {
        val manager = Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.launcherLargeIconSize
    }

    /**
     * Asks the launcher to pin a shortcut for the game shown by the activity, with this title and
     * icon; without an icon the app's own is used.
     */
    fun addShortcut(activity: GameDetailActivity, title: String?, icon: Drawable?): Boolean {
        val iconCompat = if (icon != null) {
            IconCompat.createWithBitmap(icon.toBitmap(getIconSize(), getIconSize()))
        } else {
            IconCompat.createWithResource(activity, R.mipmap.ic_launcher)
        }
        val bundle = iconCompat.toBundle().apply {
            putString("shortcutName", title)
            putString(
                "shortcutUri",
                activity.getString(R.string.host_route) + "?Dyaction=game&GameID=${activity.gameId}&game_start=true"
            )
        }
        return createShortcut(activity.gameId, bundle)
    }

    /**
     * Pins a shortcut described by the bundle: an IconCompat bundle with "shortcutName" and
     * "shortcutUri" added. One shortcut per game; false when the launcher cannot pin.
     */
    fun createShortcut(gameId: Long, bundle: Bundle): Boolean {
        val context = Utils.getApp()
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false
        }
        val name = bundle.getString("shortcutName")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(bundle.getString("shortcutUri")))
            .setPackage(context.packageName)
        val info = ShortcutInfoCompat.Builder(context, "game_$gameId")
            .setShortLabel(if (name.isNullOrEmpty()) context.getString(R.string.app_name) else name)
            .setIcon(IconCompat.createFromBundle(bundle) ?: IconCompat.createWithResource(context, R.mipmap.ic_launcher))
            .setIntent(intent)
            .build()
        return ShortcutManagerCompat.requestPinShortcut(context, info, null)
    }
}
