/*
 * Opens the home page through HomeScreenSupport and reads the recommend feed's component views in
 * order. It checks which card types the server's sections build and how many items each card
 * fills. The first test picks views by position, so its expected type list and the indexes used
 * after it must change together. The second test refreshes the guess-you-like list, triggers load
 * more and counts items per card, with a hidden card counted as 0. The third builds a
 * TopBannerView on its own and loads one section into it.
 */
package com.valvavia.sly.android.fragment

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.view.TopBannerView
import com.valvavia.sly.android.view.homerecommend.AmwayWallView
import com.valvavia.sly.android.view.homerecommend.ComponentRoomRecommendView
import com.valvavia.sly.android.view.homerecommend.BannerView
import com.valvavia.sly.android.view.homerecommend.GameIndexBannerView
import com.valvavia.sly.android.view.homerecommend.GameListView
import com.valvavia.sly.android.view.homerecommend.GameVideoRoomView
import com.valvavia.sly.android.view.homerecommend.GuessLikeListView
import com.valvavia.sly.android.view.homerecommend.HotPostView
import com.valvavia.sly.android.view.homerecommend.HotTopicCardView
import com.valvavia.sly.android.view.homerecommend.MainRecommendView
import com.valvavia.sly.android.view.homerecommend.MemberAreaView
import com.valvavia.sly.android.view.homerecommend.NewGameAppointmentView
import com.valvavia.sly.android.view.homerecommend.OneTopicCardView
import com.valvavia.sly.android.view.homerecommend.OperationRecommendView
import com.valvavia.sly.android.view.homerecommend.RelayPlayView
import com.valvavia.sly.android.view.homerecommend.TopBannerView2
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecommendFeedTest {

    private val screen = HomeScreenSupport()

    @After
    fun close() {
        screen.close()
    }

    // The feed builds the server's sections
    // and each card fills itself from its own request.
    @Test
    fun theFeedShowsTheServersSections() {
        screen.open()
        // A second settle gives each card's own request more time to answer and post its data
        // before the feed is read.
        screen.settle()
        val feed = screen.feed()
        // The order follows the server's sections. Two GameVideoRoomView entries sit at indexes 4
        // and 5, and every index used below depends on this list.
        assertEquals(
            listOf("ComponentFixedHeaderView", "TopBannerView2", "GameIndexBannerView", "GuessLikeListView", "GameVideoRoomView", "GameVideoRoomView", "GameListView",
                "OneTopicCardView", "HotTopicCardView", "HotSocietyView", "BannerView", "H5RecommendView", "H5HotView", "CardActivityView", "IconRecommendView"),
            feed.map { it.javaClass.simpleName }
        )
        val top = feed[1] as TopBannerView2
        // realCount counts the banner's items without the extra pages a looping banner adds, so 3
        // means three images.
        assertEquals(3, (top.viewBinding!!.banner.adapter as BannerAdapter<*, *>).realCount)
        assertEquals(8, top.viewBinding!!.recycler.adapter!!.itemCount)
        // the banner and the icon grid stand one above the other, both shown
        assertTrue(top.viewBinding!!.banner.isShown && top.viewBinding!!.recycler.isShown)
        // The grid's top must be at or below the banner's bottom, so the two do not overlap.
        assertTrue(top.viewBinding!!.recycler.top >= top.viewBinding!!.banner.bottom)

        val gameBanner = feed[2] as GameIndexBannerView
        assertEquals("游戏2001", gameBanner.viewBinding!!.titleText.text.toString())
        // The game banner must show 游戏2001 as its title and list five games.
        assertEquals(5, gameBanner.viewBinding!!.gameList.adapter!!.itemCount)

        assertEquals(5, (feed[3] as GuessLikeListView).viewBinding!!.rvGuessLike.adapter!!.itemCount)

        // The "guess you like" card takes the game after the list's five; the other card its section's.
        val card = feed[4] as GameVideoRoomView
        // The guess list above holds five games, so this card shows the next one, 游戏2006, with no
        // rooms yet.
        assertEquals("游戏2006", card.viewBinding!!.tvGameName.text.toString())
        assertEquals(View.VISIBLE, feed[5].visibility)
        assertEquals("房间:0", card.viewBinding!!.tvRooms.text.toString())
        card.viewBinding!!.llRooms.performClick()
        val detail = shadowOf(screen.host).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, detail.component?.className)
        // Tapping the rooms row opens GameDetailActivity for game 2006 on tab_index 1. The 0
        // defaults make a missing extra fail the check.
        assertEquals(2006L, detail.getLongExtra("game_id", 0))
        assertEquals(1, detail.getIntExtra("tab_index", 0))

        val rank = feed[6] as GameListView
        assertEquals(5, rank.viewBinding!!.rvRankList.adapter!!.itemCount)
        // Checking the new-games button switches the ranking. settle lets its request answer, so
        // the first row clicked next comes from the new list and opens game 2045.
        rank.viewBinding!!.rgRankType.check(R.id.iv_selected_new)
        screen.settle()
        val ranks = rank.viewBinding!!.rvRankList.adapter as BaseQuickAdapter<*, *>
        ranks.getOnItemClickListener()!!.onItemClick(ranks, rank, 0)
        assertEquals(2045L, shadowOf(screen.host).nextStartedActivity.getLongExtra("game_id", 0))
    }

    // Pulled up, the feed loads its next page, also after the "guess you like" list was refreshed;
    // every card fills from the server's topics, games, images, rooms and posts
    // (最近游玩 and 热门社团 stay hidden: nothing played, no society yet).
    @Test
    fun theFeedsLaterPagesShowTheirCards() {
        screen.open()
        screen.settle()
        // Refreshing guess-you-like first checks that load more still works after that list has
        // reloaded.
        screen.feed().filterIsInstance<GuessLikeListView>().single().viewBinding!!.llRefresh.performClick()
        screen.settle()
        // autoLoadMore starts the refresh layout's load more. idleFor advances the main looper's
        // clock two seconds so delayed work it posted runs, and settle then lets the requests
        // answer.
        screen.recommend().binding!!.swipeRefreshLayout.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.settle()
        val feed = screen.feed()
        // Counts a card's items: 0 when the card is not shown, realCount for a BannerView, and
        // otherwise the item count of its home_card_list. single fails if the type appears more or
        // less than once in the feed.
        fun items(type: Class<out View>): Int {
            val card = feed.single { type.isInstance(it) }
            return if (!card.isShown) 0 else if (card is BannerView) (card.findViewById<Banner<*, *>>(R.id.home_banner).adapter as BannerAdapter<*, *>).realCount
            else card.findViewById<RecyclerView>(R.id.home_card_list).adapter!!.itemCount
        }
        assertEquals(1, items(OneTopicCardView::class.java))
        assertEquals(4, items(HotTopicCardView::class.java))
        assertEquals(10, items(NewGameAppointmentView::class.java))
        assertEquals(4, items(AmwayWallView::class.java))
        assertEquals(4, items(ComponentRoomRecommendView::class.java))
        assertEquals(6, items(MemberAreaView::class.java))
        assertEquals(8, items(OperationRecommendView::class.java))
        assertEquals(4, items(RelayPlayView::class.java))
        assertEquals(1, items(MainRecommendView::class.java))
        assertEquals(5, items(HotPostView::class.java))
        // These cards are matched by simple name. A card missing from the feed leaves its key out
        // and the maps differ. A card appearing twice makes single inside items fail.
        val cards = mapOf("IconRecommendView" to 8, "BannerView" to 3, "H5RecommendView" to 1, "H5HotView" to 8,
            "CardActivityView" to 3, "AnnouncementView" to 3, "BannerTwoView" to 2, "HotRecommendView" to 4)
        assertEquals(cards, feed.filter { it.javaClass.simpleName in cards }.associate { it.javaClass.simpleName to items(it.javaClass) })
    }

    // The top banner loads its section and pages through its images.
    @Test
    fun theTopBannerShowsItsSection() {
        screen.open()
        // The banner is built on the host activity without being added to any layout. Its
        // visibility and adapter are read after settle lets the section request answer.
        val banner = TopBannerView(screen.host)
        banner.loadSection("XW_home_banner")
        screen.settle()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(3, (banner.viewBinding!!.banner.adapter as BannerAdapter<*, *>).realCount)
    }
}
