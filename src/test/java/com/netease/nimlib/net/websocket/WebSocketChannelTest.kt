/*
 * Tests WebSocketChannel against a local secure WebSocket server that has two upgrade responses
 * queued for each test. A pipeline handler turns each channel callback into a string in events,
 * and the server records received frames and close handshakes in serverGot, so tests poll those
 * queues with timeouts instead of sleeping. Channels connect through connect and then
 * transport.connect, take their event loop from the config, and are all closed in stop together
 * with the server and the loop. The tests cover opening, writing, reading, closing once from
 * either side, closing before the upgrade arrives, and failing to connect.
 */
package com.netease.nimlib.net.websocket

import com.netease.nimlib.net.channel.base.ChannelFuture
import com.netease.nimlib.net.channel.base.ChannelHandler
import com.netease.nimlib.net.common.ConnectionConfig
import com.netease.nimlib.net.common.NetworkException
import com.netease.nimlib.push.net.lbs.LinkAddress
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import testing.LocalWss

/** The channel against a local wss server: connect, write, read, close, failure. */
@RunWith(RobolectricTestRunner::class)
class WebSocketChannelTest {
    private val server = LocalWss.server()
    private val serverSockets = LinkedBlockingQueue<WebSocket>()
    private val serverGot = LinkedBlockingQueue<String>()  // what the server receives
    private val events = LinkedBlockingQueue<String>()     // what the handler sees
    private val opened = LinkedBlockingQueue<WebSocket>()
    private val caught = LinkedBlockingQueue<Throwable>()
    /**
     * Every channel created is kept here so that stop can close it even when a test fails.
     */
    private val channels = mutableListOf<WebSocketChannel>()
    /**
     * Single-thread executor handed to the channels as their event loop through the config.
     */
    private val loop = Executors.newSingleThreadExecutor()
    private val config = ConnectionConfig().apply { eventLoop = loop }

