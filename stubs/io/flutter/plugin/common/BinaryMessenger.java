// Stand-in for the Flutter engine's BinaryMessenger (io.flutter.*, not served by any registry).
// A channel's name joins the Android side's handler to the Dart side's; calls reach handlers on the
// main thread, and a call that no handler takes is answered notImplemented.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, clears) the Android side's handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the Android side to the Dart side's handler of the channel. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);

    /** A call from the Dart side to the Android side's handler of the channel. */
    void invokeAndroid(String channel, MethodCall call, MethodChannel.Result result);

    /** Sets the Dart side's handler of a channel. */
    void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
