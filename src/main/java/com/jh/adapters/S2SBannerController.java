/*
 * Runs banner auctions in the container on the main thread. Each run() makes a fresh adapter per
 * platform line, POSTs every non-null bid request as JSON to the bid service and counts the
 * answers down in pending, while adapters report prices through onBidPrice. Once all are in,
 * answered ranks the prices, tells each bidder and has the top one load under a time-out. The
 * round counter drops late answers; each round schedules the next.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.newsudoku.number.maze.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bid.BidRequest;
import bid.BidderResult;
import callback.AdRequestCallback;
import config.AdzConfig;
import config.PlatConfig;
import util.LogUtil;

/**
 * Runs the server-to-server banner in a container, round after round at the refresh interval:
 * every platform of the settings that makes a bid request bids at the bid service, the highest
 * price wins, the winner loads its ad and shows it when its request succeeds in time. A round
 * first clears the last round's winner.
 */
public class S2SBannerController implements AdRequestCallback {
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ViewGroup container;
    private final String bidUrl;
    private final String[] platforms;
    private final long refreshMs;
    private final long timeoutMs;
    /**
     * This round's bids, in the order of their answers.
     */
    private final Map<AbstractBannerAdapter, Double> prices = new LinkedHashMap<>();
    /**
     * Latest round's number; callbacks carrying an older one are ignored.
     */
    private int round;
    /**
     * Bid answers still awaited this round; answered acts when it reaches zero.
     */
    private int pending;
    /**
     * Winner whose ad was requested last; only its load results count.
     */
    private AbstractBannerAdapter current;
    private Runnable timeout;

    /**
     * platforms: one line a platform, "adapter class;appId,placementId;platform id;adz code;adz type".
     */
    public S2SBannerController(Activity activity, ViewGroup container, String bidUrl, String[] platforms, long refreshMs, long timeoutMs) {
        this.activity = activity;
        this.container = container;
        this.bidUrl = bidUrl;
        this.platforms = platforms;
        this.refreshMs = refreshMs;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Runs the banner in the activity's banner container with the settings.
     */
    public static S2SBannerController start(Activity activity) {
        Resources res = activity.getResources();
        S2SBannerController controller = new S2SBannerController(activity, activity.findViewById(R.id.banner_container),
                res.getString(R.string.bid_service_url), res.getStringArray(R.array.s2s_banner_platforms),
                res.getInteger(R.integer.banner_refresh_ms), res.getInteger(R.integer.banner_timeout_ms));
        controller.run();
        return controller;
    }

    /**
     * A round; a finishing or destroyed (e.g. recreated) activity's rounds stop.
     */
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The old winner's cache is cleared first; a late success from it then fails the current
        // check.
        if (current != null) {
            current.onFinishClearCache();
            current = null;
        }
        final int thisRound = ++round;
        prices.clear();
        List<AbstractBannerAdapter> bidders = new ArrayList<>();
        List<BidRequest> requests = new ArrayList<>();
        for (String line : platforms) {
            // A line with fewer than five fields or a non-numeric id throws here, which also skips
            // the rescheduling below.
            AbstractBannerAdapter adapter = create(line.split(";"));
            BidRequest request = adapter.preLoadBid();
            if (request != null) {
                bidders.add(adapter);
                requests.add(request);
            }
        }
        pending = bidders.size();
        for (int i = 0; i < bidders.size(); i++) {
            bid(bidders.get(i), requests.get(i), thisRound);
        }
        // Closes a round with no bidders: pending is 0, so answered finds no prices and returns.
        // With e.g. two bidders, 2 - 0 stays above zero and it returns at once.
        answered(thisRound, 0);
        handler.postDelayed(this::run, refreshMs);
    }

