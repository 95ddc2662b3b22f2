package com.netease.yunxin.artemis.Artemis;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sends each task's result to the report address as a JSON POST. */
public final class ArtemisReporter {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final ArtemisReporter INSTANCE = new ArtemisReporter();

    private final OkHttpClient client = new OkHttpClient();

    private ArtemisReporter() {
    }

    public static ArtemisReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the task's identity, resultInfo and the task's result JSON to reportAddr, on the
     * calling thread. A failed send is dropped.
     */
    public void report(BaseArtemisTask task, String resultInfo, String json, String reportAddr) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", task.type);
            body.put("taskId", task.taskId);
            body.put("netmonProductID", task.netmonProductID);
            body.put("netmonSession", task.netmonSession);
            body.put("netmonSource", task.netmonSource);
            body.put("taskIterateCount", task.taskIterateCount);
            body.put("resultInfo", resultInfo);
            body.put("result", new JSONObject(json));
            Request request = new Request.Builder()
                    .url(reportAddr)
                    .post(RequestBody.create(body.toString(), JSON))
                    .build();
            client.newCall(request).execute().close();
        } catch (Throwable ignore) {
        }
    }
}
