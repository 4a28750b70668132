package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

/**
 * Stand-in for the Maticoo SDK's banner listener (an outside ad SDK).
 */
public interface BannerAdListener {
    void onBannerAdReady(String placementId, View bannerView);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdShow(String placementId);

    void onBannerAdShowFailed(String placementId, Error error);

    void onBannerAdClosed(String placementId);

    void onBannerAdClicked(String placementId);
}
