/*
 * Starts a local backend through CommunityTestSupport before each test and stops it after. The
 * test opens PostDetailFloatView for post 34 over a BaseActivity, and the view fills its title
 * asynchronously, so the test waits for non-empty text before asserting. The rich editor is
 * expected to load the editor URL in view-only mode, and the close button is expected to remove
 * the floating layout from the decor view.
 */
package com.valvavia.sly.android.view

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.http.HttpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S4: the floating post shows the post's title over the screen and closes on its close button. */
@RunWith(RobolectricTestRunner::class)
class PostDetailFloatViewTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = CommunityTestSupport.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun showsThePostAndCloses() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        PostDetailFloatView(host, 34)
        val title = host.window.decorView.findViewById<TextView>(R.id.tv_post_title)
        // The wait covers the asynchronous fetch; reading the title right after construction could
        // find empty text.
        CommunityTestSupport.waitUntil { title.text.isNotEmpty() }

        // The expected title is the backend's text for post id 34.
        assertEquals("帖子34", title.text.toString())
        assertEquals(View.VISIBLE, title.visibility)
        val editor = host.window.decorView.findViewById<RichEditor>(R.id.rich_Editor)
        // lastLoadedUrl is the last URL handed to the WebView; the view-only flag must be appended
        // as the query ?viewOnly=1.
        assertEquals(HttpUtil.getRichEditorUrl() + "?viewOnly=1", shadowOf(editor).lastLoadedUrl)

        host.window.decorView.findViewById<View>(R.id.close_tv).performClick()
        // drag_ll is looked up as the floating view's root; a null result means it was detached
        // from the decor view.
        assertNull(host.window.decorView.findViewById<View>(R.id.drag_ll))
    }
}
