/*
 * Registers two I-frame listeners with EventCenterNotifier under their interface, one of them
 * twice, and fires the event. It then removes one of them and fires again, to check that the
 * removed listener is no longer called.
 */
package com.talletia.ucsp.vtcoresdk.jni

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventCenterNotifierTest {

    @Test
    fun nativeEventsReachTheListenersOfTheirInterfaceUntilRemoved() {
        val got = mutableListOf<String>()
        val failing = EventCenterNotifier.onRecvNewIFrameListener { _, _ -> throw IllegalStateException("listener fault") }
        val frames = EventCenterNotifier.onRecvNewIFrameListener { a, b -> got.add("frame $a,$b") }
        EventCenterNotifier.addListener(EventCenterNotifier.onRecvNewIFrameListener::class.java, failing)
        EventCenterNotifier.addListener(EventCenterNotifier.onRecvNewIFrameListener::class.java, frames)
        EventCenterNotifier.addListener(EventCenterNotifier.onRecvNewIFrameListener::class.java, frames)
        try {
            // a throwing listener does not keep the others from the event; one registration, one call
            EventCenterNotifier.onRecvNewIFrame(3, 7)
            assertEquals(listOf("frame 3,7"), got)

            EventCenterNotifier.removeListener(EventCenterNotifier.onRecvNewIFrameListener::class.java, frames)
            EventCenterNotifier.onRecvNewIFrame(4, 8)
            assertEquals(listOf("frame 3,7"), got)
        } finally {
            // The listeners are registered through the class, not through an instance, so failing
            // is removed in finally to keep it away from other tests.
            EventCenterNotifier.removeListener(EventCenterNotifier.onRecvNewIFrameListener::class.java, failing)
        }
    }
}
