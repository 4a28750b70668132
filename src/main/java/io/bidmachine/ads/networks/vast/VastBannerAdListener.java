/*
 * Turns VAST load results into banner callback events: success reports the view held since
 * construction as the loaded ad, and failure reports either expiry or a mapped load error.
 */
package io.bidmachine.ads.networks.vast;

import androidx.annotation.NonNull;

import com.explorestack.iab.vast.NTWu_2;
import com.explorestack.iab.vast.activity.VastView;

import io.bidmachine.unified.UnifiedBannerAdCallback;
import io.bidmachine.utils.IabUtils;

class VastBannerAdListener implements VastLoader.VastLoadListener {

    private final UnifiedBannerAdCallback callback;
    private final VastView vastView;

    VastBannerAdListener(@NonNull UnifiedBannerAdCallback callback, @NonNull VastView vastView) {
        this.callback = callback;
        this.vastView = vastView;
    }

    @Override
    public void onVastLoaded(@NonNull NTWu_2 vastRequest) {
        // The request argument is ignored; only the stored view reaches the callback.
        callback.onAdLoaded(vastView);
    }

    @Override
    public void onVastLoadFailed(@NonNull NTWu_2 vastRequest, @NonNull VastErrors.VastError error) {
        // Error code 6 is reported as an expired ad rather than a load failure
        if (error.getErrorCode() == 6) {
            callback.onAdExpired();
        } else {
            // Any other code goes through IabUtils.mapError first.
            callback.onAdLoadFailed(IabUtils.mapError(error));
        }
    }

}
