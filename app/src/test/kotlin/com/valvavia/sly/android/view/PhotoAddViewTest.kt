/*
 * Builds PhotoAddView with a limit of one picture, set through an XML attribute. A picked picture
 * is then fed in the way an activity result would arrive: an EventBus message carrying the request
 * code and an intent whose data is a file URI. After the main looper runs and the view is laid
 * out, the picture's path is expected in uploadImages. Because the limit is reached, the adapter
 * is expected to have no footer.
 */
package com.valvavia.sly.android.view

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Pictures picked for a post appear in the row, and the add button goes at the limit. */
@RunWith(RobolectricTestRunner::class)
class PhotoAddViewTest {

    @Test
    fun addsPickedPictures() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // A pav_maxCount of 1 means a single picked picture already reaches the limit.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.pav_maxCount, "1").build()
        val view = PhotoAddView(host, attrs)
        // Sixteen zero bytes are enough to make a readable file; its content is never inspected.
        val picture = File(host.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(16)) }

        val result = Intent().setData(Uri.fromFile(picture))
        // The pair's first value must equal PhotoAddView.REQUEST_CODE, and the event name is the
        // string the view is expected to react to.
        EventBus.getDefault().post(EventMessage("EVENT_ON_ACTIVITY_RESULT", Pair(PhotoAddView.REQUEST_CODE, result)))
        // Idling runs anything the event posted to the main looper before the view is laid out and
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        CommunityTestSupport.layout(view)

        assertEquals(listOf(picture.absolutePath), view.uploadImages)
        val adapter = view.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        assertFalse(adapter.hasFooterLayout())
    }
}
