/*
 * Shows a Toast, then reposts itself on its Handler after delayMs until the shared counter reaches
 * maxRepeats.
 */
package app.platform;

import android.os.Handler;
import android.widget.Toast;

import kotlin.jvm.internal.Ref;

/**
 * 按固定间隔重复显示 Toast，直到达到次数上限。
 */
public final class ToastRepeater implements Runnable {
    public final Toast toast;
    public final Ref.IntRef counter;
    public final int maxRepeats;
    public final Handler handler;
    public final int delayMs;

    public ToastRepeater(Toast toast, Ref.IntRef counter,
                   int maxRepeats, Handler handler, int delayMs) {
        this.toast = toast;
        this.counter = counter;
        this.maxRepeats = maxRepeats;
        this.handler = handler;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        toast.show();
        // Pre-increment counts the show just made: with maxRepeats 2 the first run sets 1 and
        // reposts, the second sets 2 and stops; maxRepeats of 1 or less shows once.
        if (++counter.element < maxRepeats) {
            handler.postDelayed(this, delayMs);
        }
    }
}
