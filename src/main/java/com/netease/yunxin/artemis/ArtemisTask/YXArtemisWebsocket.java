/*
 * Probes one WebSocket endpoint and reports whether the handshake succeeded. The constructor reads
 * hostname and port from the extra JSON. taskRun opens a socket with OkHttp and blocks on two
 * latches until a listener event, a timeout or an error produces a single result through the
 * shared callback. That callback writes mCode and rawData, which aggregateResult later reads
 * together with startMill and url to build the JSON report. taskRun must therefore run before
 * aggregateResult, or the report carries the placeholder values and a zero start time.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.Artemis.BaseArtemisTask;
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Network.websocket.ProbeConfig;
import com.netease.yunxin.artemis.Network.websocket.WebSocketConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.annotation.Keep;

import org.json.JSONObject;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@Keep
public class YXArtemisWebsocket extends BaseArtemisTask {
    /**
     * Set at the start of taskRun; cost_time is measured from it, so it stays 0 if aggregateResult
     * runs first.
     */
    private long startMill;
    /**
     * Placeholder until a result arrives; it is overwritten with the joined event log built by
     * notifyResult.
     */
    private String rawData = "nullRawData";
    /**
     * Replaced by the probe URL only when both hostname and port were read, otherwise the report
     * keeps this placeholder.
     */
    private String url = "nullUrl";
    private String hostname;
    private String port;

    public YXArtemisWebsocket(String type,
                              String netmonProductID,
                              String netmonSession,
                              int totalTime,
                              JSONObject netmonExtra,
                              String netmonSource,
                              String taskId,
                              int taskIterateCount,
                              String mPCapDomain,
                              Context context,
                              String configURI,
                              YXArtemisRunTaskCallback mCallback) {
        super(type, netmonProductID, netmonSession, totalTime, netmonExtra, netmonSource, taskId, taskIterateCount, mPCapDomain, configURI, mCallback);

        // getString throws when a key is missing, so a missing hostname leaves both fields null,
        // while a present hostname with a missing port leaves only port null; either case makes
        // taskRun return early.
        try {
            hostname = netmonExtra.getString("hostname");
            port = netmonExtra.getString("port");
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void finishTask() {
        return;
    }

    @Override
    public void aggregateResult() {

        long stopMill = System.currentTimeMillis();
        String resultInfo = "";
        String rawDataTemp = rawData;

        // On success the log is dropped from the report, so "message" holds log text only for
        // failures.
        if (mCode == 0) {
            resultInfo = "connect success!";
            rawDataTemp = "";
        } else {
            resultInfo = "task_failed";
        }

        JSONObject taskObj = new JSONObject();
        try {
            taskObj.put("code", mCode);
            taskObj.put("hostname", hostname != null ? hostname : "");
            taskObj.put("port", port != null ? port : "");
            taskObj.put("url", url != null? url : "");
            // Spans from the start of taskRun to report time, including the wait and close, not
            // just the handshake.
            taskObj.put("cost_time", stopMill - startMill);
            taskObj.put("message", rawDataTemp);

        } catch (Throwable ignore) {

        }

        ArtemisReporter.getInstance().report(this, resultInfo, taskObj.toString(), mReportAddr);
    }

    @Override
    public void taskRun() {
        startMill = System.currentTimeMillis();

        // Returns without touching mCode or rawData, so the report shows whatever mCode already
        // held and the placeholder message.
        if (hostname == null || port == null) {
            return;
        }

        // Released exactly once, by onResult, because notifyResult lets only its first caller
        // through.
        final CountDownLatch latch = new CountDownLatch(1);
        final ProbeConfig probe = new ProbeConfig(hostname, port);
        url = probe.getUrl();
        final WebSocketConnection connection = new WebSocketConnection();
        final WebSocketConnection.ResultCallback callback = new WebSocketConnection.ResultCallback() {
            @Override
            public void onResult(int code_, boolean isConnected_, String message_) {
                // A successful connection is reported as 0, and any other code passes through
                // unchanged, e.g. an onFailure result stores -108.
                if (isConnected_) {
                    mCode = 0;
                } else {
                    mCode = code_;
                }

                rawData = message_;

                latch.countDown();
            }
        };

        // Shared by this thread and the OkHttp listener threads; notifyResult appends its own line
        // and joins every entry with newlines into rawData.
        final List<String> messages = new ArrayList<>();

        try {
            // Lets this thread wait up to probe.timeout for the first listener event of any kind.
            final CountDownLatch connectLatch = new CountDownLatch(1);
            // All four timeouts come from ProbeConfig and are interpreted as milliseconds.
            connection.client = new OkHttpClient.Builder()
                    .connectTimeout(probe.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(probe.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(probe.writeTimeout, TimeUnit.MILLISECONDS)
                    .callTimeout(probe.callTimeout, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(probe.getUrl())
                    .build();

            messages.add(String.format("newWebSocket %s", new Date().getTime()));

            // newWebSocket returns at once and connects in the background; the listener methods
            // run on OkHttp's threads, not on this one.
            connection.webSocket = connection.client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    // A successful open is the result the probe wants, so the socket is closed
                    // right away; the onClosing and onClosed events that follow still count down
                    // the latch, but their notifyResult calls are ignored.
                    try {
                        if (webSocket == null || response == null) {
                            callback.notifyResult(-102, false, String.format("webSocket or response is null %s %s %s", webSocket, response, new Date().getTime()), messages);
                        } else {
                            messages.add(String.format("onOpen %s %s", response, new Date().getTime()));
                            callback.notifyResult(200, true, String.format("onOpen done %s %s", response, new Date().getTime()), messages);
                        }
                    } catch (Throwable error) {
                        callback.notifyResult(-103, false, String.format("onOpen error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                        connection.close();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {
                        callback.notifyResult(200, true, String.format("onMessage text: %s", text), messages);
                    } catch (Throwable error) {
                        callback.notifyResult(-104, false, String.format("onMessage text error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                        connection.close();
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    try {
                        if (bytes == null) {
                            callback.notifyResult(-105, false, String.format("onMessage bytes is null: %s", probe), messages);
                        } else {
                            callback.notifyResult(200, true, String.format("onMessage bytes : %s", probe), messages);
                        }
                    } catch (Throwable error) {
                        callback.notifyResult(-106, false, String.format("onMessage bytes error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                        connection.close();
                    }
                }

                // Unlike the other events, this one does not close the connection; onClosed
                // handles that afterwards.
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    try {
                        callback.notifyResult(code, false, String.format("onClosing: %s %s %s", probe, code, reason), messages);
                    } catch (Throwable error) {
                        callback.notifyResult(-106, false, String.format("onClosing error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                    }
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    try {
                        callback.notifyResult(code, false, String.format("onClosed: %s %s %s", probe, code, reason), messages);
                    } catch (Throwable error) {
                        callback.notifyResult(-107, false, String.format("onClosing error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                        connection.close();
                        // Shuts down the dispatcher's executor so the client's threads can end;
                        // this happens only after a close has completed.
                        WebSocketConnection.shutdownClient(connection);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    try {
                        callback.notifyResult(-108, false, String.format("onFailure: %s %s %s", probe, t, response), messages);
                    } catch (Throwable error) {
                        callback.notifyResult(-109, false, String.format("onFailure error: %s", error), messages);
                    } finally {
                        connectLatch.countDown();
                        connection.close();
                    }
                }
            });

            try {
                // When a listener has already reported, the -110 result below is ignored by
                // notifyResult and only the close has any effect.
                boolean result = connectLatch.await(probe.timeout, TimeUnit.MILLISECONDS);
                if (!result) {
                    callback.notifyResult(-110, false, String.format("latch.await timeout: %s", probe), messages);
                    connection.close();
                }
            } catch (InterruptedException error) {
                callback.notifyResult(-111, false, String.format("latch.await interrupted: %s %s", probe, error), messages);
                connection.close();
            }
        } catch (Throwable error) {
            // Catches failures while building the client or request or starting the socket, so the
            // result latch is still released.
            callback.notifyResult(-112, false, String.format("probe throw exception: %s %s", probe, error), messages);
            connection.close();
        }

        try {
            // Waits 10 seconds longer than the connect wait; e.g. with a probe.timeout of 5000 it
            // waits up to 15000 ms. Normally a result has already released it, and a timeout here
            // overrides the result with -10.
            boolean result = latch.await(probe.timeout + 10 * 1000, TimeUnit.MILLISECONDS);
            if (!result) {
                mCode = -10;
                rawData = "latch.await timeout";
            }
        } catch (Throwable error) {
            mCode = -11;
            rawData = "latch.await Throwable";
        }
    }
}
