/*
 * Writes a 40x20 PNG to the cache, binds two member-area games that both point at it, and checks
 * each card's name, score and margins. It then waits for the background of game_info_ll to become
 * a LayerDrawable, which happens only after the picture has been loaded in the background.
 */
package com.valvavia.sly.android.adapter

import android.graphics.Bitmap
import android.graphics.drawable.LayerDrawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.fragment.home.laidOut
import com.valvavia.sly.android.games.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Member-area game cards in a row (12dp at the ends), each on a blurred copy of its picture. */
@RunWith(RobolectricTestRunner::class)
class MemberAreaAdapterTest {

    @Test
    fun cardsShowTheirGamesOnABlurredBackground() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A real PNG is written, so the image loading started by the adapter has something it can
        // decode.
        val picture = File(screen.cacheDir, "card.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val games = mutableListOf(
            SectionGameBean.Game(id = 1, name = "星海", score = "9.1", info = "太空", image = picture.absolutePath),
            SectionGameBean.Game(id = 2, name = "长河", score = "8.6", info = "江湖", image = picture.absolutePath)
        )
        val list = RecyclerView(screen).apply {
            layoutManager = LinearLayoutManager(screen, RecyclerView.HORIZONTAL, false)
            adapter = MemberAreaAdapter(R.layout.item_member_area, games)
        }
        screen.setContentView(list)
        // laidOut forces a layout pass, so the children exist before they are read.
        val first = list.laidOut().getChildAt(0)
        assertEquals("星海", first.findViewById<TextView>(R.id.itemName).text)
        assertEquals("9.1", first.findViewById<TextView>(R.id.itemScore).text)
        val firstMargins = first.layoutParams as RecyclerView.LayoutParams
        val lastMargins = list.getChildAt(1).layoutParams as RecyclerView.LayoutParams
        // Worked margins: the first card gets 12dp at the start and 10dp at the end, and the last
        // gets 0 and 12dp. Both are converted with SizeUtils.dp2px, like the adapter's values.
        assertEquals(listOf(SizeUtils.dp2px(12f), SizeUtils.dp2px(10f)), listOf(firstMargins.marginStart, firstMargins.marginEnd))
        assertEquals(listOf(0, SizeUtils.dp2px(12f)), listOf(lastMargins.marginStart, lastMargins.marginEnd))

        // The background is replaced asynchronously, so idleUntil keeps running the looper until
        // the LayerDrawable appears or the wait gives up.
        assertTrue(idleUntil { first.findViewById<LinearLayout>(R.id.game_info_ll).background is LayerDrawable })
    }
}
