// Stand-in for Flutter's DartExecutor (io.flutter.*, not served by any registry): it routes the
// method channels between the Android side and the app's Dart side, whose stand-in DartApp is
// started by executeDartEntrypoint.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /**
     * Holds only a function name in this stub, unlike Flutter's DartEntrypoint, which also carries
     * the path to the app bundle.
     */
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> androidHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean executing;

    /**
     * The entrypoint argument is ignored in this stub: it runs DartApp.main directly on the
     * calling thread, unlike Flutter, which starts the named Dart function inside the engine.
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (executing) return;
        executing = true;
        dart.DartApp.main(this);
    }

    /** The engine is gone: both sides' handlers are dropped. */
    public void onDetachedFromJNI() {
        androidHandlers.clear();
        dartHandlers.clear();
    }

    public boolean isExecutingDart() {
        return executing;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) androidHandlers.remove(channel); else androidHandlers.put(channel, handler);
    }

    @Override
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel); else dartHandlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    @Override
    public void invokeAndroid(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(androidHandlers.get(channel), call, result);
    }

    private void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        MethodChannel.Result reply = result != null ? result : new MethodChannel.Result() {
            @Override public void success(Object r) { }
            @Override public void error(String code, String message, Object details) { }
            @Override public void notImplemented() { }
        };
        mainHandler.post(() -> {
            if (handler == null) reply.notImplemented(); else handler.onMethodCall(call, reply);
        });
    }
}
