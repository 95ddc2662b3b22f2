// Stand-in for com.netease.nim.highavailable.HighAvailableLBSService of the SDK's native
// high-availability library (libhighavailable). Here an LBS response is handed in by the caller
// instead of coming from the LBS server; it goes to the registered callback as the native side does.
package com.netease.nim.highavailable;

public class HighAvailableLBSService {
    public enum AddressFamily {
        kIPV4,
        kIPV6
    }

    // The native library keeps one callback per process.
    private static volatile NativeHighAvailableGetLbsResponseCallback callback;

    public static void setGetLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback cb) {
        callback = cb;
    }

    /** An LBS server answered with this HTTP code and JSON body. */
    public static void onLbsResponse(int code, String response) {
        NativeHighAvailableGetLbsResponseCallback cb = callback;
        if (cb != null) {
            cb.onGetLbsResponse(code, response);
        }
    }
}
