/*
 * Checks WebSocketClient.connect against local TLS WebSocket servers, each scripted to react to
 * the client's binary frames in one way: it echoes a login header with a result code, sends text,
 * sends unparseable bytes, closes, or stays silent, and one case has no server at all. probe runs
 * connect, waits, and requires exactly one onResult with the expected code and success flag, plus
 * an event text holding "newWebSocket" and the given fragments. servers collects every server for
 * shutdown in stop. serverClosing records the close codes that servers receive from the client.
 */
package com.netease.nimlib.push.websocket

import com.netease.nimlib.abtest.ABTestConfig
import com.netease.nimlib.push.net.lbs.LinkAddress
import com.netease.nimlib.push.packet.PacketHeader
import com.netease.nimlib.push.packet.codec.Packer
import com.netease.nimlib.push.packet.codec.Unpacker
import com.netease.nimlib.push.protocol.request.LinkRequest
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalWss

/** WebSocketClient.connect probing links on local wss servers. */
@RunWith(RobolectricTestRunner::class)
class WebSocketClientTest {
    private val servers = mutableListOf<MockWebServer>()
    /**
     * Filled by the servers' onClosing with the code of each close frame the client sends;
     * serverCloseGivesItsCodeAndIsAnswered polls it to see the client's answer to a server close.
     */
    private val serverClosing = LinkedBlockingQueue<Int>()

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /** A server that hands each binary message to [reply]. */
    private fun server(reply: (WebSocket, ByteString) -> Unit): LinkAddress {
        // Registering the server before anything else means stop shuts it down even when an
        // assertion later fails.
        val s = LocalWss.server().also { servers += it }
        s.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) = reply(webSocket, bytes)
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                serverClosing += code
                // Answering the client's close with 1000 completes the closing handshake on the
                // server side.
                webSocket.close(1000, null)
            }
        }))
        // The link must name localhost, since that is the name the LocalWss certificate is issued
        // for.
        return LinkAddress("localhost", s.port)
    }

    /** Answers a login request with its own header carrying [code]. */
    private fun answer(code: Int) = server { ws, bytes ->
        val header = PacketHeader().also { Unpacker(bytes.toByteArray()).unmarshal(it) }
        // Only the login request is answered; any other frame gets no reply.
        if (header.serviceId == LinkRequest.SID && header.commandId == LinkRequest.CID) {
            // The request's own header is sent back with only resCode changed, so its ids still
            // match the request; codes such as 200 and 408 fit in a short unchanged.
            header.resCode = code.toShort()
            ws.send(Packer().put(header).buffer.toByteString())
        }
    }

    /** Probes [link] and checks onResult came once with [code], [ok] and text holding [lines]. */
    private fun probe(link: LinkAddress, code: Int, ok: Boolean, vararg lines: String) {
        val results = CopyOnWriteArrayList<Triple<Int, Boolean, String>>()
        WebSocketClient().connect(link, object : WebSocketClient.ResultCallback() {
            override fun onResult(httpCode: Int, isProbeSuccess: Boolean, title: String) {
                results += Triple(httpCode, isProbeSuccess, title)
            }
        })
        // Replies are often followed by closes or failures that reach the listener again; waiting
        // lets such calls arrive, so a second report would fail the size check.
        Thread.sleep(300) // later listener calls must not report again
        assertEquals(1, results.size)
        val (c, s, text) = results[0]
        assertEquals(code to ok, c to s)
        // Every event log starts with newWebSocket, so it is required in each probe on top of the
        // given lines.
        for (line in listOf("newWebSocket") + lines) assertTrue(text, text.contains(line))
    }

    @Test
    fun packedReplyGivesItsResultCode() {
        // The code comes from the packet's resCode, not a fixed value, and a reply carrying 408
        // still counts as a successful probe.
        probe(answer(200), 200, true, "onOpen", "notifyResult onMessage(bytes)", "resCode=200")
        probe(answer(408), 408, true, "onOpen", "resCode=408")
    }

    @Test
    fun textReplyIs200() = probe(server { ws, _ -> ws.send("hello") }, 200, true, "notifyResult onMessage text: hello")

    @Test
    fun unparseableBytesAreMinus3() =
        probe(server { ws, _ -> ws.send(byteArrayOf(1, 2, 3).toByteString()) }, -3, false, "notifyResult onMessage(bytes:3)")

    @Test
    fun serverCloseGivesItsCodeAndIsAnswered() {
        // The server's close code 4001 becomes the result code, with the probe marked failed.
        probe(server { ws, _ -> ws.close(4001, "bye") }, 4001, false, "notifyResult onClosing")
        // The code the server sees is 1000, carried by the client's reply to the server's close.
        assertEquals(1000, serverClosing.poll(5, TimeUnit.SECONDS)) // the client answers the close
    }

    @Test
    fun nothingListeningIsMinus1() {
        // Binding to port 0 yields a free port, and the socket is closed when use returns, so a
        // connection to that port is refused and reported through onFailure as -1.
        val port = ServerSocket(0, 1, InetAddress.getByName("localhost")).use { it.localPort }
        probe(LinkAddress("localhost", port), -1, false, "notifyResult onFailure")
    }

    @Test
    fun noReplyWithinProbeTimeoutIsMinus4() {
        val before = ABTestConfig.getWebSocketProbeTimeout()
        // The timeout is lowered so that a server that never answers gives -4 after 500 ms.
        ABTestConfig.setWebSocketProbeTimeout(500)
        try {
            probe(server { _, _ -> }, -4, false, "onOpen", "notifyResult latch.await timeout")
        } finally {
            // ABTestConfig is process-wide, so the previous timeout is restored even if the probe
            // fails.
            ABTestConfig.setWebSocketProbeTimeout(before)
        }
    }
}
