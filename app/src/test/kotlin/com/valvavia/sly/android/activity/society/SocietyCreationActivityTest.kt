/*
 * Fills in SocietyCreationActivity's form, taps create against the test backend, and checks the
 * result code and society number handed back to the caller. It then opens SocietyDetailActivity
 * through its launch helper with that number and waits for the page to load the name from the
 * backend.
 */
package com.valvavia.sly.android.activity.society

import android.app.Activity
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.community.CommunityTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Creating a society sends the form, the caller gets the new society's number back, and its page shows its name. */
@RunWith(RobolectricTestRunner::class)
class SocietyCreationActivityTest {

    /**
     * Assigned before each test and stopped after it, so no backend state carries over.
     */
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
    fun createsTheSocietyAndHandsBackItsNumber() {
        val activity = Robolectric.buildActivity(SocietyCreationActivity::class.java).setup().get()
        val binding = activity.viewBinding
        binding.etName.setText("星火社")
        binding.etIntroduction.setText("一起玩")
        // Ticking the ctvPartPerson option must reveal the llApplyCondition panel; the assertion
        // checks the panel became visible.
        binding.ctvPartPerson.performClick()
        assertEquals(View.VISIBLE, binding.llApplyCondition.visibility)

        binding.btnCreate.performClick()
        // Creation completes asynchronously, and the activity is expected to call finish once the
        // backend answers.
        CommunityTestSupport.waitUntil { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The number comes back as a String extra, not a number: "100001".
        assertEquals("100001", shadowOf(activity).resultIntent.getStringExtra("societyNo"))

        // The finished activity serves only as the context. Its startActivity call is recorded by
        // the shadow, and the next line builds the detail page from that recorded intent, so the
        // page gets exactly the extras that launch put in.
        SocietyDetailActivity.launch(activity, "100001")
        val page = Robolectric.buildActivity(SocietyDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val name = page.findViewById<TextView>(R.id.tv_society_name)
        // The name is filled in only after the detail request returns, so the test polls until the
        // view is no longer empty.
        CommunityTestSupport.waitUntil { name.text.isNotEmpty() }
        assertEquals("星火社", name.text.toString())
    }
}
