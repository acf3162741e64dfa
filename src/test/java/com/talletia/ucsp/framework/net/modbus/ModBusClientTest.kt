package com.talletia.ucsp.framework.net.modbus

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ModBusClientTest {

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun readRequestGoesOutFramedAndSplitRepliesComeBackParsed() {
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        server.soTimeout = 5000
        val client = ModBusClient()
        val replies = LinkedBlockingQueue<ModBusMessage>()
        client.setModBusClientListener { _, message -> replies.add(message) }
        try {
            client.connect("127.0.0.1", server.localPort)
            val peer = server.accept()
            peer.soTimeout = 5000

            client.readWord(0x0102.toShort(), 2)
            val request = ByteArray(12)
            DataInputStream(peer.getInputStream()).readFully(request)
            // head 4, length 6 (identifier + function code + address + count), identifier 1, function 3
            assertArrayEquals(bytes(0, 0, 0, 0, 0, 6, 1, 3, 0x01, 0x02, 0, 2), request)

            // read-word reply (registers 42 and -2), cut after its ninth byte; then a read-bit reply
            // (coils 0,2 and 9 set) and an error reply in one piece
            val wordReply = bytes(0, 0, 0, 0, 0, 7, 1, 3, 4, 0x00, 0x2A, 0xFF, 0xFE)
            val bitReply = bytes(0, 0, 0, 0, 0, 5, 1, 1, 2, 0x05, 0x02)
            val errorReply = bytes(0, 0, 0, 0, 0, 3, 1, 0x83, 0x02)
            val out = peer.getOutputStream()
            out.write(wordReply, 0, 9); out.flush()
            Thread.sleep(100)
            out.write(wordReply.copyOfRange(9, wordReply.size) + bitReply + errorReply); out.flush()

            val word = replies.poll(5, TimeUnit.SECONDS)!!
            assertEquals(ModBusMessage.FUNCTION_CODE_READ_WORD, word.functionCode)
            assertArrayEquals(shortArrayOf(42, -2), (word.dataParser as ReadWordResultParser).words)

            val bit = replies.poll(5, TimeUnit.SECONDS)!!
            val coils = (bit.dataParser as ReadBitResultParser).bits
            assertEquals(listOf(0, 2, 9), coils.indices.filter { coils[it] })

            val error = replies.poll(5, TimeUnit.SECONDS)!!
            assertEquals(ModBusMessage.ERROR_CODE_READ_WORD, error.functionCode)
            assertArrayEquals(bytes(0x02), error.data)
            assertNull(error.dataParser)
            // the client closes first: a peer close racing a local disconnect can deadlock TcpClient
            client.disconnect()
            peer.close()
        } finally {
            client.disconnect()
            server.close()
        }
    }

    @Test
    fun replyCutInsideItsLengthFieldIsKeptForTheNextChunk() {
        val client = ModBusClient()
        val replies = mutableListOf<ModBusMessage>()
        client.setModBusClientListener { _, message -> replies.add(message) }
        // the connection hands each received chunk on as it comes: here the reply's first five bytes, then the rest
        val wordReply = bytes(0, 0, 0, 0, 0, 7, 1, 3, 4, 0x00, 0x2A, 0xFF, 0xFE)
        client.onTcpClientConnectionRecv(null, wordReply.copyOfRange(0, 5))
        client.onTcpClientConnectionRecv(null, wordReply.copyOfRange(5, wordReply.size))
        client.disconnect()
        assertEquals(1, replies.size)
        assertArrayEquals(shortArrayOf(42, -2), (replies[0].dataParser as ReadWordResultParser).words)
    }

    @Test
    fun malformedFramesAndRequestsAreRefused() {
        // shorter than a header, or a length field of 0xFFFF
        assertNull(ModBusMessage.decodeMessageBytes(bytes(0, 0, 0, 0, 0, 2, 1)))
        assertNull(ModBusMessage.decodeMessageBytes(bytes(0, 0, 0, 0, 0xFF, 0xFF, 1, 3, 0)))
        // a read reply whose byte count runs past the data decodes, but its parser finds nothing
        val cut = ModBusMessage.decodeMessageBytes(bytes(0, 0, 0, 0, 0, 5, 1, 3, 4, 0, 1))
        assertNotNull(cut)
        assertNull((cut!!.dataParser as ReadWordResultParser).words)
        // 10 coils need 2 value bytes
        assertNull(ModBusMessage.writeBitsMessageBytes(0, 10, bytes(0xFF)))
        assertEquals(15, ModBusMessage.writeBitsMessageBytes(0, 10, bytes(0xFF, 0x03))!!.size)
        assertNull(ModBusMessage.messageBytes(bytes(0, 0, 0), 1, 3, ByteArray(0)))
    }
}
