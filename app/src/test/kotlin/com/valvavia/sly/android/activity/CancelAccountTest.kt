/*
 * Drives the account-cancel screens against the test backend in two ways. An account without a
 * phone is cancelled by the confirmation popup alone. An account with a phone is sent to the code
 * page, where the code the backend recorded as sent is typed back. Each case waits until the
 * backend marks the token cancelled and the stored token is empty. Each also cleans up in a
 * finally block, so sign-in state and the backend are undone even when an assertion fails.
 */
package com.valvavia.sly.android.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An account is cancelled after a confirmation, or with the code sent to its bound phone. */
@RunWith(RobolectricTestRunner::class)
class CancelAccountTest {

    @Test
    fun accountWithoutPhoneIsCancelledOnConfirmation() {
        val backend = SettingsTestSupport.startBackend()
        try {
            SettingsTestSupport.signIn(withPhone = false)
            val screen = Robolectric.buildActivity(CancelAccountActivity::class.java).setup().get()
            screen.findViewById<View>(R.id.tv_cancel_account).performClick()
            // The confirmation opens as a popup on the same activity rather than as a new screen,
            // so its OK button is reached through getCurrentPopup.
            screen.getCurrentPopup()!!.findViewById<View>(R.id.btn_ok).performClick()

            // The cancel request answers asynchronously. The test therefore waits for both the
            // server-side cancel and the cleared local token before asserting either of them.
            SettingsTestSupport.waitUntil { backend.isCancelled(SettingsTestSupport.token) && SharedPreferenceUtil.token.isEmpty() }
            assertTrue(backend.isCancelled(SettingsTestSupport.token))
            assertEquals("", SharedPreferenceUtil.token)
            // After cancelling, the screen starts MainActivity with isOpenLogin set to true.
            val home = shadowOf(screen).nextStartedActivity
            assertEquals(MainActivity::class.java.name, home.component?.className)
            assertTrue(home.getBooleanExtra("isOpenLogin", false))
        } finally {
            SettingsTestSupport.signOut()
            backend.stop()
        }
    }

    // From the start: the login's phone is the account's, so 账号与安全 shows it and the cancel goes by
    // its code; the account is gone, so the phone's next login makes a new one.
    @Test
    fun accountWithPhoneIsCancelledWithTheSentCode() {
        val main = MainJobsSupport()
        try {
            val token = main.signIn()
            main.open()
            main.waitUntil { AppUtil.currentUser != null }
            // This uid is kept so the final sign-in with the same phone can be shown to produce a
            // different account.
            val uid = AppUtil.currentUser!!.uid
            val settings = main.openSettings()
            settings.findViewById<View>(R.id.setting_account).performClick()
            // Each screen is built from the intent the previous screen started, so the test
            // follows the same path a user's taps would take.
            val account = Robolectric.buildActivity(MineAccountSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
            // The phone is shown masked, keeping only the first three and last four digits.
            assertEquals("138****1234", account.findViewById<TextView>(R.id.tv_account_phone).text.toString())
            account.findViewById<View>(R.id.rl_account_cancel).performClick()
            val screen = Robolectric.buildActivity(CancelAccountActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
            screen.findViewById<View>(R.id.tv_cancel_account).performClick()
            val verify = shadowOf(screen).nextStartedActivity
            assertEquals(MineAccountLoguotActivity::class.java.name, verify.component?.className)
            assertEquals(MainJobsSupport.PHONE, verify.getStringExtra(MineAccountLoguotActivity.EXTRA_CELLPHONE))

            val page = Robolectric.buildActivity(MineAccountLoguotActivity::class.java, verify).setup().get()
            page.findViewById<View>(R.id.cancel_send_code).performClick()
            // The backend records the code it sent for each token. The value stays null until the
            // send request has reached it.
            main.waitUntil { main.backend.sentCancelCode(token) != null }
            page.findViewById<EditText>(R.id.cancel_code).setText(main.backend.sentCancelCode(token))
            page.findViewById<View>(R.id.cancel_confirm).performClick()

            main.waitUntil { SharedPreferenceUtil.token.isEmpty() }
            assertTrue(main.backend.isCancelled(token))
            assertTrue(page.isFinishing)

            main.signIn()
            main.open()
            // Until the new profile arrives, currentUser may be null or still the old account. The
            // elvis operator then yields uid, which keeps the wait going until a different uid
            // appears.
            main.waitUntil { (AppUtil.currentUser?.uid ?: uid) != uid }
            assertNotEquals(uid, AppUtil.currentUser!!.uid)
        } finally {
            main.close()
        }
    }
}
