package com.valvavia.sly.android.fragment.home

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.lxj.xpopup.core.BasePopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameInfoExt
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.helper.GamePackageHelper
import com.valvavia.sly.android.fragment.HomeScreenSupport
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * The mobile-game zone as the home page shows it (its third tab, from the section the backend
 * stand-in serves), signed in; with the views a test reads and taps.
 */
class MobileZoneSupport {

    val screen = HomeScreenSupport()
    lateinit var zone: MobileGameAreaFragment

    fun open(): MobileGameAreaFragment {
        SharedPreferenceUtil.token = screen.backend.signIn("13800008000")
        val home = screen.open()
        screen.tabLayout().getTabAt(2)!!.view.performClick()
        screen.settle()
        zone = home.childFragmentManager.fragments.filterIsInstance<MobileGameAreaFragment>().single()
        idleUntil { names(R.id.mobile_game_list).isNotEmpty() }
        // The start's own popups (its chain ends at the coupon notice) are closed, as a user would.
        idleUntil { popup() != null }
        popupsIn(screen.host.window.decorView as ViewGroup).forEach { it.dismiss() }
        return zone
    }

    fun close() {
        screen.close()
    }

    fun list(id: Int): RecyclerView = zone.requireView().findViewById<RecyclerView>(id).laidOut()

    fun names(id: Int): List<String> = list(id).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.entry_name).text.toString() }
    }

    fun row(id: Int, position: Int): View = list(id).findViewHolderForAdapterPosition(position)!!.itemView

    /** The zone's dialog showing over the home screen, once it is there. */
    fun popup(): BasePopupView? = shownPopup(screen.host) { it is CommonPopupV2 }
}

/** A game installed on the device (its version and launcher screen), as the package manager reports it. */
fun installGame(packageName: String, version: String = "1.0.0") {
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packages.installPackage(PackageInfo().apply {
        this.packageName = packageName
        versionName = version
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    })
    val launcher = ComponentName(packageName, "$packageName.MainActivity")
    packages.addActivityIfNotPresent(launcher)
    packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** The popup (of the kind asked for) showing last over the activity, if any. */
fun shownPopup(activity: Activity, kind: (BasePopupView) -> Boolean = { true }): BasePopupView? =
    popupsIn(activity.window.decorView as ViewGroup).lastOrNull { it.isShow && kind(it) }

private fun popupsIn(group: ViewGroup): List<BasePopupView> = (0 until group.childCount).flatMap {
    when (val child = group.getChildAt(it)) {
        is BasePopupView -> listOf(child)
        is ViewGroup -> popupsIn(child)
        else -> emptyList()
    }
}

/** The list laid out on a phone-sized width, so that its rows exist. */
fun RecyclerView.laidOut(): RecyclerView = apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
}

/** The device (its storage mounted, with room) lets the app fetch and save game packages (Aria checks the permissions) and install them. */
fun allowGameDownloads() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!.parentFile, 1 shl 20, 1 shl 19, 1 shl 19)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
}

/** The download Aria keeps for the game package, with the game info it carries. */
fun gameDownload(packageName: String): GameInfoExt? = Aria.download(RuntimeEnvironment.getApplication()).taskList
    ?.map { GamePackageHelper.getGameInfo(it) }?.firstOrNull { it?.packageName == packageName }

