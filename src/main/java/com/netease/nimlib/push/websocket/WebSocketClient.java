/*
 * Probes one link address over a secure WebSocket and reports the outcome through a
 * ResultCallback. connect opens a wss connection with OkHttp and sends one packed link request
 * once the socket opens. Every listener event and the timeout path go through
 * ResultCallback.notifyResult, whose atomic flag lets only the first outcome reach onResult.
 * connect blocks its thread on a one-shot latch until a listener event counts it down or the probe
 * timeout passes. A shared thread-safe list collects timestamped steps, and these are joined into
 * the log text handed to onResult.
 */
package com.netease.nimlib.push.websocket;

import com.netease.nimlib.biz.response.ResponseParser.UnpackedResponse;
import com.netease.nimlib.log.core.base.LogUtil;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.push.packet.codec.Unpacker;
import com.netease.nimlib.push.protocol.request.LinkRequest;
import com.netease.nimlib.util.CollectionUtil;
import com.netease.nimlib.util.TimeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketClient {
    /**
     * Set by connect and cleared by closeWebSocket; listener callbacks on OkHttp threads can null
     * it while connect is still waiting.
     */
    private WebSocket webSocket;
    /**
     * Built fresh on every connect; cleanupResources shuts down its dispatcher executor and clears
     * it, which only onClosed triggers.
     */
    private OkHttpClient client;

    /**
     * Subclasses implement onResult; once one result has been delivered the flag stays set, so
     * reusing an instance for another connect delivers nothing further.
     */
    public abstract static class ResultCallback {
        private final AtomicBoolean resultSent = new AtomicBoolean(false);

        /**
         * Static entry used by every listener path and the timeout path, so each outcome passes
         * through the same once-only check in deliverResult.
         */
        private static void notifyResult(ResultCallback callback,
                                         int httpCode,
                                         boolean isProbeSuccess,
                                         String title,
                                         List<String> logs) {
            callback.deliverResult(httpCode, isProbeSuccess, title, logs);
        }

        // Only the first result is delivered
        private void deliverResult(int httpCode,
                                   boolean isProbeSuccess,
                                   String title,
                                   List<String> logs) {
            // compareAndSet keeps delivery once-only even when two events race on different
            // threads, for example onMessage and onClosing: the loser sees true and returns
            // without logging.
            if (resultSent.compareAndSet(false, true)) {
                try {
                    // The closing entry is appended before the join so the delivered log ends with
                    // the title and delivery time; the CopyOnWriteArrayList lets listener threads
                    // append at the same time.
                    logs.add(String.format("notifyResult %s %s %s",
                            title,
                            com.netease.nimlib.report.util.ReportTimeUtil.getTime(true),
                            TimeUtil.elapsedTimeMillis()));
                    onResult(httpCode, isProbeSuccess, CollectionUtil.join(logs, "\n"));
                } catch (Throwable e) {
                    LogUtil.e("WebSocketClient", "onResult exception", e);
                }
            }
        }

        /**
         * httpCode is a server result code, a close code, 200 for text replies, or a local code
         * from connect: -1 failure, -2 send refused, -3 unreadable reply, -4 timeout or interrupt.
         */
        public abstract void onResult(int httpCode, boolean isProbeSuccess, String log);
    }

    /**
     * Blocks until a listener event counts the latch down, the probe timeout expires, or the
     * thread is interrupted; an exception while building the client or request is only logged and
     * delivers no result.
     */
    public void connect(LinkAddress link, ResultCallback callback) {
        try {
            List<String> logs = new CopyOnWriteArrayList<>();

            // One count is enough because any listener path ends the wait; further countDown calls
            // on a latch already at zero have no effect.
            final CountDownLatch latch = new CountDownLatch(1);

            // All four timeouts come from configuration in milliseconds; callTimeout bounds the
            // OkHttp call itself, apart from the latch wait below.
            client = new OkHttpClient.Builder()
                    .connectTimeout(com.netease.nimlib.abtest.ABTestConfig.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(com.netease.nimlib.abtest.ABTestConfig.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(com.netease.nimlib.abtest.ABTestConfig.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS)
                    .callTimeout(com.netease.nimlib.abtest.ABTestConfig.getWebSocketCallTimeout(), TimeUnit.MILLISECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url(String.format("wss://%s:%s/websocket", link.host, link.port))
                    .build();

            logs.add(String.format("newWebSocket %s %s", com.netease.nimlib.report.util.ReportTimeUtil.getTime(true), TimeUtil.currentTimeMillis()));

            // newWebSocket returns at once and connects asynchronously; the listener methods run
            // later on OkHttp threads, which is why connect waits on the latch.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    LogUtil.d("WebSocketClient", String.format("onOpen: %s %s", webSocket, response));

                    logs.add(String.format("onOpen %s %s %s", response, com.netease.nimlib.report.util.ReportTimeUtil.getTime(true), TimeUtil.currentTimeMillis()));

                    // The probe payload is a link request for the same address with an empty
                    // Property, written as header bytes followed by the packed body into one
                    // binary frame.
                    LinkRequest loginRequest = new LinkRequest(link);
                    loginRequest.setProperty(new com.netease.nimlib.push.packet.model.Property());

                    com.netease.nimlib.push.packet.codec.Packer socketBuffer = new com.netease.nimlib.push.packet.codec.Packer();
                    socketBuffer.put(loginRequest.getHeader());
                    socketBuffer.put(loginRequest.pack().getBuffer());

                    // send returns false when the frame cannot be queued, such as when the socket
                    // is already closing; only then does onOpen end the probe, otherwise the reply
                    // decides.
                    if (!webSocket.send(ByteString.of(socketBuffer.getBuffer()))) {
                        String title = String.format("webSocket.send false: %s", link);
                        LogUtil.e("WebSocketClient", title);
                        ResultCallback.notifyResult(callback,
                                -2,
                                false,
                                title,
                                logs);

                        // Counting down releases connect before the socket is closed, so connect
                        // does not also take its timeout branch.
                        latch.countDown();

                        closeSocket(WebSocketClient.this);
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    LogUtil.d("WebSocketClient", String.format("onClosed: WebSocket connection closed: %s %s %s %s", webSocket, link, code, reason));

                    String title = String.format("onClosed: %s %s %s", link, code, reason);
                    // The close code becomes httpCode; if a reply already produced the result, the
                    // once-only flag drops this call.
                    ResultCallback.notifyResult(callback,
                            code,
                            false,
                            title,
                            logs);

                    latch.countDown();

                    closeSocket(WebSocketClient.this);

                    // This is the only path that shuts down the client's executor, since onClosed
                    // follows a completed close handshake.
                    releaseResources(WebSocketClient.this);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    LogUtil.d("WebSocketClient", String.format("onClosing: %s %s %s %s", webSocket, link, code, reason));
                    String title = String.format("onClosing: %s %s %s", link, code, reason);
                    // OkHttp does not answer the server's close frame itself. Closing here
                    // completes the close handshake, which then reaches onClosed.
                    ResultCallback.notifyResult(callback, code, false, title, logs);
                    latch.countDown();
                    closeSocket(WebSocketClient.this);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    // response can be null when the failure happened before any HTTP response
                    // arrived, so the title may show null.
                    LogUtil.e("WebSocketClient", String.format("onFailure: %s %s %s %s", webSocket, link, t, response), t);
                    String title = String.format("onFailure: %s %s %s", link, t, response);
                    ResultCallback.notifyResult(callback,
                            -1,
                            false,
                            title,
                            logs);
                    latch.countDown();
                    closeSocket(WebSocketClient.this);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    LogUtil.d("WebSocketClient", String.format("onMessage bytes: %s %s %s", webSocket, link, bytes));
                    if (bytes != null) {
                        try {
                            // Only the packet header is decoded; its result code becomes httpCode,
                            // 200 is used when there is no header, and any decoding error is
                            // reported as -3.
                            UnpackedResponse response = parseResponse(WebSocketClient.this, bytes.toByteArray());
                            String title = String.format("onMessage(bytes): %s %s", link, response);
                            LogUtil.d("WebSocketClient", title);
                            com.netease.nimlib.push.packet.PacketHeader packet = response.header;
                            int code = packet != null ? packet.getResCode() : 200;
                            ResultCallback.notifyResult(callback,
                                    code,
                                    true,
                                    title,
                                    logs);
                        } catch (Throwable e) {
                            String title = String.format("onMessage(bytes:%s): %s %s", bytes.size(), link, e);
                            LogUtil.e("WebSocketClient", title, e);
                            ResultCallback.notifyResult(callback,
                                    -3,
                                    false,
                                    title,
                                    logs);
                        }
                    } else {
                        String title = String.format("onMessage bytes is null: %s", link);
                        LogUtil.e("WebSocketClient", title);
                        ResultCallback.notifyResult(callback,
                                -3,
                                false,
                                title,
                                logs);
                    }
                    // Any binary reply ends the probe, whether or not it decoded.
                    latch.countDown();
                    closeSocket(WebSocketClient.this);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.d("WebSocketClient", String.format("onMessage(text): %s %s", webSocket, text));
                    String title = String.format("onMessage text: %s", text);
                    // A text frame counts as success with code 200 without its content being
                    // checked.
                    ResultCallback.notifyResult(callback,
                            200,
                            true,
                            title,
                            logs);
                    latch.countDown();
                    closeSocket(WebSocketClient.this);
                }
            });

            // Wait for the probe result or time out
            try {
                // On timeout -4 is delivered before the socket is closed; an event arriving just
                // after is dropped by the once-only flag.
                if (!latch.await(com.netease.nimlib.abtest.ABTestConfig.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String title = String.format("latch.await timeout: %s", link);
                    LogUtil.e("WebSocketClient", title);
                    ResultCallback.notifyResult(callback, -4, false, title, logs);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                // An interrupted wait is reported with the same -4 code as a timeout.
                String title = String.format("latch.await interrupted: %s %s", link, e);
                LogUtil.e("WebSocketClient", title, e);
                ResultCallback.notifyResult(callback, -4, false, title, logs);
                closeWebSocket();
            }
        } catch (Throwable e) {
            LogUtil.e("WebSocketClient", "probe exception", e);
        }
    }

    /**
     * Code 1000 is a normal closure and starts the close handshake; clearing the field makes later
     * calls find null and do nothing.
     */
    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable e) {
            LogUtil.e("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    private static void closeSocket(WebSocketClient client) {
        client.closeWebSocket();
    }

    /**
     * Shutting down the dispatcher's executor lets its threads end; clearing the field makes a
     * second call do nothing.
     */
    private void cleanupResources() {
        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                client = null;
            }
        } catch (Throwable e) {
            LogUtil.e("WebSocketClient", "cleanupResources exception", e);
        }
    }

    private static void releaseResources(WebSocketClient client) {
        client.cleanupResources();
    }

    /**
     * Reads only the header from the start of the bytes; the returned Unpacker stays positioned
     * after the header, holding the unread body.
     */
    private UnpackedResponse unpackResponse(byte[] binary) {
        Unpacker reader = new Unpacker(binary);
        com.netease.nimlib.push.packet.PacketHeader packet = new com.netease.nimlib.push.packet.PacketHeader();
        reader.unmarshal(packet);
        LogUtil.d("WebSocketClient", String.format("unpackResponse: %s", packet));
        UnpackedResponse response = new UnpackedResponse();
        response.header = packet;
        response.unpacker = reader;
        return response;
    }

    private static UnpackedResponse parseResponse(WebSocketClient client, byte[] binary) {
        return client.unpackResponse(binary);
    }
}
