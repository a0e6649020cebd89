/*
 * Checks two results DeviceUtil keeps between calls under Robolectric. For the Android id, the
 * empty answer changes only when a valid id is set, and the first such id stays. For package info,
 * a second lookup by the same name returns the same object, and an unknown name gives null.
 */
package com.valvavia.analytics.android.sdk.util

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceUtilTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun androidIdIsReadOnceAndOnlyAValidIdReplacesIt() {
        // The id written to secure settings here must come back from getAndroid as an empty
        // string.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        assertEquals("", DeviceUtil.getAndroid(context))

        DeviceUtil.setAndroidId("0000000000000000")
        assertEquals("", DeviceUtil.getAndroid(context))

        // Both ids are valid, but only the first one set is kept. The assert below fails if the
        // second one replaces it.
        DeviceUtil.setAndroidId("a1b2c3d4e5f60718")
        DeviceUtil.setAndroidId("ffffeeeeddddcccc")
        assertEquals("a1b2c3d4e5f60718", DeviceUtil.getAndroid(context))
    }

    @Test
    fun packageInfoIsCachedByName() {
        val first = DeviceUtil.getPackageInfo(context, context.packageName, 0)
        assertEquals(context.packageName, first.packageName)
        assertSame(first, DeviceUtil.getPackageInfo(context, context.packageName, 0))
        assertNull(DeviceUtil.getPackageInfo(context, "no.such.app", 0))
    }
}