    init {
        // Two upgrades are queued because closesOnceByServerOrClose opens two channels. Each
        // server socket is recorded on open. On a close frame the server records the code and
        // reason and answers with 1000.
        repeat(2) { server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { serverSockets.add(webSocket) }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) { serverGot.add(bytes.utf8()) }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                serverGot.add("close $code $reason")
                webSocket.close(1000, null)
            }
        })) }
    }

    /**
     * Closes every channel before the server and the event loop. Closing a channel that is already
     * closed must be harmless, as closesOnceByServerOrClose checks.
     */
    @After fun stop() {
        channels.forEach { it.close() }
        server.shutdown()
        loop.shutdown()
    }

    /**
     * Builds a channel whose open callback records the WebSocket, adds a handler that logs each
     * callback along with the channel's open state, calls connect with a 5000 timeout and then
     * connects the transport to port.
     */
    private fun channel(port: Int = server.port) = WebSocketChannel(config) { opened.add(it) }.also { ch ->
        channels.add(ch)
        ch.pipeline.addLast(object : ChannelHandler {
            override fun channelActive() { events.add("active ${ch.isOpen}") }
            // The whole backing array is turned into text, and readsFromServer shows it holds
            // exactly one frame's bytes.
            override fun channelRead(buffer: ByteBuffer) { events.add("read " + String(buffer.array())) }
            override fun channelReadComplete() { events.add("complete") }
            override fun exceptionCaught(cause: Throwable) { caught.add(cause); events.add("caught ${cause.javaClass.simpleName}") }
            override fun channelInactive() { events.add("inactive") }
        })
        ch.connect(null, 5000)
        ch.transport.connect(InetSocketAddress("localhost", port))
    }

    /**
     * Waits up to five seconds; null means no event arrived.
     */
    private fun next() = events.poll(5, SECONDS)

    /**
     * channelActive must already see the channel as open.
     */
    private fun connected() = channel().also { assertEquals("active true", next()) }

    @Test
    fun connects() {
        val ch = connected()
        assertTrue(ch.isOpen)
        assertTrue(opened.poll(5, SECONDS) != null)
        assertTrue(serverSockets.poll(5, SECONDS) != null)
    }

    @Test
    fun writesToServer() {
        val ch = connected()
        for (text in listOf("hello", "second message")) {
            val future = ChannelFuture(ch)
            ch.transport.writeAndFlush(ByteBuffer.wrap(text.toByteArray()), future)
            // The future has succeeded by the time writeAndFlush returns.
            assertTrue(future.isSuccess)
            assertEquals(text, serverGot.poll(5, SECONDS))
        }
        val empty = ChannelFuture(ch)
        // An empty buffer succeeds too.
        ch.transport.writeAndFlush(ByteBuffer.allocate(0), empty)
        assertTrue(empty.isSuccess)
        // no socket: nothing is sent and the future stays open
        val idle = WebSocketChannel(config, null)
        val never = ChannelFuture(idle)
        idle.transport.writeAndFlush(ByteBuffer.wrap("lost".toByteArray()), never)
        assertFalse(never.isDone)
    }

    @Test
    fun readsFromServer() {
        connected()
        val socket = serverSockets.poll(5, SECONDS)!!
        socket.send("first".encodeUtf8())
        socket.send("and the second".encodeUtf8())
        // Each server frame gives one read followed by one complete, in the order the frames were
        // sent.
        assertEquals(listOf("read first", "complete", "read and the second", "complete"), List(4) { next() })
    }

    @Test
    fun closesOnceByServerOrClose() {
        val byServer = connected()
        // The server closes first; the channel goes inactive and answers with its own close frame.
        serverSockets.poll(5, SECONDS)!!.close(1000, "bye")
        assertEquals("inactive", next())
        assertEquals("close 1000 Closing Connection", serverGot.poll(5, SECONDS))  // the channel's answer
        val byClose = connected()
        byClose.close()
        assertEquals("inactive", next())
        assertEquals("close 1000 Closing Connection", serverGot.poll(5, SECONDS))
        for (ch in listOf(byServer, byClose)) {
            assertFalse(ch.isOpen)
            // Closing an already closed channel must not fire channelInactive again.
            ch.close()
        }
        assertNull(events.poll(500, MILLISECONDS))  // no second inactive
    }

    @Test
    fun closedWhileConnectingStaysInactive() {
        val slow = LocalWss.server()
        // The 500 ms header delay keeps the upgrade pending long enough to close the channel
        // first.
        slow.enqueue(MockResponse().setHeadersDelay(500, MILLISECONDS).withWebSocketUpgrade(object : WebSocketListener() {
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                serverGot.add("close $code $reason")
                webSocket.close(1000, null)
            }
        }))
        val ch = channel(slow.port)
        ch.close()
        assertEquals("close 1000 Closing Connection", serverGot.poll(5, SECONDS))  // the late socket is closed
        assertNull(events.poll(500, MILLISECONDS))  // and never turns active
        assertFalse(ch.isOpen)
        slow.shutdown()
    }

    @Test
    fun failsWithNothingListening() {
        // Binding port 0 and closing the socket at once gives a port where nothing is listening.
        val port = ServerSocket(0).use { it.localPort }
        val ch = channel(port)
        // The connect failure reaches the handler as a NetworkException that names the WebSocket
        // protocol and has the ConnectException as its cause.
        assertEquals("caught NetworkException", next())
        val e = caught.poll() as NetworkException
        assertEquals(LinkAddress.Protocol.WEBSOCKET, e.protocol)
        assertTrue(e.cause is ConnectException)
        assertFalse(ch.isOpen)
        ch.close()  // the failure closed the channel already, so one of the two closes is refused
        val deadline = System.currentTimeMillis() + 5000
        // The refused close is logged asynchronously, so the log is polled every 20 ms for up to
        // five seconds.
        while (ShadowLog.getLogsForTag("WebSocketChannel").none { it.msg.startsWith("doClose when closeFuture isDone") }) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        // An address of an anonymous SocketAddress subclass makes doConnect throw a
        // NetworkException.
        val bad = object : SocketAddress() {}
        assertTrue(runCatching { ch.transport.doConnect(bad) }.exceptionOrNull() is NetworkException)
    }
}
