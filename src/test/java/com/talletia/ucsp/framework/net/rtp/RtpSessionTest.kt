/*
 * Sends RTP over loopback UDP between two RtpSessions and checks the fields of each packet that
 * arrives; one session listens on a free port and accepts payload type 96 only. A second test
 * encodes a packet with a CSRC, an extension and padding, then decodes it back.
 */
package com.talletia.ucsp.framework.net.rtp

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RtpSessionTest {

    @Test
    fun packetsSentToTheSessionArriveWithTheirHeaderAndOnlyAcceptedPayloadTypes() {
        // Port 0 makes the system pick a free port; the socket closes at once, so the receiver can
        // bind that port through getDefaultLocalPort.
        val freePort = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val receiver = object : RtpSession() {
            override fun getDefaultLocalPort() = freePort
        }
        val got = LinkedBlockingQueue<RtpPacket>()
        receiver.setListener { _, packet -> got.add(packet) }
        receiver.setReceiveMode(RtpSession.RECEIVE_MODE_ACCEPT_SOME)
        receiver.addToAcceptList(96)
        val sender = RtpSession()
        sender.addDestination("127.0.0.1", freePort)
        try {
            receiver.start()
            assertTrue(receiver.isValid)
            sender.sendPacket("dropped".toByteArray(), 97, false, 3000)
            sender.sendPacket("first".toByteArray(), 96, false, 3000)
            sender.sendPacket("second".toByteArray(), 96, true, 3000)

            val first = got.poll(5, TimeUnit.SECONDS)!!
            val second = got.poll(5, TimeUnit.SECONDS)!!
            assertEquals("first", String(first.payloadBytes))
            assertEquals("second", String(second.payloadBytes))
            assertEquals(listOf(96, 96), listOf(first.pt.toInt(), second.pt.toInt()))
            assertEquals(listOf(0, 1), listOf(first.m.toInt(), second.m.toInt()))
            // The numbers are 2 and 3, not 1 and 2, because the sender numbers every packet it
            // sends and the dropped type-97 packet took the first one.
            assertEquals(listOf(2, 3), listOf(first.seq, second.seq))
            assertEquals(3000L, second.timestamp - first.timestamp)
            assertEquals(first.ssrc, second.ssrc)
            // No further packet within 200 ms shows that the type-97 packet was filtered out
            // rather than late.
            assertNull(got.poll(200, TimeUnit.MILLISECONDS))
        } finally {
            receiver.stop()
            sender.stop()
        }
    }

    @Test
    fun extensionAndPaddingAreSplitOffThePayload() {
        // The packet carries one CSRC, an extension of type 0x0BE with four bytes, and three
        // padding bytes; the last of these, 3, is the padding count as RTP reads it.
        val data = RtpPacket.encode("media".toByteArray(), 96, true, 7, 160, 0x1234,
            intArrayOf(0x55), 0x0BE, byteArrayOf(1, 2, 3, 4), byteArrayOf(0, 0, 3))
        val packet = RtpPacket()
        assertTrue(packet.decode(data))
        assertEquals(listOf(1, 1, 1), listOf(packet.x.toInt(), packet.p.toInt(), packet.cc.toInt()))
        assertEquals(0x55L, packet.csrc[0])
        assertEquals(0x0BE, packet.extensionType)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), packet.extensionBytes)
        assertEquals("media", String(packet.payloadBytes))
        // a 12-byte header alone, or another version, is not a packet
        assertTrue(!RtpPacket().decode(data.copyOf(12)))
        // A first byte of 0x40 sets the top two bits to 01, which is version 1, while RTP packets
        // carry version 2.
        assertTrue(!RtpPacket().decode(byteArrayOf(0x40) + data.copyOfRange(1, data.size)))
    }
}
