package com.maticoo.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Maticoo ads SDK (an outside ad SDK): its start and its bidding tokens. A token
 * names the app, placement and time it was made for; the SDK has an ad only for a bid id that is
 * one of its tokens (see BannerAd).
 */
public class MaticooAds {
    private static final Map<String, String> tokenPlacements = new ConcurrentHashMap<>();
    private static String appId = "";

    public interface InitCallback {
        void onSuccess();
    }

    /**
     * Starts the SDK for an app; the callback comes on the main thread.
     */
    public static void init(Context context, String appKey, final InitCallback callback) {
        appId = appKey;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static String getBiddingToken(String placementId, long timeMillis) {
        String token = appId + "." + placementId + "." + timeMillis;
        tokenPlacements.put(token, placementId);
        return token;
    }

    /**
     * Whether the SDK has the ad of this bid id for the placement.
     */
    public static boolean hasAd(String bidId, String placementId) {
        return placementId.equals(tokenPlacements.get(bidId));
    }
}
