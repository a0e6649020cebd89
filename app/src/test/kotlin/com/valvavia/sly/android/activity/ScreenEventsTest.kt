/*
 * A BaseActivity subclass records what its two overridable hooks receive. The test posts a
 * MessageEvent on the default EventBus, then delivers first a canceled and then an OK result for
 * request code 23. Only the OK result is forwarded, as an EventMessage holding the request code
 * and the same data Intent. After destroy, a posted event is no longer recorded.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Screens get event-bus messages and OK activity results while they live. */
@RunWith(RobolectricTestRunner::class)
class ScreenEventsTest {

    /**
     * The lists fill in delivery order, so the test reads them by index.
     */
    class ListeningScreen : BaseActivity() {
        val messages = mutableListOf<EventMessage>()
        val events = mutableListOf<MessageEvent>()

        override fun onEventMessage(eventMessage: EventMessage) {
            messages.add(eventMessage)
        }

        override fun onMessageEvent(messageEvent: MessageEvent) {
            events.add(messageEvent)
        }
    }

    @Test
    fun busMessagesAndOkResultsReachTheScreen() {
        val controller = Robolectric.buildActivity(ListeningScreen::class.java).setup()
        val screen = controller.get()

        val event = MessageEvent(ListeningScreen::class.java)
        EventBus.getDefault().post(event)
        // The check runs right after post, so the event must be delivered on the posting thread.
        assertEquals(listOf(event), screen.events)

        val request = Intent(Intent.ACTION_PICK)
        val data = Intent().putExtra("picked", "a")
        @Suppress("DEPRECATION")
        screen.startActivityForResult(request, 23)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // A canceled result forwards nothing.
        assertEquals(0, screen.messages.size)
        screen.startActivityForResult(request, 23)
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        assertEquals(1, screen.messages.size)
        assertEquals("EVENT_ON_ACTIVITY_RESULT", screen.messages[0].code)
        // The forwarded data is a Pair of request code and the very Intent returned, hence
        // assertSame.
        val result = screen.messages[0].data as Pair<*, *>
        assertEquals(23, result.first)
        assertSame(data, result.second)

        controller.pause().stop().destroy()
        EventBus.getDefault().post(MessageEvent())
        // The count stays at one because the destroyed screen no longer receives bus events.
        assertEquals(1, screen.events.size)
    }
}
