/*
 * Exercises BridgeWebViewActivity under Robolectric. Each test signs in against a local
 * BackendServer and opens the activity from the intent that its launch helper starts. It marks the
 * page loaded, then plays the page's side of the JS bridge through WebTestSupport, reading the
 * app's answers from the last evaluated script and from the activities it starts. Servers that a
 * test starts register their stop in stops; tearDown runs them and wipes the token, the user and
 * the memory cache, so the next test starts signed out. Asynchronous answers are awaited with
 * waitUntil, which steps the main looper.
 */
package com.valvavia.sly.android.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sun.net.httpserver.HttpServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.bean.UserOrderBean
import com.valvavia.sly.android.db.AccountDBHelper
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.fragment.OrderRecordsFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.web.WebTestSupport.lastScript
import com.valvavia.sly.android.web.WebTestSupport.pageCalls
import com.valvavia.sly.android.web.WebTestSupport.pageLoaded
import com.valvavia.sly.android.web.WebTestSupport.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BridgeWebViewActivityTest {

    /**
     * Cleanup actions gathered during a test; each runs once in tearDown, in the order it was
     * added.
     */
    private val stops = mutableListOf<() -> Unit>()

    @After
    fun tearDown() {
        stops.forEach { it() }
        SharedPreferenceUtil.token = ""
        SharedPreferenceUtil.user = ""
        // Clears values held in memory, so one test's cached data is not seen by the next.
        CacheMemoryStaticUtils.clear()
    }

    /**
     * Launches through the activity's own launch helper, so the intent carries whatever extras
     * launch puts in it, then builds the started activity from that intent.
     */
    private fun open(url: String, title: String = "商城"): BridgeWebViewActivity {
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        BridgeWebViewActivity.launch(home, url, title)
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(BridgeWebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Registers the backend's stop, so it is shut down in tearDown even when an assertion fails.
     */
    private fun signIn(balance: String): BackendServer {
        val backend = WebTestSupport.signIn(balance)
        stops.add { backend.stop() }
        return backend
    }

    /** Signed in to an account with this balance on the server; the app keeps the profile the server answers. */
    private fun signInWithBalance(balance: String): BackendServer {
        // Signs in with a zero balance first, then sets the real balance on the server and stores
        // the server's profile as the user. This makes the app's balance and the server's agree,
        // whereas WebTestSupport.signIn alone writes a local user the server never saw.
        val backend = signIn("0")
        backend.setBalance(SharedPreferenceUtil.token, balance)
        SharedPreferenceUtil.user = backend.profile(SharedPreferenceUtil.token)
        AppUtil.refreshUser()
        return backend
    }

    // The page loads under its title; it opens pages, posts and a Steam game's page,
    // asks about Alipay, and a page it opens leaves on Back.
    @Test
    fun thePageLoadsAndOpensOtherPages() {
        signIn("0")
        val page = open("https://shop.example/index")
        val web = page.webView!!
        assertEquals("https://shop.example/index", shadowOf(web).lastLoadedUrl)
        // Every bridge call in these tests follows pageLoaded, since before onPageFinished the
        // bridge does not deliver the app's messages.
        pageLoaded(web)

        pageCalls(web, "isAliPayInstall")
        // The assertion expects "0", meaning no Alipay app is found in the test's package manager.
        assertTrue(lastScript(web)!!.contains("\"responseData\":\"0\""))
        pageCalls(web, "openPostDetail", "{\"postId\":\"12\"}")
        assertEquals(PostDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        pageCalls(web, "startGame", "{\"steamId\":\"42\",\"queryType\":\"1\"}")
        var game: Intent? = null
        // Unlike openPostDetail, whose activity has started by the time pageCalls returns,
        // startGame starts its screen only after an asynchronous step, so the test polls.
        assertTrue(waitUntil { shadowOf(page).nextStartedActivity?.also { game = it } != null })
        assertEquals(GameDetailActivity::class.java.name, game!!.component!!.className)
        // The steamId string "42" arrives as a long extra.
        assertEquals(42L, game!!.getLongExtra(GameDetailActivity.EXTRA_GAME_ID, 0))
        pageCalls(web, "newActivity", "https://shop.example/item/3")
        val next = shadowOf(page).nextStartedActivity
        assertEquals("https://shop.example/item/3", next.getStringExtra(BridgeWebViewActivity.EXTRA_URL))
        val item = Robolectric.buildActivity(BridgeWebViewActivity::class.java, next).setup().get()
        // The item page has no history to go back through, so Back finishes it.
        item.onBackPressed()
        assertTrue(item.isFinishing)
    }

    // A signed-in page gets a login token for its site (none for a token the server never
    // gave) and the user's balance.
    @Test
    fun thePageGetsTheSignedInUsersTokenAndBalance() {
        signInWithBalance("35.00")
        val web = open("https://shop.example/index").webView!!
        pageLoaded(web)

        val token = SharedPreferenceUtil.token
        SharedPreferenceUtil.token = "0".repeat(32)
        pageCalls(web, "getUserInfo")
        assertTrue(waitUntil { lastScript(web)?.contains("cb_getUserInfo") == true })
        assertTrue(lastScript(web)!!.contains("\"responseData\":\"\""))
        // With the real token restored, the test waits first for any script mentioning token and
        // then for the getUserInfo callback, because this answer comes after a server round trip.
        SharedPreferenceUtil.token = token
        pageCalls(web, "getUserInfo")
        assertTrue(waitUntil { lastScript(web)?.contains("token") == true })
        assertTrue(waitUntil { lastScript(web)?.contains("cb_getUserInfo") == true })
        assertTrue(lastScript(web)!!.contains("token"))
        // The key is empty, and the answer is the balance the app stored from the server's
        // profile, 35.00.
        pageCalls(web, "getSlyInfo", "{\"key\":\"\"}")
        assertTrue(lastScript(web)!!.contains("\"responseData\":\"35.00\""))
    }

    // A page on another site (a payment page the shop went on to) gets no token, and no page
    // opens a bridged page on another site.
    @Test
    fun otherSitesGetNoTokenAndNoBridgedPage() {
        signInWithBalance("35.00")
        val page = open("https://shop.example/index")
        val web = page.webView!!
        // The target is on another host than the shop page, so nothing is started.
        pageCalls(web, "newActivity", "https://pay.example/next")
        assertNull(shadowOf(page).nextStartedActivity)

        // The same WebView moves on to the payment host; its getUserInfo answer is checked
        // straight after the call, without waiting.
        web.loadUrl("https://pay.example/checkout")
        pageLoaded(web)
        pageCalls(web, "getUserInfo")
        assertTrue(lastScript(web)!!.contains("cb_getUserInfo\",\"responseData\":\"\""))
    }

    // The first sync fetches the server's key; then the account is kept with its password
    // encrypted with that key, and the page finds it synced.
    @Test
    fun aSteamAccountSyncsIntoTheAccountHelper() {
        val backend = signIn("0")
        SharedPreferenceUtil.setShowAssistantProtocol(false)
        val web = open("https://steam.example/sync").webView!!
        pageLoaded(web)
        val account = "{\"steamId\":\"42\",\"accountName\":\"gamer\",\"accountPassword\":\"pa55word\"}"

        // The first addAccount finds no public key yet and answers with the key-fetch failure
        // text; the test waits until AppUtil holds the key before calling again.
        pageCalls(web, "addAccount", account)
        assertTrue(waitUntil { lastScript(web)?.contains("加密公钥获取失败") == true })
        assertTrue(waitUntil { AppUtil.getAccountPublic() != null })
        pageCalls(web, "addAccount", account)
        assertTrue(waitUntil { lastScript(web)?.contains("添加账号成功") == true })
        // The row is looked up by steam id 42 and account name; its password decrypts with the
        // backend's key to the one the page sent.
        val stored = AccountDBHelper.getInstance()!!.queryAccount(42, "gamer")!!
        assertEquals("游戏42", stored.gameName)
        assertEquals("pa55word", backend.decryptAccountField(stored.accountPassword))

        pageCalls(web, "isSync", account)
        assertTrue(waitUntil { lastScript(web)?.contains("cb_isSync") == true })
        // For the same account, isSync now answers "1".
        assertTrue(lastScript(web)!!.contains("\"responseData\":\"1\""))
    }

    // Too little balance opens the top-up page; otherwise the order waits for the account's
    // real-name answer: without a verified name it stops at the real-name popup, with one it goes to
    // the cashier, is paid from the balance and is listed in my orders by what it buys, at its price.
    @Test
    fun aShopPaymentChecksBalanceThenRealName() {
        val backend = signInWithBalance("5")
        SharedPreferenceUtil.realNameAuthStatus = false
        val page = open("https://shop.example/index")
        val web = page.webView!!
        pageLoaded(web)

        // Balance 5 against price 10: the shortfall shows the toast and starts the top-up page.
        pageCalls(web, "onPay", "{\"price\":\"10\",\"payStr\":\"goods-1\"}")
        assertEquals("爱游币余额不足", ShadowToast.getTextOfLatestToast())
        // Reading nextStartedActivity consumes the top-up intent, so the later wait sees only the
        // cashier.
        shadowOf(page).nextStartedActivity

        // Price 2 fits in balance 5. realNameAuthStatus was set false, so the app asks the server,
        // finds no verified name and shows the RealNameAuthPopup.
        pageCalls(web, "onPay", "{\"price\":\"2\",\"payStr\":\"goods-1\"}")
        assertTrue(waitUntil { page.getCurrentPopup() is RealNameAuthPopup })
        page.getCurrentPopup()!!.dismiss()

        backend.verifyRealName(SharedPreferenceUtil.token, "张小明", "110101199001011234")
        // payStr is itself JSON carrying the title and price, which the order list later shows.
        val payStr = JSONObject().put("title", "goods-1").put("price", "2").toString()
        pageCalls(web, "onPay", JSONObject().put("price", "2").put("payStr", payStr).toString())
        var cashier: Intent? = null
        // The cashier opens as an ACTION_VIEW intent whose URL carries the order number; the
        // server's order numbers start with PO.
        assertTrue(waitUntil { shadowOf(page).nextStartedActivity?.also { cashier = it }?.action == Intent.ACTION_VIEW })
        assertTrue(cashier!!.dataString!!.contains("/cashier?order_no=PO"))
        // The server's positive real-name answer has been saved locally.
        assertTrue(SharedPreferenceUtil.isRealNameVerified())

        val orders = OrderRecordsFragment.createFragment()
        // The orders fragment is added to the same activity just to read the newly listed order;
        // its list has an adapter only after its request returns.
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, orders).commitNow()
        val list = orders.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(waitUntil { list.adapter != null })
        val first = (list.adapter as BaseQuickAdapter<*, *>).data[0] as UserOrderBean.DataBean
        assertEquals("goods-1", first.title)
        assertEquals("2", first.price)
        // The first row is the order just placed; it is matched to the cashier URL by its order_no
        // followed by &.
        assertTrue(cashier!!.dataString!!.contains("order_no=${first.order_no}&"))
        // Refreshing the user from the server shows the balance going from 5 to 3 after the
        // payment of 2.
        HttpUtil.requestUserInfoData(page, 0)
        assertTrue(waitUntil { AppUtil.currentUser?.balance == "3" })
    }

    // The page's file input gets the picture picked in the gallery.
    @Test
    fun aPickedPictureGoesToThePagesFileInput() {
        val page = open("https://shop.example/upload")
        // Both storage permissions are granted before the chooser is shown; the test then expects
        // the gallery to be started for a result.
        shadowOf(page.application).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        var picked: Array<Uri>? = null
        val chrome = shadowOf(page.webView!!).webChromeClient!!
        // Minimal chooser parameters: open one file, images only, no capture, and a GET_CONTENT
        // intent.
        val input = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        // The ValueCallback captures the Uris that the client hands back to the page.
        chrome.onShowFileChooser(page.webView!!, ValueCallback { picked = it }, input)
        var gallery: Intent? = null
        assertTrue(waitUntil { shadowOf(page).nextStartedActivityForResult?.also { gallery = it.intent } != null })

        val image = File(page.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The result is fed back against the same intent that was started, so it reaches the
        // activity's result handling; that handling passes the file's Uri to the callback.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertEquals(Uri.fromFile(image), picked!!.single())
    }

    // A market page that does not load in time is retried with its host through the proxy,
    // which answers with its type and status.
    @Test
    fun aSlowMarketPageIsRetriedThroughTheProxy() {
        // A loopback HTTP server on a free port (port 0) answers every path with a body naming the
        // requested URI, so a proxied answer can be told apart from any other.
        val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        proxy.createContext("/") { exchange ->
            val body = "via proxy ${exchange.requestURI}".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        proxy.start()
        stops.add { proxy.stop(0) }
        // The market config gives the page URL, a timeout of 100, the host to send through the
        // proxy, and the proxy's host:port taken from the server just started.
        SharedPreferenceUtil.thirdMarketConfig = "{\"market_url\":\"http://market.example/home?pid=3\"," +
            "\"market_timeout\":\"100\",\"single_proxy_host\":\"market.example\"," +
            "\"steam_proxy_addr\":\"${proxy.address.address.hostAddress}:${proxy.address.port}\"}"
        val page = open("http://market.example/home?pid=3")
        // The flag is awaited before the request is intercepted, because the request below is
        // expected to go through the proxy only once the flag is set.
        assertTrue(waitUntil { page.singleHostProxyTag })

        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://market.example/home?pid=3")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client fetches the URL through the proxy and wraps the reply: the Content-Type
        // header is split into mime type text/html and encoding utf-8, and status 200 is kept.
        val answer = shadowOf(page.webView!!).webViewClient.shouldInterceptRequest(page.webView, request)
        assertEquals("via proxy http://market.example/home?pid=3", answer!!.data.reader().readText())
        assertEquals(listOf("text/html", "utf-8", 200), listOf(answer.mimeType, answer.encoding, answer.statusCode))
    }
}
