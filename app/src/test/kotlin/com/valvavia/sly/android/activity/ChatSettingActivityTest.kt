package com.valvavia.sly.android.activity

import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.valvavia.sly.android.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** S3: block a chat partner from the chat settings; the switch shows the server's answer. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer(0)
        backend.start()
        ChatTestSupport.signIn(backend)
    }

    @After
    fun tearDown() {
        ChatTestSupport.signOut()
        backend.stop()
    }

    @Test
    fun blocksAndUnblocks() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity::class.java)
            .putExtra(ChatSettingActivity.EXTRA_TARGET_USER_ID, ChatTestSupport.PEER_UID)
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, intent).setup().get()
        val black = settings.findViewById<SwitchCompat>(R.id.switch_black)

        black.isChecked = true
        // Put back at once, on once the server took it.
        assertFalse(black.isChecked)
        ChatTestSupport.waitFor { black.isChecked }
        assertTrue(black.isChecked)

        black.isChecked = false
        ChatTestSupport.waitFor { !black.isChecked }
        assertFalse(black.isChecked)
    }
}
