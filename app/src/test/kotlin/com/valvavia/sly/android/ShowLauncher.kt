package com.valvavia.sly.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a unit test (the name matches none of Surefire's default patterns): starts the app's launcher
 * activity, prints its view tree and saves a PNG of it. The app's requests go to the backend
 * stand-in, started here on a free loopback port.
 *   mvn -q test -Dtest=ShowLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * Output: app/target/screenshots/launcher.png (or -Dshow.out=...).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ShowLauncher {
    @Test
    fun show() {
        // The app talks to the backend stand-in on this machine, on a free port.
        val backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        try {
            showLauncher()
        } finally {
            backend.stop()
        }
    }

    private fun showLauncher() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in AndroidManifest.xml")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val decor = activity.window.decorView
        println("== ${cls.name}: ${decor.width}x${decor.height}")
        dump(decor, "")

        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File(System.getProperty("show.out", "target/screenshots/launcher.png")).absoluteFile
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $out")
    }

    private fun dump(v: View, indent: String) {
        val id = if (v.id != View.NO_ID) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val vis = when (v.visibility) { View.VISIBLE -> ""; View.INVISIBLE -> " (invisible)"; else -> " (gone)" }
        println("$indent${v.javaClass.simpleName}$id [${v.left},${v.top} ${v.width}x${v.height}]$text$vis")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
