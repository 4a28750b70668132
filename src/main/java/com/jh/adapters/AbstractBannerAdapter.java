package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.utils.DensityUtil;

import java.util.Map;

import bid.BidRequest;
import bid.BidderResult;
import callback.AdRequestCallback;
import config.AdzConfig;
import config.PlatConfig;
import util.LogUtil;

/**
 * Base of the banner adapters: one platform's bid, request and show of a banner in rootView. The
 * notify calls report to the AdRequestCallback.
 */
public abstract class AbstractBannerAdapter {
    protected Context ctx;
    protected ViewGroup rootView;
    protected PlatConfig adPlatConfig;
    protected AdzConfig adzConfig;
    /**
     * Set by the one that runs the adapter when its request outlasts the time-out.
     */
    protected volatile boolean isTimeOut;
    private final AdRequestCallback callback;

    public AbstractBannerAdapter(ViewGroup viewGroup, Context context, PlatConfig platConfig, AdzConfig adzConfig, AdRequestCallback adRequestCallback) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adPlatConfig = platConfig;
        this.adzConfig = adzConfig;
        this.callback = adRequestCallback;
    }

    /**
     * The bid request of this round, or null when the adapter makes no bid.
     */
    public abstract BidRequest preLoadBid();

    public abstract void onBidResult(BidderResult bidResult);

    /**
     * Starts loading the won ad; false when nothing was started.
     */
    public abstract boolean startRequestAd();

    public abstract void startShowBannerAd();

    public abstract void onFinishClearCache();

    public void receiveBidResult(boolean isWinBid, double bidPrice, String lossRank, Map<String, Object> extra) {
        LogUtil.LogDByDebug(adPlatConfig.platId + " bid " + (isWinBid ? "won" : "lost, rank " + lossRank) + " at " + bidPrice);
    }

    protected void notifyBidPrice(double price) {
        callback.onBidPrice(this, price);
    }

    /**
     * Requests the win url on a win and the loss url on a loss, with the price and loss rank put
     * in for their macros.
     */
    protected void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String lossRank) {
        String url = isWin ? nurl : lurl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.replace("${AUCTION_PRICE}", String.valueOf(price)).replace("${LOSS_RANK}", lossRank);
        VolleySingleton.getInstance(ctx).addToRequestQueue(new StringRequest(url,
                response -> LogUtil.LogDByDebug(adPlatConfig.platId + (isWin ? " win" : " loss") + " url sent"), null));
    }

    protected void notifyRequestAdSuccess() {
        callback.onRequestAdSuccess(this);
    }

    protected void notifyRequestAdFail(String msg) {
        callback.onRequestAdFail(this, msg);
    }

    protected void notifyShowAd() {
        callback.onShowAd(this);
    }

    protected void notifyShowAdError(int code, String msg) {
        callback.onShowAdError(this, code, msg);
    }

    protected void notifyClickAd() {
        callback.onClickAd(this);
    }

    /**
     * Puts a banner view of 320x50 dp into the middle of rootView.
     */
    protected void addAdView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320), DensityUtil.dip2px(ctx, 50));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.addView(view, params);
    }
}
