/*
 * Checks ImageLoader's two entry points against a real PNG written to the activity's cache
 * directory. `display` should fill an ImageView, `load` should hand a Drawable to its callback,
 * and `load` of a file that does not exist should hand back null. The loads finish asynchronously,
 * so all three results are gathered first and then awaited together.
 */
package com.valvavia.sly.android.common

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.valvavia.sly.android.community.CommunityTestSupport
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A picture is shown in a view or handed to a callback; a missing one hands back null. */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun picturesReachTheViewOrTheCallback() {
        // `setup()` drives the activity through create, start and resume, so it has a cache
        // directory and can host views.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val png = File(activity.cacheDir, "reward.png")
        png.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(8, 8) }
        ImageLoader.display(activity, png.path, imageView = view)
        var loaded: Drawable? = null
        // This is a list rather than a `Drawable?` so that a null answer can be told apart from no
        // answer yet. The wait ends once the list holds one element, even if that element is null.
        var missing: List<Drawable?> = emptyList()
        ImageLoader.load(activity, png.path) { loaded = it }
        ImageLoader.load(activity, File(activity.cacheDir, "none.png").path) { missing = listOf(it) }

        // The three conditions are awaited in one loop, at most the default 10 s, because the
        // loads may finish in any order.
        CommunityTestSupport.waitUntil { view.drawable != null && loaded != null && missing.isNotEmpty() }
        assertNotNull(view.drawable)
        assertNotNull(loaded)
        assertEquals(listOf<Drawable?>(null), missing)
    }
}
