/*
 * Attaches two overlay classes to a BaseActivity's decor view and drives them with touches, clicks
 * and looper time. AdFloatBall's banner is dragged with synthetic MotionEvents. Its vertical
 * offset is kept in CacheMemoryStaticUtils under app_ad_fb_translation_y, so a second ball can
 * restore it, and a touch without movement counts as a tap on the ad image. RewardNoticeManager
 * shows queued task awards in a marquee under the decor view. A click on the marquee opens the
 * growth page and removes it; unclicked notices go away once enough looper time passes.
 */
package com.valvavia.sly.android.view

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.view.marquee.MyMarqueeView
import listener.OnMyClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Overlays of a screen: the floating ad banner and the task-reward notice. */
@RunWith(RobolectricTestRunner::class)
class RoomOverlaysTest {

    /**
     * Built per test instance. The decor view is cast to FrameLayout because the overlays are
     * attached straight to it.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val decor = activity.window.decorView as FrameLayout

    /**
     * Sends one event at x 10 with equal down time and event time; only y varies, and y is what a
     * vertical drag measures.
     */
    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
    }

    @Test
    fun adBannerIsDraggedKeptTappedAndClosed() {
        // Clears the cached offset, so a value left by an earlier test cannot shift the banner
        // before the drag.
        CacheMemoryStaticUtils.remove("app_ad_fb_translation_y")
        val ball = AdFloatBall(activity)
        ball.bindDragListener()
        val clicks = mutableListOf<View?>()
        ball.setOnMyClickListener(object : OnMyClickListener { override fun onClick(v: View?) { clicks.add(v) } })
        val banner = ball.bannerView!!
        assertSame(decor, banner.parent)
        // Runs anything the ball posted to the main looper while attaching, before the touches
        // begin.
        shadowOf(Looper.getMainLooper()).idle()

        // Down at y 50 and up at y 20 move the banner by 20 - 50 = -30, which must be in the cache
        // after the finger lifts.
        touch(banner, MotionEvent.ACTION_DOWN, 50f)
        touch(banner, MotionEvent.ACTION_MOVE, 20f)
        touch(banner, MotionEvent.ACTION_UP, 20f)
        assertEquals(-30f, CacheMemoryStaticUtils.get("app_ad_fb_translation_y", 0f), 0.01f)

        val again = AdFloatBall(activity)
        // A new ball reads -30 back from the cache into its banner's translationY.
        again.restorePosition()
        assertEquals(-30f, again.bannerView!!.translationY, 0.01f)

        // Down and up at the same y make no drag, so the touch counts as a single click reported
        // with the ad image as its view.
        touch(banner, MotionEvent.ACTION_DOWN, 20f)
        touch(banner, MotionEvent.ACTION_UP, 20f)
        assertEquals(R.id.ad_img, clicks.single()?.id)
        banner.findViewById<View>(R.id.ad_close).performClick()
        assertEquals(R.id.ad_close, clicks.last()?.id)

        // hide only sets the banner to GONE; removeBanner then detaches it from the decor view.
        ball.hide()
        assertEquals(View.GONE, banner.visibility)
        ball.removeBanner()
        assertNull(banner.parent)
    }

    @Test
    fun rewardNoticeOpensTheTasksPageAndGoesAwayByItself() {
        // After the first award is enqueued, the marquee can be found in the decor view right
        // away.
        val notice = RewardNoticeManager(activity)
        notice.enqueueAward(TaskAwardBean("growthTask", "完成成长任务", "10"))
        val marquee = decor.findViewById<MyMarqueeView>(R.id.marquee_tip)
        notice.setBottomMargin(40)
        var noticeView: View = marquee
        // Climbs from the marquee to its ancestor directly under the decor view, whose FrameLayout
        // params carry the margin set by setBottomMargin.
        while (noticeView.parent !== decor) noticeView = noticeView.parent as View
        assertEquals(40, (noticeView.layoutParams as FrameLayout.LayoutParams).bottomMargin)

        marquee.performClick()
        // A growthTask award opens WebViewActivity on a URL ending in /myGrowth, and the same
        // click removes the notice.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertTrue(started.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/myGrowth"))
        assertNull(decor.findViewById(R.id.marquee_tip))

        val second = RewardNoticeManager(activity)
        second.enqueueAward(TaskAwardBean("pointTask", "积分到账", "5"))
        // Two identical awards are queued: a notice is still shown 5 s later, and 2 s after that
        // none is left.
        second.enqueueAward(TaskAwardBean("pointTask", "积分到账", "5"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(decor.findViewById<View>(R.id.marquee_tip) != null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(decor.findViewById(R.id.marquee_tip))
    }
}
