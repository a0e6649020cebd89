/*
 * Runs GameDetailActivity against the test backend, with one scenario per test. The page is opened
 * the way the app opens it, through GameDetailActivity.start from a host activity. The test then
 * waits for the detail to load before checking views, clicks and the intents those clicks start.
 * Each test starts a fresh backend on a free port and points SharedPreferenceUtil at it with an
 * empty token. Tests that need an account sign in with one fixed phone number. Most checks go
 * through awaitUntil, which runs the main looper until a condition holds and fails after ten
 * seconds.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.dialog.GameCommentEditPopup
import com.valvavia.sly.android.dialog.GdArchivePopup
import com.valvavia.sly.android.event.CommentTestDeleteEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.RefreshCommentFragmentEvent
import com.valvavia.sly.android.event.RefreshStartGameButtonEvent
import com.valvavia.sly.android.event.SwitchGameEvent
import com.valvavia.sly.android.fragment.GameDetailCommentFragment
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The game detail page: opened for a game id, its detail loaded and shown, the game collected. */
@RunWith(RobolectricTestRunner::class)
class GameDetailActivityTest {

    /**
     * A new server is started for every test, so collections, reservations and reviews made in one
     * test are not seen by another.
     */
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        // Screens read the base URL from the preferences, so it must be set before any activity is
        // built.
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        // An empty token means signed out. Tests that need an account write a token afterwards.
        SharedPreferenceUtil.token = ""
    }

    @After
    fun stopBackend() {
        backend.stop()
        // The token is cleared again because the preferences outlive a test, so the next test
        // starts signed out.
        SharedPreferenceUtil.token = ""
    }

    /**
     * Goes through GameDetailActivity.start so the intent carries the game id exactly as the app
     * builds it. The blank host activity only serves to capture that intent.
     */
    private fun open(gameId: Long): GameDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GameDetailActivity.start(host, gameId)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(GameDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Returns only once gameDetail is set, that is, once the detail request has answered and been
     * applied.
     */
    private fun loaded(gameId: Long): GameDetailActivity {
        val activity = open(gameId)
        awaitUntil { activity.gameDetail != null }
        return activity
    }

    /**
     * nextStartedActivity removes the intent it returns. The first non-null one is therefore saved
     * in a local, since a second read in the condition would come back null.
     */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        awaitUntil { intent != null || shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Popups are added under the decor view some time after the click, so the id is looked up
     * there repeatedly until it appears.
     */
    private fun popupView(activity: Activity, id: Int): View {
        var view: View? = null
        awaitUntil { activity.window.decorView.findViewById<View>(id)?.also { view = it } != null }
        return view!!
    }

    /**
     * Idles the main looper without moving its clock, sleeping 10 ms between rounds so network
     * threads can answer. The deadline is 10,000 ms of wall time.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The condition is checked once more after the loop, because the loop also ends at the
        // deadline; this turns a timeout into a test failure.
        assertTrue("timed out", condition())
    }

    @Test
    fun startOpensThePageOfTheGame() {
        val activity = open(42)
        // The id given to start comes back through the intent as the activity's gameId.
        assertEquals(42L, activity.gameId)
    }

    @Test
    fun loadsAndShowsTheDetail() {
        val activity = open(42)
        awaitUntil { activity.gameDetail != null }
        val binding = activity.viewBinding
        // These values are the test backend's data for game 42. The title bar and the name row
        // show the same Chinese name.
        assertEquals("游戏42", binding.titleDes.text.toString())
        assertEquals("游戏42", binding.tvGameNameContent.text.toString())
        assertEquals("Game 42", binding.tvGameNameEn.text.toString())
        // Support flags are joined by a full-width bar.
        assertEquals("支持中文｜支持手柄", binding.tvGameSupport.text.toString())
        assertEquals("8.5", binding.tvScore.text.toString())
        assertEquals(View.VISIBLE, binding.flScoreArea.visibility)
        assertEquals(2, binding.recyclerViewTag.adapter?.itemCount)
        assertEquals("游戏42的介绍", binding.gameDesTv.text.toString().trim())
        // Only the path's end is checked for the vertical image.
        assertTrue(activity.gameDetail!!.image_vertical!!.endsWith("/static/game/42/vertical.png"))

        // a game a player uploaded names the player in the source row (由 ⟨avatar⟩ 上传), whose tip shows on a tap of the avatar
        val uploaded = loaded(1001)
        assertEquals("龙脊山传说", uploaded.viewBinding.tvGameNameContent.text.toString())
        val source = uploaded.viewBinding
        // For an uploaded game, exactly these three children of the source row are visible, in
        // this order: 由, the uploader's avatar, then 上传.
        assertEquals(listOf(source.sourceTvOne, source.uploadImg, source.sourceTvTwo), source.sourceTvView.children.filter { it.visibility == View.VISIBLE }.toList())
        assertEquals("由", source.sourceTvOne.text.toString())
        assertEquals("上传", source.sourceTvTwo.text.toString())
        uploaded.viewBinding.uploadImg.performClick()
        // The tip opens as a popup under the decor view, so it is awaited through popupView.
        assertEquals("由玩家阿星上传", (popupView(uploaded, R.id.upload_user_tip) as TextView).text.toString())
    }

    @Test
    fun collectsAndUncollectsTheGame() {
        // Collecting needs an account, so the token is set before the page opens.
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = open(7)
        awaitUntil { activity.gameDetail != null }
        val collect = activity.viewBinding.collectImg
        // The icon's activated state stands for collected, and the game starts out uncollected.
        assertFalse(collect.isActivated)

        collect.performClick()
        awaitUntil { collect.isActivated }
        // the server keeps it: the page opened again shows the game collected
        val again = open(7)
        awaitUntil { again.gameDetail != null }
        // The second page loads the detail from the server, so its activated icon shows the
        // collect was stored there.
        assertTrue(again.viewBinding.collectImg.isActivated)

        // The first page's icon is clicked again to uncollect the game.
        collect.performClick()
        awaitUntil { !collect.isActivated }
    }

    // A long intro is cut to three lines with "more", which shows it all; one whose first three
    // lines are blank is cut to nothing of them
    @Test
    fun cutsALongIntroToThreeLines() {
        val activity = loaded(60)
        val binding = activity.viewBinding
        // The more icon appears only after the text has been measured as longer than three lines,
        // so the test waits for it.
        awaitUntil { binding.moreImg.visibility == View.VISIBLE }
        assertEquals(3, binding.gameDesTv.maxLines)
        binding.moreImg.performClick()
        // Expanded means no line limit, Int.MAX_VALUE, which lets the fifth line show.
        assertEquals(Int.MAX_VALUE, binding.gameDesTv.maxLines)
        assertTrue(binding.gameDesTv.text.contains("第五行"))

        // With three empty lines first, none of the first three lines has content, so the trim
        // keeps nothing of them.
        binding.gameDesTv.text = "\n\n\n第四行\n第五行"
        // Lets the layout work posted by the new text run before the trim is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The trim runnable is run directly on the root and text view instead of waiting for the
        // page to post it, so its result is ready for the next assertion.
        DescriptionTrimRunnable(binding.root, binding.gameDesTv, activity).run()
        // With nothing left of the first three lines, only the ellipsis remains.
        assertEquals("...", binding.gameDesTv.text.toString())
    }

    // With a cloud archive, the archive panel (archive choice and its own start button)
    // takes the start button's place
    @Test
    fun startsTheCloudGame() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(60)
        val binding = activity.viewBinding
        // The archive panel shows once the archive data has loaded. From then on the plain start
        // button is hidden.
        awaitUntil { binding.archiveCl.isShown }
        assertFalse(binding.rlStartGame.isShown)
        assertTrue(binding.archiveLl.isShown)
        assertTrue(binding.rlStartGameV2.isShown)
        // The panel's own start button carries the same label as the plain one.
        assertEquals(binding.tvStartGame.text.toString(), binding.tvStartGameV2.text.toString())
        binding.rlStartGameV2.performClick()
        val intent = started(activity)
        assertEquals(PlayGameActivity::class.java.name, intent.component!!.className)
        // The play screen receives the game id under the key game_id.
        assertEquals(60L, intent.getLongExtra("game_id", 0))
    }

    // A members' game is not started for a user without the membership, who is offered it instead
    @Test
    fun aMembersGameOffersTheMembership() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(1003)
        activity.viewBinding.rlStartGame.performClick()
        // The toast is checked without a wait, so it must be shown within the click.
        assertEquals("你不是VIP，无法游玩此游戏", ShadowToast.getTextOfLatestToast())
        popupView(activity, R.id.btn_ok).performClick()
        // The membership offer opens a page whose address carries the game id. The extras are
        // matched as a string because only that address is checked.
        assertTrue(started(activity).extras.toString().contains("/selectSubscribe?gameId=1003"))
    }

    @Test
    fun reservesAnUnreleasedGameAndTellsOfMaintenance() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(100)
        val reserve = activity.viewBinding.rlReserveGame
        assertEquals(View.VISIBLE, reserve.visibility)
        // For a game not yet released, the reserve button is visible and the title bar's start
        // button reads 预约.
        assertEquals("预约", activity.viewBinding.titleStartGame.text.toString())
        reserve.performClick()
        // Reserving shows a popup titled 预约成功 and relabels both buttons as 已预约.
        assertEquals("预约成功", (popupView(activity, R.id.popup_title) as TextView).text.toString())
        assertEquals("已预约", reserve.text.toString())
        assertEquals("已预约", activity.viewBinding.titleStartGame.text.toString())
        // the reservation is kept: the page opened again shows it
        val again = loaded(100)
        // The reservation state arrives after the detail itself, so the reopened page is waited on
        // until its button reads 已预约.
        awaitUntil { again.viewBinding.rlReserveGame.text.toString() == "已预约" }

        val maintained = loaded(101)
        // Game 101 shows the maintenance button instead of a start button.
        assertEquals(View.VISIBLE, maintained.viewBinding.rlMaintainGame.visibility)
        maintained.viewBinding.rlMaintainGame.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() == "游戏更新维护中，请稍后再试" }
    }

    @Test
    fun addsADesktopShortcut() {
        val activity = loaded(60)
        activity.viewBinding.shortcut.performClick()
        // Confirming the popup pins a shortcut whose id is game_ followed by the game id, for
        // example game_60.
        popupView(activity, R.id.btn_ok).performClick()
        val shortcuts = activity.getSystemService(ShortcutManager::class.java)
        awaitUntil { shortcuts.pinnedShortcuts.any { it.id == "game_60" } }
        // The pinned shortcut's label is the game's name.
        assertEquals("游戏60", shortcuts.pinnedShortcuts.first { it.id == "game_60" }.shortLabel)
    }

    @Test
    fun showsThePreviewStripAndOpensAVideo() {
        val activity = loaded(60)
        val strip = activity.viewBinding.recyclerViewDetail
        // Game 60 has three preview items. The first one opens a video.
        awaitUntil { strip.adapter?.itemCount == 3 }
        @Suppress("UNCHECKED_CAST")
        val adapter = strip.adapter as BaseQuickAdapter<Any, *>
        // The first preview item's video URL, built from the backend's base URL, is handed to the
        // web view screen.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 0)
        val intent = started(activity)
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.extras.toString().contains(backend.getBaseUrl() + "/video/60.mp4"))
    }

    @Test
    fun showsRelatedGamesAndOpensOne() {
        val activity = loaded(42)
        val list = activity.viewBinding.recyclerViewRecommend
        awaitUntil { list.adapter?.itemCount == 3 }
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<Any, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 0)
        val intent = started(activity)
        assertEquals(GameDetailActivity::class.java.name, intent.component!!.className)
        // The first related game of game 42 is game 43. Opening it starts a new detail page and
        // finishes the current one.
        assertEquals(43L, intent.getLongExtra(GameDetailActivity.EXTRA_GAME_ID, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun offersOtherVersionsAndTheAccountHelper() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(60)
        val binding = activity.viewBinding
        assertEquals(View.VISIBLE, binding.rlGameVersionsAccount.visibility)
        // 未绑定 is shown while no game account is bound.
        assertEquals("未绑定", binding.rlGameAccountBindShort.text.toString())
        binding.rlGameAccountHelpShort.performClick()
        assertEquals(AssistantActivity::class.java.name, started(activity).component!!.className)

        binding.rlGameVersionsShort.performClick()
        val versions = popupView(activity, R.id.versions_list) as RecyclerView
        @Suppress("UNCHECKED_CAST")
        val adapter = versions.adapter as BaseQuickAdapter<Any, *>
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 0)
        // The first other version of game 60 is game 61, which is opened as a new detail page.
        assertEquals(61L, started(activity).getLongExtra(GameDetailActivity.EXTRA_GAME_ID, 0))
    }

    @Test
    fun showsTheModsAndOpensTheirList() {
        // signed out, no MODs load: the section stays hidden
        assertFalse(loaded(60).viewBinding.leTitle.isShown)
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(60)
        val binding = activity.viewBinding
        // Once signed in, game 60 loads five MODs, and the test waits for the count to show.
        awaitUntil { binding.leCount.text.toString() == "5" }
        assertEquals(View.VISIBLE, binding.leWan.visibility)
        assertEquals(View.VISIBLE, binding.leMore.visibility)
        binding.leTitle.performClick()
        val intent = started(activity)
        assertEquals(CommonActivity::class.java.name, intent.component!!.className)
        // The MOD list opens in CommonActivity, identified by GameMod in its extras.
        assertTrue(intent.extras.toString().contains("GameMod"))
    }

    @Test
    fun showsTheLastArchiveAndItsPopup() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(60)
        val binding = activity.viewBinding
        // The type and time of the last archive come from a request made after the detail loads.
        awaitUntil { binding.archiveTypeTv.text.toString() == "社团存档" }
        assertEquals("存档", binding.archiveTimeTv.text.toString())
        assertEquals(View.VISIBLE, binding.archiveCl.visibility)
        binding.archiveLl.performClick()
        // The archive popup is added as a direct child of the decor view.
        awaitUntil { (activity.window.decorView as ViewGroup).children.any { it is GdArchivePopup } }
    }

    @Test
    fun showsTheMarketTitleAndOpensTheMarket() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        // With this cached flag, the market title shows for the game. The flag is removed at the
        // end of the test.
        CacheDoubleStaticUtils.put("XW_market_game_info", "1")
        val activity = loaded(60)
        val title = activity.viewBinding.ivMarketTitle
        awaitUntil { title.visibility == View.VISIBLE }
        title.performClick()
        val intent = started(activity)
        assertEquals(BridgeWebViewActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.extras.toString().contains(backend.getBaseUrl() + "/market?gameId=60"))
        CacheDoubleStaticUtils.remove("XW_market_game_info")
    }

    @Test
    fun searchesByTagAndOpensTheWelfarePage() {
        val activity = loaded(42)
        @Suppress("UNCHECKED_CAST")
        val tags = activity.viewBinding.recyclerViewTag.adapter as BaseQuickAdapter<Any, *>
        // Tag index 1 is 冒险. Clicking it opens the search screen for that tag.
        tags.getOnItemClickListener()!!.onItemClick(tags, View(activity), 1)
        val search = started(activity)
        assertEquals(IndexOperationSearchActivityV2::class.java.name, search.component!!.className)
        assertTrue(search.extras.toString().contains("冒险"))

        activity.viewBinding.welfareLl.performClick()
        // The welfare entry opens a page whose address carries /welfareCenter.
        assertTrue(started(activity).extras.toString().contains("/welfareCenter"))
    }

    @Test
    fun switchesToAnotherGameOnTheEvent() {
        val activity = loaded(42)
        // The event names this activity's class and game 44. The open page then reloads itself for
        // game 44 rather than starting a new one.
        EventBus.getDefault().post(SwitchGameEvent(GameDetailActivity::class.java, 44, 1, false))
        awaitUntil { activity.gameDetail?.id == 44L }
        assertEquals("游戏44", activity.viewBinding.titleDes.text.toString())
    }

    // A reply to the first review shows on its detail page, a like counts on the card at once, a review written goes first
    @Test
    fun showsTheFirstReviewAndAnswersIt() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(42)
        val list = activity.viewBinding.recyclerViewComment
        var item: View? = null
        // The first review row is captured once it has been laid out. Its child views are then
        // used for reply, detail and like.
        awaitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.also { item = it } != null }
        assertEquals(View.VISIBLE, activity.viewBinding.gameDetailCommentView.visibility)
        assertEquals("游戏42真好玩", item!!.findViewById<TextView>(R.id.comment_content).text.toString())
        item!!.findViewById<View>(R.id.comment_all).performClick()
        assertEquals(CommentTestActivity::class.java.name, started(activity).component!!.className)

        item!!.findViewById<View>(R.id.comment_reply).performClick()
        // The reply goes through the same edit popup as a new review.
        write(activity, "同感")
        awaitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.gd_reply_sent) }
        item!!.findViewById<View>(R.id.comment_content).performClick()
        // The detail page is built from the intent that the click on the review's text started.
        val detail = Robolectric.buildActivity(CommentDetailActivity::class.java, started(activity)).setup().get()
        val replies = detail.findViewById<RecyclerView>(R.id.reply_list)
        awaitUntil { replies.findViewHolderForAdapterPosition(0) != null }
        awaitUntil { detail.findViewById<TextView>(R.id.comment_content).text.toString() == "游戏42真好玩" }
        // Each reply shows as a name followed by a full-width colon and the text, so only the end
        // is checked.
        assertTrue(replies.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.reply_text).text.endsWith("：同感"))

        item!!.findViewById<View>(R.id.comment_like).performClick()
        val fragment = activity.commentFragment as GameDetailCommentFragment
        @Suppress("UNCHECKED_CAST")
        val reviews = fragment.requireView().findViewById<RecyclerView>(R.id.comment_list).adapter as BaseQuickAdapter<CommentBean, *>
        // The card's like count becomes 4 without reloading the list.
        awaitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.comment_like)?.text?.toString() == "4" }
        fragment.requireView().findViewById<View>(R.id.comment_write).performClick()
        write(activity, "画面很美")
        // A new review is inserted at position 0, which pushes the liked review to index 1. Its
        // count and liked flag are still kept there.
        awaitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.comment_content)?.text?.toString() == "画面很美" }
        assertEquals(4, reviews.data[1].like_num)
        assertTrue(reviews.data[1].liked)
    }

    /** Types text into the open review box and sends it. */
    private fun write(activity: Activity, text: String) {
        var popup: GameCommentEditPopup? = null
        // Waits until an edit popup is a direct child of the decor view, then holds on to it.
        awaitUntil { (activity.window.decorView as ViewGroup).children.firstOrNull { it is GameCommentEditPopup }?.also { popup = it as GameCommentEditPopup } != null }
        popup!!.findViewById<EditText>(R.id.comment_input).setText(text)
        popup!!.findViewById<View>(R.id.comment_send).performClick()
        // Sending closes the popup, and waiting for that keeps later steps from starting before
        // the send has been handled.
        awaitUntil { (activity.window.decorView as ViewGroup).children.none { it is GameCommentEditPopup } }
    }

    @Test
    fun sharesTheGameLink() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(42)
        activity.viewBinding.shareImg.performClick()
        val chooser = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text ends with the game's share link, which is built from the backend's base
        // URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(backend.getBaseUrl() + "/share/game?gameId=42"))
    }

    /**
     * The status of the online game held by the float-ball manager, or null when it holds none.
     */
    private fun onlineStatus() = GameFloatBallManager.getInstance().getGameFloatBean()?.onlineGame?.status

    // The queue rank, then back into a running game and out of it
    @Test
    fun showsTheQueueRankAndReturnsToTheRunningGame() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val queued = loaded(43).viewBinding
        queued.rlStartGame.performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        // Game 43 has one player ahead in the queue.
        assertEquals("排队中，前面还有1人", ShadowToast.getTextOfLatestToast())
        // the page's own button follows the start
        awaitUntil { queued.tvStartGame.text.toString() == "排队中" }
        // The page's own rank label reads 排 1 位.
        assertEquals("排 1 位", queued.tvSortValue.text.toString())
        // the archive panel's rank is not shown without the panel
        assertFalse(queued.tvSortValueV2.isShown)

        val running = loaded(42)
        running.viewBinding.rlStartGame.performClick()
        // Consumes the play intent so that started(back) later sees only the intent started by the
        // return button.
        started(running)
        awaitUntil { onlineStatus() == 5 }
        val back = loaded(42)
        // With a game running, the return and exit buttons replace the start button.
        assertEquals(View.VISIBLE, back.viewBinding.rlStartGameAfter.visibility)
        assertEquals(View.GONE, back.viewBinding.rlStartGame.visibility)
        back.viewBinding.gameDetailReturnGame.performClick()
        assertEquals(PlayGameActivity::class.java.name, started(back).component!!.className)
        back.viewBinding.gameDetailExitGame.performClick()
        // Exiting clears the online game held by the float-ball manager.
        awaitUntil { GameFloatBallManager.getInstance().getGameFloatBean()?.onlineGame == null }
    }

    @Test
    fun showsThePlayTimeRights() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val binding = loaded(60).viewBinding
        awaitUntil { binding.rlUserGameTimeView.visibility == View.VISIBLE }
        // Game 60's exclusive play time is one hour, and the rank label shows the day-pass text
        // instead.
        assertEquals("可用专属时长：1小时", binding.rlUserGameTimeText.text.toString())
        assertEquals("享包日畅玩", binding.tvSortValue.text.toString())
    }

    // A discussion posted in the game's zone; the changelog and its popup
    @Test
    fun opensTheZonePublishAndTheChangelog() {
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        val activity = loaded(60)
        // Zone page 2 is opened directly. It starts the publish screen with zone_id equal to the
        // game id.
        activity.loadZonePage(2)
        val publish = started(activity)
        assertEquals(PublishDiscussActivity::class.java.name, publish.component!!.className)
        assertEquals(60L, publish.getLongExtra("zone_id", 0))
        val binding = activity.viewBinding
        awaitUntil { binding.llChangelog.visibility == View.VISIBLE }
        assertEquals("2024-05-01", binding.tvChangelogDate.text.toString())
        binding.llChangelog.performClick()
        val notes = popupView(activity, R.id.changelog_content) as TextView
        // The changelog's text arrives in the popup after it opens, so the test waits for it.
        awaitUntil { notes.text.toString() == "游戏60更新了新关卡" }
    }

    // Login, a review deleted and refreshed, the start button's state
    @Test
    fun followsLoginCommentAndStartButtonEvents() {
        val activity = loaded(60)
        val bus = EventBus.getDefault()
        // The account signs in after the page has loaded, and the login event below then makes the
        // page load signed-in data such as the MODs.
        SharedPreferenceUtil.token = backend.signIn("13800006000")
        bus.post(LoginSuccessEvent(GameDetailActivity::class.java))
        awaitUntil { activity.viewBinding.leCount.text.toString() == "5" }

        val fragment = activity.commentFragment as GameDetailCommentFragment
        val reviews = fragment.requireView().findViewById<RecyclerView>(R.id.comment_list).adapter!!
        awaitUntil { reviews.itemCount == 1 }
        bus.post(CommentTestDeleteEvent(GameDetailActivity::class.java, 601))
        // The delete event removes the review from the list at once, with no wait.
        assertEquals(0, reviews.itemCount)
        bus.post(RefreshCommentFragmentEvent(GameDetailActivity::class.java, null, 601))
        // The refresh event fetches the reviews again, bringing review 601 back.
        awaitUntil { reviews.itemCount == 1 }

        bus.post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, false))
        // The start-button event sets the button's enabled state synchronously.
        assertFalse(activity.viewBinding.rlStartGame.isEnabled)
        bus.post(RefreshStartGameButtonEvent(GameDetailActivity::class.java, true))
        assertTrue(activity.viewBinding.rlStartGame.isEnabled)
    }
}
