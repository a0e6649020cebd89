package com.valvavia.sly.android.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The game detail page: opened for a game id, its detail loaded and shown, the game collected. */
@RunWith(RobolectricTestRunner::class)
class GameDetailActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        SharedPreferenceUtil.token = ""
    }

    @After
    fun stopBackend() {
        backend.stop()
        SharedPreferenceUtil.token = ""
    }

    private fun open(gameId: Long): GameDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameDetailActivity.start(host, gameId)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out", condition())
    }

    @Test
    fun startOpensThePageOfTheGame() {
        val activity = open(42)
        assertEquals(42L, activity.gameId)
    }

    @Test
    fun loadsAndShowsTheDetail() {
        val activity = open(42)
        awaitUntil { activity.gameDetail != null }
        val binding = activity.viewBinding
        assertEquals("游戏42", binding.titleDes.text.toString())
        assertEquals("游戏42", binding.tvGameNameContent.text.toString())
        assertEquals("Game 42", binding.tvGameNameEn.text.toString())
        assertEquals("支持中文｜支持手柄", binding.tvGameSupport.text.toString())
        assertEquals("8.5", binding.tvScore.text.toString())
        assertEquals(View.VISIBLE, binding.flScoreArea.visibility)
        assertEquals(2, binding.recyclerViewTag.adapter?.itemCount)
        assertEquals("游戏42的介绍", binding.gameDesTv.text.toString().trim())
    }

    @Test
    fun collectsAndUncollectsTheGame() {
        SharedPreferenceUtil.token = "token-gd"
        val activity = open(7)
        awaitUntil { activity.gameDetail != null }
        val collect = activity.viewBinding.collectImg
        assertFalse(collect.isActivated)

        collect.performClick()
        awaitUntil { collect.isActivated }
        // the server keeps it: the page opened again shows the game collected
        val again = open(7)
        awaitUntil { again.gameDetail != null }
        assertTrue(again.viewBinding.collectImg.isActivated)

        collect.performClick()
        awaitUntil { !collect.isActivated }
    }
}
