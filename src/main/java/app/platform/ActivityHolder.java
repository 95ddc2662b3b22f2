/*
 * Keeps the current Activity only weakly, so reads return null once the activity is collected or
 * the slot is cleared.
 */
package app.platform;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 持有当前 Activity 的弱引用，避免 Activity 销毁后仍被引用造成内存泄漏。
 */
public final class ActivityHolder {
    /**
     * Static, so every caller shares one slot whichever instance it goes through; setting null
     * empties it.
     */
    public static WeakReference<Activity> currentActivityRef;

    public static final ActivityHolder INSTANCE = new ActivityHolder();

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivityRef = activity != null ? new WeakReference<>(activity) : null;
    }
}
