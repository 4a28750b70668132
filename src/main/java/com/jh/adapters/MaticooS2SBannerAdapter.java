/*
 * Banner adapter for server-to-server bidding with the Maticoo SDK. preLoadBid builds a bid
 * request that carries an SDK bidding token, and onBidResult stores the bid and its id and reports
 * the price. receiveBidResult forwards the win and loss notice URLs. startRequestAd then loads the
 * banner keyed by the bid id, the listener caches the ready view, and startShowBannerAd adds it on
 * the UI thread. The calls need this order: preLoadBid sets placementId and onBidResult sets
 * requestId before a load is possible.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bid.BidRequest;
import bid.BidderResult;
import callback.AdRequestCallback;
import config.AdzConfig;
import config.PlatConfig;
import util.LogUtil;

public class MaticooS2SBannerAdapter extends AbstractBannerAdapter {
    public static final int ADPLAT_S2S_ID = 256;

    private static final String TAG = "------ZMaticoo S2S Banner ";
    private BannerAd mBannerAd;
    private BidderResult resultBidder;
    private String placementId;
    private String requestId;
    /**
     * Holds the view delivered by onBannerAdReady until startShowBannerAd adds it. It is null
     * until a load succeeds and again after a cache clear.
     */
    private View cacheView = null;

    public MaticooS2SBannerAdapter(ViewGroup viewGroup, Context context, PlatConfig platConfig, AdzConfig adzConfig, AdRequestCallback adRequestCallback) {
        super(viewGroup, context, platConfig, adzConfig, adRequestCallback);
    }

    @Override
    public void onBidResult(BidderResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The bid id becomes the key passed to loadAd, and startRequestAd refuses to load while it
        // is empty.
        requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log( "onFinishClearCache ");

        // The banner is removed, destroyed and cleared only when rootView is non-null; otherwise
        // mBannerAd is left as it is.
        if (mBannerAd != null) {
            if (rootView != null) {
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if (cacheView != null) {
            cacheView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals holds "appId,placementId"; for example "a,p" gives adIds[0]="a" as the app id
        // and adIds[1]="p" as the placement. Fewer than two entries means no bid.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        if (adIds.length < 2) {
            return null;
        }

        // If the SDK is not initialized yet, initialization starts with the app id and this round
        // returns no request, so only a later call can bid.
        if (!AdSdkManager.getInstance().isInit()) {
            AdSdkManager.getInstance().initSDK(ctx, adIds[0], null);
            return null;
        }
        placementId = adIds[1];

        long timeMillis = System.currentTimeMillis();
        // The token is made from the placement and the timestamp, and the same timestamp is sent
        // in the request alongside it.
        String token = MaticooAds.getBiddingToken(placementId, timeMillis);
        return new BidRequest().setAppId(adIds[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timeMillis)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }


    @Override
    public void receiveBidResult(boolean isWinBid, double bidPrice, String lossRank, Map<String, Object> extra) {
        super.receiveBidResult(isWinBid, bidPrice, lossRank, extra);
        // Without a stored bid there are no notice URLs, so only the base class handling runs.
        if (null == resultBidder) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, lossRank);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so it must be one here. requestId comes from onBidResult and
        // placementId from preLoadBid, so both must have run first.
        if (ctx != null && !((Activity) ctx).isFinishing() && !TextUtils.isEmpty(requestId)) {
            log("startRequestAd ");
            loadBanner(placementId);
            return true;
        }
        return false;
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            // Callbacks that arrive after the request timed out or after the Activity finished are
            // dropped without notifying.
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errMsg);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdReady(String placementId, View bannerView) {
            if (isTimeOut || null == ctx || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (null != bannerView) {
                // Only the view is cached here; startShowBannerAd adds it to the layout later.
                cacheView = bannerView;
                log( "onBannerAdReady " );
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed ");
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onBannerAdClosed(String placementId) {

        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();

        }
    };


    private void loadBanner(String placementId) {
        // Auto refresh is off, so the banner serves only the single bid identified by requestId.
        BannerAdOptions bannerAdOptions = new BannerAdOptions.Builder(placementId).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        // loadAd is passed requestId, the id of the bid stored by onBidResult.
        mBannerAd.loadAd(requestId);
    }


    @Override
    public void startShowBannerAd() {
        log( " startShowBannerAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If nothing was cached, nothing is shown and notifyShowAd is not sent.
                    if (cacheView != null) {
                        showBannerView(cacheView);
                        notifyShowAd();
                    }
                }
            });
        }
    }

    /**
     * 展示广告
     */
    private void showBannerView(View bannerView) {
        // A view can have only one parent, and addView throws if it still has one, so the banner
        // is detached first.
        if (bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
        }

        addAdView(bannerView);
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
