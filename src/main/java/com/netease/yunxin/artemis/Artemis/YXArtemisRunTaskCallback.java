package com.netease.yunxin.artemis.Artemis;

/** Told by BaseArtemisTask.start when a task has run, reported and finished. */
public interface YXArtemisRunTaskCallback {
    void onTaskFinished(BaseArtemisTask task);
}
