package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

/**
 * Stand-in for the Maticoo SDK's banner (an outside ad SDK): loads the ad of a bid id into
 * itself, a plain placeholder, and reports to its listener on the main thread: ready (with itself
 * as the view), failed when the SDK has no ad for the bid id, shown once on the screen, clicked.
 */
public class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerAdListener listener;
    private boolean loaded;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        placementId = options.getPlacementId();
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String bidId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!MaticooAds.hasAd(bidId, placementId)) {
                listener.onBannerAdFailed(placementId, new Error(204, "no ad for bid " + bidId));
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Maticoo ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(0xFF6A1B9A);
            addView(ad, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBannerAdClicked(placementId);
                }
            });
            loaded = true;
            listener.onBannerAdReady(placementId, this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onBannerAdShow(placementId);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
