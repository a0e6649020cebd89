/*
 * Drives LoginActivity under Robolectric through code login, password login, third-party login,
 * the agreement popup, phone binding and the switch-phone form. Each test gets a fresh
 * BackendServer, and its URL is saved as the base URL. Tests open the screen with intent extras,
 * type into fields and tap views, then wait with await or settle, which sleep and idle the main
 * looper so that answers from the server get delivered. Captchas are passed by reading the
 * expected result from the page the dialog's WebView loaded and handing it to the page's
 * JavaScript bridge. Login announcements are counted by a LoginEvents subscriber that is
 * registered only for the length of each test.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendServer
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** The login screen (its captcha retries go through requestGeetest), driven as a user would, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Records every LoginSuccessEvent posted on the default EventBus while it is registered, so
     * tests can count logins.
     */
    class LoginEvents {
        val events = mutableListOf<LoginSuccessEvent>()

        @Subscribe
        fun onLogin(event: LoginSuccessEvent) {
            events.add(event)
        }
    }

    private lateinit var backend: BackendServer
    private val logins = LoginEvents()
    private val phone = "13800138000"

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        // Each test starts signed out: later checks expect the token to become non-empty after a
        // login and to stay empty after the refused third-party login.
        SharedPreferenceUtil.token = ""
        // Registered here and unregistered in stopBackend, so each test's LoginEvents counts only
        // the logins of that test.
        EventBus.getDefault().register(logins)
    }

    @After
    fun stopBackend() {
        EventBus.getDefault().unregister(logins)
        backend.stop()
    }

    /**
     * Polls done every 10 ms and idles the main looper each round so posted callbacks run; it
     * fails with the given name once 10 seconds pass.
     */
    private fun await(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Lets an answer that shows nothing arrive. */
    private fun settle() {
        // A fixed wait of about half a second (50 rounds of a 10 ms sleep plus an idle), used
        // where there is no condition to poll.
        repeat(50) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Both flags default to false, which gives the code-login form; setup() takes the screen
     * through create, start and resume before it is returned.
     */
    private fun open(isPasswordLogin: Boolean = false, isSwitchPhone: Boolean = false): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra(LoginActivity.EXTRA_IS_PASSWORD_LOGIN, isPasswordLogin)
            .putExtra(LoginActivity.EXTRA_IS_SWITCH_PHONE, isSwitchPhone)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun installApp(packageName: String) {
        // Registering the package makes the package manager report the app as installed, and the
        // third-party login checks rely on that.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().also {
                it.packageName = packageName
                // an installed app is signed; the WeChat SDK reads the signature when registering
                @Suppress("DEPRECATION")
                it.signatures = arrayOf(Signature("0123456789abcdef"))
            })
    }

    private fun Activity.type(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
    }

    private fun Activity.tap(id: Int) {
        // Idles the main looper after the click so that work posted by the click, such as dialogs
        // or started activities, is done before the next check.
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the captcha page's button: the page hands its answer to the app's "android" bridge. */
    private fun passCaptcha() {
        // The captcha shows as the latest dialog, and its WebView is found by walking the dialog's
        // view tree.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val web = dialog.window!!.decorView.findWebView()!!
        // The page is fetched again from the URL the WebView last loaded; the non-greedy pattern
        // takes the shortest braced text after "var result =" that is followed by a semicolon.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        val answer = Regex("var result = (\\{.*?\\});").find(page)!!.groupValues[1]
        val bridge = shadowOf(web).getJavascriptInterface("android")
        // The bridge's onResult is called through reflection with access forced, passing the
        // answer as the page would; idling afterwards lets the app act on it.
        bridge.javaClass.getDeclaredMethod("onResult", String::class.java)
            .apply { isAccessible = true }
            .invoke(bridge, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search of this view and its descendants; it returns the first WebView found, or
     * null.
     */
    private fun View.findWebView(): WebView? {
        if (this is WebView) {
            return this
        }
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).findWebView()?.let { return it }
            }
        }
        return null
    }

    @Test
    fun codeLoginWithCountdownAndCaptchaRetry() {
        val login = open()
        // The agreement box is ticked first, because without it the code button opens the
        // agreement popup instead of sending a code.
        login.tap(R.id.iv_agreement_level)
        login.type(R.id.phone_et, phone)
        login.tap(R.id.get_vcode_tv)
        await("the code") { backend.sentCode(phone) != null }
        val getCode = login.findViewById<TextView>(R.id.get_vcode_tv)
        assertFalse(getCode.isEnabled)
        // Once a code is sent, the button is disabled and shows the 60-second countdown text.
        assertEquals("60s后重新获取", getCode.text.toString())

        // 60 s later the button is back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // After 61 seconds on the looper clock the countdown has ended, so the button is enabled
        // again with its original label.
        assertTrue(getCode.isEnabled)
        assertEquals("获取验证码", getCode.text.toString())

        // a second code while the first is unused needs the captcha (20125), then comes
        val first = backend.sentCode(phone)
        login.tap(R.id.get_vcode_tv)
        await("the captcha") { ShadowDialog.getLatestDialog()?.isShowing == true }
        passCaptcha()
        // Waits for a code different from the saved first one, which shows that a new code was
        // issued after the captcha.
        await("a new code") { backend.sentCode(phone) != first }
        assertFalse(getCode.isEnabled)

        login.type(R.id.vcode_et, backend.sentCode(phone)!!)
        login.tap(R.id.login_tv)
        // A successful login finishes the activity, so isFinishing serves as the signal before the
        // saved token is checked.
        await("the login") { login.isFinishing }
        assertTrue(SharedPreferenceUtil.token.isNotEmpty())
    }

    @Test
    fun passwordLoginWarnsOfAWeakPasswordAndOpensItsChange() {
        // The server is given this phone's password so that the second try can succeed.
        backend.setPassword(phone, "abc123")
        val login = open(isPasswordLogin = true)
        login.tap(R.id.iv_agreement_level)
        login.type(R.id.phone_et, phone)

        // a wrong password fails; the next try needs the captcha (20128)
        login.type(R.id.vcode_et, "wrong1")
        login.tap(R.id.login_tv)
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        login.type(R.id.vcode_et, "abc123")
        login.tap(R.id.login_tv)
        await("the captcha") { ShadowDialog.getLatestDialog()?.isShowing == true }
        passCaptcha()

        // The weak-password warning is looked up from the window's decor view until its OK button
        // appears.
        await("the weak-password warning") { login.window.decorView.findViewById<View>(R.id.btn_ok) != null }
        login.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(SettingPasswordStepOneActivity::class.java.name, next.component?.className)
        assertEquals(phone, next.getStringExtra(SettingPasswordStepOneActivity.EXTRA_PHONE))
        // Only the password-change screen is started; no second activity follows it.
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(login.isFinishing)
        assertEquals(true, CacheMemoryStaticUtils.get<Boolean>("CATCH_IS_OPEN_MAIN"))
    }

    @Test
    fun qqLoginEndsWithTheSignInServicesAnswer() {
        installApp("com.tencent.mobileqq")
        val login = open()
        // QQ installed: the third-party buttons come first
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.ll_third_login).visibility)
        login.tap(R.id.third_login_qq_fl)
        // Confirms the dialog the tap opens; the screen then shows its toast, and no token is
        // stored.
        login.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("第三方登录暂不可用", ShadowToast.getTextOfLatestToast())
        assertEquals("", SharedPreferenceUtil.token)
    }

    @Test
    fun weChatLoginAsksToBindAPhone() {
        installApp("com.tencent.mm")
        val login = open()
        login.tap(R.id.iv_agreement_level)
        login.tap(R.id.wx_iv)
        // WeChat answers through its entry screen, which broadcasts the sign-in code
        LocalBroadcastManager.getInstance(login).sendBroadcast(Intent("wx_login").putExtra("code", "wx-code-1"))
        // Peeking leaves the intent queued, so the next line can still take it with
        // nextStartedActivityForResult.
        await("the phone binding") { shadowOf(login).peekNextStartedActivityForResult() != null }
        val bind = shadowOf(login).nextStartedActivityForResult
        assertEquals(BindPhoneAfterThirdLoginActivity.requestCode, bind.requestCode)
        assertEquals(BindPhoneAfterThirdLoginActivity::class.java.name, bind.intent.component?.className)
        // The bind screen must receive a non-empty authorize token from the third-party login.
        assertTrue(bind.intent.getStringExtra(BindPhoneAfterThirdLoginActivity.EXTRA_AUTHORIZE_TOKEN)!!.isNotEmpty())
    }

    @Test
    fun agreementIsReadAndAcceptedBeforeLoggingIn() {
        val login = open()
        login.type(R.id.phone_et, phone)
        login.tap(R.id.get_vcode_tv)
        // not accepted yet: the popup, no code
        val content = login.window.decorView.findViewById<TextView>(R.id.login_agreement_content)
        assertNotNull(content)
        // Before the agreement is accepted, the code tap shows the popup and no code reaches the
        // server.
        assertNull(backend.sentCode(phone))
        val links = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // The first clickable span in the popup text opens the agreement in WebViewActivity.
        links[0].onClick(content)
        val page = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/agreement"))

        // Accepting from the popup sends the pending code request and removes the popup from the
        // window.
        login.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        await("the code") { backend.sentCode(phone) != null }
        assertNull(login.window.decorView.findViewById<View>(R.id.login_agreement_content))
    }

    @Test
    fun finishedLoginKeepsTheTokenAnnouncesItAndOpensHomeOrClosesAfterBinding() {
        val login = open()
        login.tap(R.id.iv_agreement_level)
        login.type(R.id.phone_et, phone)
        login.tap(R.id.get_vcode_tv)
        await("the code") { backend.sentCode(phone) != null }
        login.type(R.id.vcode_et, backend.sentCode(phone)!!)
        login.tap(R.id.login_tv)
        await("the login") { login.isFinishing }
        val token = SharedPreferenceUtil.token
        assertTrue(token.isNotEmpty())
        // One finished login yields exactly one LoginSuccessEvent and a login result cached in
        // memory.
        assertEquals(1, logins.events.size)
        assertNotNull(CacheMemoryStaticUtils.get("login_result"))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)

        // after a third-party login, the phone is bound on its own screen and the login screen closes
        val second = open()
        val bindIntent = bindPhoneIntentOfAWeChatLogin(second)
        val bind = Robolectric.buildActivity(BindPhoneAfterThirdLoginActivity::class.java, bindIntent).setup().get()
        bind.type(R.id.bind_phone_et, "13900139000")
        bind.tap(R.id.bind_get_code_tv)
        await("the bind code") { backend.sentCode("13900139000") != null }
        bind.type(R.id.bind_code_et, backend.sentCode("13900139000")!!)
        bind.tap(R.id.bind_login_tv)
        await("the binding") { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        // Binding issues a different token and posts a second login event.
        assertNotEquals(token, SharedPreferenceUtil.token)
        assertEquals(2, logins.events.size)
        // Delivering RESULT_OK for the bind request to the second login screen makes it finish.
        shadowOf(second).receiveResult(bindIntent, Activity.RESULT_OK, null)
        assertTrue(second.isFinishing)
    }

    private fun bindPhoneIntentOfAWeChatLogin(login: LoginActivity): Intent {
        // the started screens are counted app-wide: the earlier login's home screen is not this one
        shadowOf(login).clearNextStartedActivities()
        installApp("com.tencent.mm")
        login.tap(R.id.iv_agreement_level)
        login.tap(R.id.wx_iv)
        LocalBroadcastManager.getInstance(login).sendBroadcast(Intent("wx_login").putExtra("code", "wx-code-2"))
        await("the phone binding") { shadowOf(login).peekNextStartedActivityForResult() != null }
        // Peeking returns the queued intent without removing it.
        return shadowOf(login).peekNextStartedActivityForResult().intent
    }

    @Test
    fun switchPhoneOpensTheAccountFormAndCustomerServiceOpensHelp() {
        installApp("com.tencent.mobileqq")
        val login = open(isPasswordLogin = true, isSwitchPhone = true)
        // Switch-phone in password mode shows the account form, hides the code button and shows
        // the back button.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.cl_account_login).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.get_vcode_tv).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.backImg).visibility)

        login.tap(R.id.customer_icon)
        val help = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, help.component?.className)
        assertTrue(help.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/contact"))

        // Tapping the title makes the code button visible again.
        login.tap(R.id.title_tv)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.get_vcode_tv).visibility)
        login.tap(R.id.backImg)
        assertTrue(login.isFinishing)
    }
}
