/*
 * Tests MineSettingListActivity and the new-message notice page. Before each test,
 * SettingsTestSupport starts a BackendServer and signs in, which stores the token and profile in
 * preferences. The row test clicks rows in a fixed order and checks the activity each one starts.
 * It then signs out and builds a fresh screen to see the account rows hidden. The badge test shows
 * that creating the account page once changes what the next list screen shows. The notice test
 * waits for the saved settings to load, toggles the chat switch and waits until the stored JSON
 * has chatRemind 0. It then checks that a new page reads the switch back unchecked.
 */
package com.valvavia.sly.android.activity

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.google.gson.JsonParser
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.RoomSpecialEffectSettingActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings list shows the account rows to a signed-in user and opens its sub-pages. */
@RunWith(RobolectricTestRunner::class)
class SettingsListTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        // Must come before signIn: it sets the baseUrl and the backend that signIn uses.
        backend = SettingsTestSupport.startBackend()
        SettingsTestSupport.signIn()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun rowsOpenTheirPages() {
        val screen = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.setting_logout).visibility)

        // linkedMapOf keeps insertion order, and each nextStartedActivity removes one queued
        // intent, so every click must start exactly one page to keep the pairs aligned.
        val pages = linkedMapOf(
            R.id.setting_account to MineAccountSettingActivity::class.java,
            R.id.setting_privacy to MinePrivacySettingActivity::class.java,
            R.id.setting_privacy_sub to MinePrivacySettingSubActivity::class.java,
            R.id.new_message_notify to MineNewMessageNofity::class.java,
            R.id.setting_assistant to AssistantActivity::class.java,
            R.id.setting_room_effect to RoomSpecialEffectSettingActivity::class.java,
            R.id.setting_person_info to WebViewActivity::class.java
        )
        for ((row, page) in pages) {
            screen.findViewById<View>(row).performClick()
            assertEquals(page.name, shadowOf(screen).nextStartedActivity.component?.className)
        }

        // Screens already built keep their state, so a new screen is built after sign-out.
        SettingsTestSupport.signOut()
        val guest = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals(View.GONE, guest.findViewById<View>(R.id.setting_account).visibility)
        assertEquals(View.GONE, guest.findViewById<View>(R.id.setting_logout).visibility)
    }

    @Test
    fun theAccountBadgeGoesOnceTheAccountPageIsSeen() {
        val before = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, before.findViewById<View>(R.id.iv_new_account).visibility)
        // Only creating the account page is needed; that alone clears the badge on the next list
        // screen.
        Robolectric.buildActivity(MineAccountSettingActivity::class.java).setup()
        val after = Robolectric.buildActivity(MineSettingListActivity::class.java).setup().get()
        assertEquals(View.GONE, after.findViewById<View>(R.id.iv_new_account).visibility)
    }

    @Test
    fun newMessageNotifyPageSendsASwitchedNotice() {
        val page = Robolectric.buildActivity(MineNewMessageNofity::class.java).setup().get()
        // The page fills newMessageNotify asynchronously; the switch is read only after that
        // stored JSON is non-empty.
        SettingsTestSupport.waitUntil { SharedPreferenceUtil.newMessageNotify.isNotEmpty() }
        val chat = page.findViewById<SwitchCompat>(R.id.notify_chat_remind)
        assertEquals(true, chat.isChecked)

        chat.performClick()
        // The click saves updated JSON in which chatRemind is the int 0.
        SettingsTestSupport.waitUntil {
            JsonParser.parseString(SharedPreferenceUtil.newMessageNotify).asJsonObject.get("chatRemind").asInt == 0
        }
        assertEquals(0, JsonParser.parseString(SharedPreferenceUtil.newMessageNotify).asJsonObject.get("chatRemind").asInt)

        // A fresh page builds its switch from the saved setting, so it starts unchecked.
        val again = Robolectric.buildActivity(MineNewMessageNofity::class.java).setup().get()
        assertEquals(false, again.findViewById<SwitchCompat>(R.id.notify_chat_remind).isChecked)
    }
}
