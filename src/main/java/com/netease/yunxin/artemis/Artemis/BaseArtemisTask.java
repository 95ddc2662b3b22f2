package com.netease.yunxin.artemis.Artemis;

import org.json.JSONObject;

/**
 * One monitoring task. Subclasses probe in taskRun, report in aggregateResult and release what
 * they hold in finishTask; start runs the three in that order.
 */
public abstract class BaseArtemisTask {
    /** mCode until a probe sets it, so a task that never connects never reports success. */
    private static final int CODE_NOT_SUCCEEDED = -1;

    protected final String type;
    protected final String netmonProductID;
    protected final String netmonSession;
    protected final int totalTime;
    protected final JSONObject netmonExtra;
    protected final String netmonSource;
    protected final String taskId;
    protected final int taskIterateCount;
    protected final String mPCapDomain;
    protected final String configURI;
    protected final YXArtemisRunTaskCallback mCallback;

    protected int mCode = CODE_NOT_SUCCEEDED;
    /** Where ArtemisReporter sends this task's report: the configURI. */
    protected String mReportAddr;

    public BaseArtemisTask(String type, String netmonProductID, String netmonSession, int totalTime,
                           JSONObject netmonExtra, String netmonSource, String taskId, int taskIterateCount,
                           String mPCapDomain, String configURI, YXArtemisRunTaskCallback mCallback) {
        this.type = type;
        this.netmonProductID = netmonProductID;
        this.netmonSession = netmonSession;
        this.totalTime = totalTime;
        this.netmonExtra = netmonExtra;
        this.netmonSource = netmonSource;
        this.taskId = taskId;
        this.taskIterateCount = taskIterateCount;
        this.mPCapDomain = mPCapDomain;
        this.configURI = configURI;
        this.mCallback = mCallback;
        this.mReportAddr = configURI;
    }

    public abstract void taskRun();

    public abstract void aggregateResult();

    public abstract void finishTask();

    /** Runs the task on the calling thread, then tells the callback. */
    public void start() {
        taskRun();
        aggregateResult();
        finishTask();
        if (mCallback != null) {
            mCallback.onTaskFinished(this);
        }
    }
}
