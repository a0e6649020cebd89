/*
 * Drives SocietyCreationActivity through the avatar flow under Robolectric. A picked file is fed
 * back as the pick result, and the test checks that the activity then starts uCrop's activity for
 * a result. A real JPEG is then fed back as the crop output, and the test fills in the name and
 * taps create. Once the activity is finishing, the test asks the test backend for the user's
 * society through RecommendHotSocietyView.SocietyRequestCallback and checks the avatar URL it
 * reports. A fresh backend is started before the test and stopped after it.
 */
package com.valvavia.sly.android.activity.society

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import backend.BackendServer
import base.HttpClient
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.RecommendHotSocietyView
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Images: a picked picture goes to the cropper, and the cropped one is sent as the society's avatar.
 * Needs surefire's argLine to open java.io to Robolectric (ImageView.setImageURI on a file).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocietyAvatarCropTest {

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
    fun theCroppedAvatarGoesWithTheSociety() {
        val activity = Robolectric.buildActivity(SocietyCreationActivity::class.java).setup().get()
        // These 16 bytes, each of value 1, are not a valid image; only the file's Uri matters for
        // the pick step, which must pass it on to the cropper.
        val picked = File(activity.cacheDir, "picked.jpg").apply { writeBytes(ByteArray(16) { 1 }) }
        // The request code is read from the activity itself, so the test follows whatever code the
        // activity uses when it launches the picker.
        deliverResult(activity, activity.pickRequestCode, Intent().setData(Uri.fromFile(picked)))
        // The shadow records every start-for-result; this call takes the next recorded one, which
        // must be the uCrop launch with UCrop.REQUEST_CROP.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UCropActivity::class.java.name, crop.intent.component?.className)
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)

        val cropped = File(activity.cacheDir, "cropped.jpg")
        // Unlike the picked file, this is a real 8x8 JPEG, so it can be decoded when the activity
        // shows the cropped avatar.
        cropped.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // UCrop.EXTRA_OUTPUT_URI is the extra from which UCrop.getOutput reads the cropped image's
        // Uri.
        deliverResult(activity, UCrop.REQUEST_CROP, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))
        activity.viewBinding.etName.setText("星火社")
        activity.viewBinding.btnCreate.performClick()
        // The activity finishing is taken as the sign that the create request has completed.
        CommunityTestSupport.waitUntil { activity.isFinishing }

        // Written from the request callback and polled by the waitUntil below.
        var mine: MySocietyBean? = null
        val url = HttpUtil.buildUrl(ApiEndpoints.MY_SOCIETY_PATH)
        val listener = object : RequestListener {
            override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
                // The safe cast leaves mine null for a null item or any other data type, so the
                // wait keeps going.
                mine = item?.data as? MySocietyBean
            }
        }
        // Queries the user's society the way RecommendHotSocietyView does, with request code 1 and
        // the shared common parameters.
        HttpClient.post(url, ApiRequestUtil.addCommonParamsFor(hashMapOf(), true), RecommendHotSocietyView.SocietyRequestCallback(listener, 1, url))
        CommunityTestSupport.waitUntil { mine != null }
        // The backend is expected to serve the uploaded avatar under the new society's number:
        // baseUrl + "/static/society/100001.jpg".
        assertEquals("${SharedPreferenceUtil.baseUrl}/static/society/100001.jpg", mine?.societyInfoResult?.society?.showAvatar)
    }

    /**
     * onActivityResult is protected in Activity, so it is reached by reflection. Method.invoke
     * still dispatches to the subclass's override, and the result is always RESULT_OK.
     */
    private fun deliverResult(activity: Activity, requestCode: Int, data: Intent) {
        val method = Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        method.isAccessible = true
        method.invoke(activity, requestCode, Activity.RESULT_OK, data)
    }
}
