/*
 * Keeps the WebSocket link addresses from the LBS response and hands them out in rotation. The
 * single instance loads the last cached response from shared preferences when created, then
 * registers with LbsManager so each later response with code 200 replaces the list, resets the
 * rotation and overwrites the cache. getCurrentLink returns the link at index modulo size, and
 * onConnectFailed advances index only when the failed link matches that current link.
 * onConnectSucceeded records which host and port last connected. Every public method is
 * synchronized on the instance.
 */
package com.netease.nimlib.push.websocket;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nim.highavailable.HighAvailableLBSService;
import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.log.core.base.LogUtil;
import com.netease.nimlib.push.net.lbs.IpProtocolHelper;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.util.CollectionUtil;
import com.netease.nimlib.util.TimeUtil;
import com.netease.nimlib.v2.base.util.IpAddressUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketLinkCache {
    private static WebSocketLinkCache instance = null;

    private final List<LinkAddress> links = new ArrayList<>();
    /**
     * Cursor into links, read modulo size so it may grow past the list length; set back to 0 on
     * every successful update.
     */
    private int index = 0;
    /**
     * Host-port key of the last link reported as connected, with the time it was first reported; a
     * null key with 0 means none since the last update.
     */
    private Pair<Pair<String, Integer>, Long> connectedLink = new Pair<>(null, 0L);
    private final Set<Pair<String, Integer>> pendingLinks = new HashSet<>();
    /**
     * Keys in this set are treated as unusable by isLinkUsable.
     */
    private final Set<Pair<String, Integer>> blockedLinks = new HashSet<>();

    private WebSocketLinkCache() {
        // With no cached entry the empty default skips parsing, so the list stays empty until the
        // first LBS reply.
        String response = com.netease.nimlib.biz.BizConfig.getSharedPreferences().getString(getCacheKey(), "");
        LogUtil.d("WebSocketLinkCache", "onGetLbsResponse from cache:" + response);
        if (!TextUtils.isEmpty(response)) {
            updateFromResponse(response);
        }
        // Non-200 codes leave the current list untouched.
        LbsManager.getInstance().setGetLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int code, String response) {
                LogUtil.d("WebSocketLinkCache", String.format("onGetLbsResponse: %s %s", code, response));
                switch (code) {
                    case 200:
                        updateFromResponse(response);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Synchronized on the class so concurrent first calls create only one instance.
     */
    public synchronized static WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    @NonNull
    private static String getCacheKey() {
        // Keyed by app key so responses cached for different app keys do not overwrite each other.
        return "CachedLbsResponse_" + com.netease.nimlib.SdkCore.getAppKey();
    }

    // Rotates through the links, skipping unusable ones
    public synchronized LinkAddress getCurrentLink() {
        while (!CollectionUtil.isEmpty(links)) {
            // With three links and index 7, slot 1 is tried; skipping advances index so the next
            // call starts after the unusable link.
            int using = index % links.size();
            LinkAddress link = links.get(using);
            Pair<String, Integer> key = linkKey(link.host, link.port);
            // isIPv6 is passed as false, so only the blocked set decides here.
            boolean usable = isLinkUsable(link, key, false);
            if (usable) {
                // The returned link is the shared object in the list, so clearing its failed flag
                // and setting the current SDK config changes it in place.
                link.setFailed(false);
                link.setConfig(com.netease.nimlib.SdkCore.getOptions().getConfig());
                LogUtil.d("WebSocketLinkCache", "getCurrentLink: " + link);
                return link;
            } else {
                index++;
            }
        }
        LogUtil.d("WebSocketLinkCache", "getCurrentLink null");
        return null;
    }

    public synchronized void updateFromResponse(String response) {
        LogUtil.d("WebSocketLinkCache", "onGetLbsResponse:" + response);
        LogUtil.d("WebSocketLinkCache", "onGetLbsResponse before update:" + CollectionUtil.listToString(links));
        try {
            // Expects an object whose common.weblink is an array of address strings; a missing
            // common or weblink returns early and keeps the old list.
            JSONObject r = new JSONObject(response);
            JSONObject common = r.optJSONObject("common");
            if (common == null) {
                return;
            }
            JSONArray weblink = common.optJSONArray("weblink");
            if (weblink == null) {
                return;
            }
            // Addresses are built into a separate list first, so if getString or LinkAddress
            // throws, links, index and the cache stay unchanged.
            List<LinkAddress> using = new ArrayList<>();
            for (int i = 0; i < weblink.length(); i++) {
                String link = weblink.getString(i);
                LinkAddress address = new LinkAddress(link);
                using.add(address);
            }
            index = 0;
            links.clear();
            links.addAll(using);
            // commit writes synchronously; an empty weblink array is accepted and empties the
            // list.
            com.netease.nimlib.biz.BizConfig.getSharedPreferences().edit().putString(getCacheKey(), response).commit();
            // The connected record is cleared along with the list.
            connectedLink = new Pair<>(null, 0L);
        } catch (Throwable e) {
            LogUtil.e("WebSocketLinkCache", "onGetLbsResponse:" + response, e);
        }
        LogUtil.d("WebSocketLinkCache", "onGetLbsResponse after update:" + CollectionUtil.listToString(links));
    }

    private static Pair<String, Integer> linkKey(String host, int port) {
        return new Pair<>(host, port);
    }

    public synchronized void onConnectSucceeded(String host, int port) {
        LogUtil.d("WebSocketLinkCache", String.format("onWebLinkConnectSucceed: %s %s", host, port));
        Pair<String, Integer> key = linkKey(host, port);
        long timestamp = TimeUtil.currentTimeMillis();
        // A repeated success for the same key keeps the original timestamp, so the pair records
        // when this link first connected in a row.
        if (key.equals(connectedLink.first)) {
            LogUtil.d("WebSocketLinkCache", String.format("onWebLinkConnectSucceed: %s %s -> %s", key, connectedLink.second, timestamp));
        } else {
            connectedLink = new Pair<>(key, timestamp);

        }
    }

    public synchronized void onConnectFailed(LinkAddress failedLink) {
        LogUtil.d("WebSocketLinkCache", "onWebLinkConnectFailed:" + failedLink);
        if (!CollectionUtil.isEmpty(links)) {
            // Advancing only on a match keeps a stale failure report from skipping the current
            // link, for example after an update has reset index to 0.
            int failed = index % links.size();
            LinkAddress link = links.get(failed);
            if (link.isSame(failedLink)) {
                index++;
                return;
            }
        }
        LogUtil.e("WebSocketLinkCache", String.format("failedLink mismatch: %s %s", LinkAddress.describe(failedLink), CollectionUtil.listToString(links)));
    }

    /**
     * With isIPv6 true, a host not in the blocked set must match the current family: IPv4 hosts
     * under kIPV4, IPv6 hosts under kIPV6, any host for other families.
     */
    private synchronized boolean isLinkUsable(LinkAddress link, Pair<String, Integer> key, boolean isIPv6) {
        if (blockedLinks.contains(key)) {
            LogUtil.e("WebSocketLinkCache", "getCurrentLink skip: " + link);
            return false;
        } else if (isIPv6) {
            String host = key.first;
            HighAvailableLBSService.AddressFamily current = IpProtocolHelper.getCurrent().toAddressFamily();
            if (current == HighAvailableLBSService.AddressFamily.kIPV4) {
                return IpAddressUtil.isIPv4(host);
            } else if (current == HighAvailableLBSService.AddressFamily.kIPV6) {
                return IpAddressUtil.isIPv6(host);
            }
        }
        return true;
    }
}
