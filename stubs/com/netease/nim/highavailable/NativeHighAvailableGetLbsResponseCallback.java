// Stand-in for com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback of the
// SDK's native high-availability library: what the library calls with each LBS response.
package com.netease.nim.highavailable;

public interface NativeHighAvailableGetLbsResponseCallback {
    void onGetLbsResponse(int code, String response);
}