    /**
     * Field 0 names the class, 1 to 4 fill adIdVals, platId, adzCode and adzType; the class needs
     * a public constructor taking AbstractBannerAdapter's five parameters.
     */
    private AbstractBannerAdapter create(String[] setting) {
        PlatConfig plat = new PlatConfig();
        plat.adIdVals = setting[1];
        plat.platId = Integer.parseInt(setting[2]);
        AdzConfig adz = new AdzConfig();
        adz.adzCode = setting[3];
        adz.adzType = Integer.parseInt(setting[4]);
        try {
            return (AbstractBannerAdapter) Class.forName(setting[0])
                    .getConstructor(ViewGroup.class, android.content.Context.class, PlatConfig.class, AdzConfig.class, AdRequestCallback.class)
                    .newInstance(container, activity, plat, adz, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("S2S banner setting names no adapter: " + setting[0], e);
        }
    }

    private void bid(final AbstractBannerAdapter adapter, BidRequest request, final int thisRound) {
        final byte[] body = gson.toJson(request).getBytes(StandardCharsets.UTF_8);
        VolleySingleton.getInstance(activity).addToRequestQueue(new StringRequest(Request.Method.POST, bidUrl, answer -> {
            BidderResult result = gson.fromJson(answer, BidderResult.class);
            // An older round's answer or a null parse (e.g. an empty body) does not reach the
            // adapter but, like a failed bid, still counts as answered so the round can close.
            if (thisRound == round && result != null) {
                adapter.onBidResult(result);
            }
            answered(thisRound, 1);
        }, error -> {
            LogUtil.LogDByDebug("S2S banner bid failed: " + error);
            answered(thisRound, 1);
        }) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        });
    }

    /**
     * Counts answers of a round in; once every bid of the round is in, tells each bidder its result
     * (the price is the winning one, the rank 1 for the winner) and has the winner load its ad.
     */
    private void answered(int thisRound, int answers) {
        // Short-circuiting lowers pending only for the current round with a live activity; e.g.
        // with pending 2 the first answer leaves 1 and returns, the second reaches 0 and goes on.
        if (thisRound != round || activity.isDestroyed() || (pending -= answers) > 0) {
            return;
        }
        List<AbstractBannerAdapter> ranked = new ArrayList<>(prices.keySet());
        if (ranked.isEmpty()) {
            return;
        }
        // Highest price first; the sort is stable, so equal prices keep the order they came in.
        Collections.sort(ranked, (a, b) -> Double.compare(prices.get(b), prices.get(a)));
        double price = prices.get(ranked.get(0));
        for (int i = 0; i < ranked.size(); i++) {
            // Each bidder hears the top price and its rank from 1: with A at 1.2 and B at 0.8, A
            // wins at 1.2 rank 1, B loses at 1.2 rank 2.
            ranked.get(i).receiveBidResult(i == 0, price, String.valueOf(i + 1), Collections.<String, Object>emptyMap());
        }
        request(ranked.get(0));
    }

    private void request(final AbstractBannerAdapter winner) {
        // Set before the request so the adapter's load callbacks pass the current check.
        current = winner;
        timeout = () -> {
            // Only marks the adapter, so a later success is ignored.
            winner.isTimeOut = true;
            LogUtil.LogDByDebug("S2S banner request timed out: " + winner.adPlatConfig.platId);
        };
        handler.postDelayed(timeout, timeoutMs);
        // Nothing started, so no load callback will come to remove the time-out.
        if (!winner.startRequestAd()) {
            handler.removeCallbacks(timeout);
        }
    }

    @Override
    public void onBidPrice(AbstractBannerAdapter adapter, double price) {
        prices.put(adapter, price);
    }

    @Override
    public void onRequestAdSuccess(AbstractBannerAdapter adapter) {
        // A success from an earlier round's adapter or one after the time-out shows nothing.
        if (adapter != current || adapter.isTimeOut) {
            return;
        }
        handler.removeCallbacks(timeout);
        adapter.startShowBannerAd();
    }

    @Override
    public void onRequestAdFail(AbstractBannerAdapter adapter, String msg) {
        LogUtil.LogDByDebug("S2S banner request failed: " + adapter.adPlatConfig.platId + " " + msg);
        // Only the current winner's time-out is dropped; no other bidder is tried.
        if (adapter == current) {
            handler.removeCallbacks(timeout);
        }
    }

    @Override
    public void onShowAd(AbstractBannerAdapter adapter) {
        LogUtil.LogDByDebug("S2S banner shown: " + adapter.adPlatConfig.platId);
    }

    @Override
    public void onShowAdError(AbstractBannerAdapter adapter, int code, String msg) {
        LogUtil.LogDByDebug("S2S banner show failed: " + adapter.adPlatConfig.platId + " " + code + " " + msg);
    }

    @Override
    public void onClickAd(AbstractBannerAdapter adapter) {
        LogUtil.LogDByDebug("S2S banner clicked: " + adapter.adPlatConfig.platId);
    }
}
