package com.valvavia.sly.android.activity

import android.view.View
import android.widget.EditText
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S3.11: an account is cancelled after a confirmation, or with the code sent to its bound phone. */
@RunWith(RobolectricTestRunner::class)
class CancelAccountTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = SettingsTestSupport.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun accountWithoutPhoneIsCancelledOnConfirmation() {
        SettingsTestSupport.signIn(cellphone = null)
        val screen = Robolectric.buildActivity(CancelAccountActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_cancel_account).performClick()
        screen.getCurrentPopup()!!.findViewById<View>(R.id.btn_ok).performClick()

        SettingsTestSupport.waitUntil { backend.isCancelled(SettingsTestSupport.TOKEN) && SharedPreferenceUtil.token.isEmpty() }
        assertTrue(backend.isCancelled(SettingsTestSupport.TOKEN))
        assertEquals("", SharedPreferenceUtil.token)
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertTrue(home.getBooleanExtra("isOpenLogin", false))
    }

    @Test
    fun accountWithPhoneIsCancelledWithTheSentCode() {
        SettingsTestSupport.signIn(cellphone = "13800001234")
        val screen = Robolectric.buildActivity(CancelAccountActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_cancel_account).performClick()
        val verify = shadowOf(screen).nextStartedActivity
        assertEquals(MineAccountLoguotActivity::class.java.name, verify.component?.className)
        assertEquals("13800001234", verify.getStringExtra(MineAccountLoguotActivity.EXTRA_CELLPHONE))

        val page = Robolectric.buildActivity(MineAccountLoguotActivity::class.java, verify).setup().get()
        page.findViewById<View>(R.id.cancel_send_code).performClick()
        SettingsTestSupport.waitUntil { backend.sentCancelCode(SettingsTestSupport.TOKEN) != null }
        page.findViewById<EditText>(R.id.cancel_code).setText(backend.sentCancelCode(SettingsTestSupport.TOKEN))
        page.findViewById<View>(R.id.cancel_confirm).performClick()

        SettingsTestSupport.waitUntil { SharedPreferenceUtil.token.isEmpty() }
        assertTrue(backend.isCancelled(SettingsTestSupport.TOKEN))
        assertTrue(page.isFinishing)
    }
}
