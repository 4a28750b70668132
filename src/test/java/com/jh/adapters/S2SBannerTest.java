/*
 * Runs S2SBannerController rounds in a plain activity's container against a bid handler mounted at
 * the app's bid_service_url. Outcomes are checked in three places: the request lines in
 * BidService.requests (POST bids and GET win, loss, imp and click notices), the LogUtil.TAG log
 * lines, and the views placed in the container. A platform string holds an adapter class, an app
 * id with an optional placement, a number the logs use to name the platform, and two more fields.
 * round() runs one round at once, and nextRound() lets the controller's own timer start the next.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.common.utils.DensityUtil;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.newsudoku.number.maze.MainActivity;
import com.newsudoku.number.maze.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BidService;
import stubs.StubServer;
import util.LogUtil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Banner rounds against the bid service stand-in, in a container of a live activity.
 */
@RunWith(RobolectricTestRunner.class)
public class S2SBannerTest {
    private static final long REFRESH_MS = 30000;
    private String bidUrl;
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() throws Exception {
        bidUrl = RuntimeEnvironment.getApplication().getString(R.string.bid_service_url);
        StubServer.mount(bidUrl, new BidService());
        // The requests list is static and shared across tests, so it is emptied before each one.
        BidService.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void smaatoHtmlWinsShowsAt320x50AndTracksItsImpressionOnce() throws Exception {
        round(10000, smaato("html-2"));
        waitFor(() -> container.getChildCount() == 1 && requests("GET /bid/imp").size() == 1);
        assertTrue(requests("GET /bid/win").get(0).contains("price=2.0"));
        // smaato() ads sit one level down inside a wrapper view. The maticoo() BannerAd is instead
        // the container's direct child.
        View web = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(web instanceof WebView);
        assertEquals(DensityUtil.dip2px(activity, 320), web.getLayoutParams().width);
        assertEquals(DensityUtil.dip2px(activity, 50), web.getLayoutParams().height);
        // settle() gives late callbacks time to arrive, so a second impression notice would be
        // counted.
        settle();
        assertEquals(1, requests("GET /bid/imp").size());
    }

    @Test
    public void smaatoImageShowsAndItsClickOpensTheCtaAndTracksClicksOnce() throws Exception {
        round(10000, smaato("img-2"));
        waitFor(() -> container.getChildCount() == 1);
        ImageView image = (ImageView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith(bidUrl + "/landing"));
        assertTrue(logged("S2S banner clicked: 886"));
        waitFor(() -> requests("GET /bid/click").size() == 1);
        settle();
        assertEquals(1, requests("GET /bid/click").size());
    }

    @Test
    public void maticooStartsItsSdkThenBidsWithItsTokenShowsIsClickedAndIsClearedNextRound() throws Exception {
        // The first round only starts the maticoo() SDK. No POST bid goes out until the next
        // round, whose bid carries a token that starts with the app id and the placement.
        round(10000, maticoo("banner-1.5"));
        settle();
        assertTrue(AdSdkManager.getInstance().isInit());
        assertTrue(requests("POST").isEmpty());

        nextRound();
        waitFor(() -> container.getChildCount() == 1);
        assertTrue(requests("POST").get(0).contains("\"token\":\"mt_app_01.banner-1.5."));
        View ad = container.getChildAt(0);
        assertTrue(ad instanceof BannerAd);
        assertTrue(logged("S2S banner shown: 256"));
        ad.performClick();
        assertTrue(logged("S2S banner clicked: 256"));

        // The next round takes the shown BannerAd out of the container.
        nextRound();
        assertNull(ad.getParent());
    }

    @Test
    public void theLoserGetsItsLossUrlAndABidderWithoutPlacementMakesNoBid() throws Exception {
        // The third entry has no placement after its app id and makes no bid, so only two POSTs go
        // out, and img-1 loses to html-3.
        round(10000, smaato("img-1"), smaato("html-3"), "com.jh.adapters.SmaatoS2SBannerAdapter;1100042;886;launcher_banner;1");
        waitFor(() -> requests("GET /bid/win").size() == 1 && requests("GET /bid/loss").size() == 1);
        assertEquals(2, requests("POST").size());
        // The trailing space ends the value, so a longer price cannot match. The loser's notice
        // carries the winning price and its rank, 2.
        assertTrue(requests("GET /bid/win").get(0).contains("price=3.0 "));
        assertTrue(requests("GET /bid/loss").get(0).contains("price=3.0&rank=2 "));
    }

    @Test
    public void aFailedImageOrMaticooLoadIsReportedAndNothingShows() throws Exception {
        // Round 1: the Maticoo SDK starts, the Smaato image that is not there fails.
        round(10000, smaato("noimg-2"), maticoo("nofill-3"));
        waitFor(() -> logged("S2S banner request failed: 886"));
        assertEquals(0, container.getChildCount());
        // Round 2: Maticoo wins with a bid that its SDK has no ad for.
        nextRound();
        waitFor(() -> logged("S2S banner request failed: 256"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void resultsAfterTheTimeOutOrOnceTheActivityIsFinishingAreDropped() throws Exception {
        // A time-out of 0 drops any result. The first round only starts the SDK; the second bids
        // and then logs the time-out.
        round(0, maticoo("banner-2"));
        nextRound();
        waitFor(() -> logged("S2S banner request timed out: 256"));
        settle();
        assertEquals(0, container.getChildCount());

        round(10000, smaato("img-2"));
        activity.finish();
        // There are two win notices, one from the timed-out maticoo() round and one from this
        // round. Wins are still reported, yet once the activity is finishing the banner image is
        // never fetched and nothing is shown.
        waitFor(() -> requests("GET /bid/win").size() == 2);
        settle();
        assertEquals(0, container.getChildCount());
        assertTrue(requests("GET /bid/banner.png").isEmpty());
        assertFalse(logged("S2S banner shown"));
    }

    @Test
    public void onlyTheRecreatedLaunchersRoundsBid() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() replaces the launcher instance. The POST count after one round serves as a
        // baseline, and the round after it must add exactly one POST per entry of
        // s2s_banner_platforms.
        launcher.recreate();
        nextRound();
        settle();
        int bids = requests("POST").size();
        nextRound();
        waitFor(() -> requests("POST").size() > bids);
        settle();
        assertEquals(activity.getResources().getStringArray(R.array.s2s_banner_platforms).length, requests("POST").size() - bids);
    }

    private void round(long timeoutMs, String... platforms) {
        // Runs one round right away; the controller's later rounds wait on the main looper clock,
        // which nextRound() moves forward.
        new S2SBannerController(activity, container, bidUrl, platforms, REFRESH_MS, timeoutMs).run();
    }

    private static String smaato(String placement) {
        return "com.jh.adapters.SmaatoS2SBannerAdapter;1100042," + placement + ";886;launcher_banner;1";
    }

    private static String maticoo(String placement) {
        return "com.jh.adapters.MaticooS2SBannerAdapter;mt_app_01," + placement + ";256;launcher_banner;1";
    }

    private static void nextRound() {
        // Moves the main looper's clock forward by one refresh period and runs every task due by
        // then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(REFRESH_MS));
    }

    /**
     * Volley answers come in on the main looper from its own threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 passes of 50 ms each, about 5 seconds. The final assert makes a condition that
        // is never met fail the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Five idle passes over about 250 ms, so a repeated notice or a late view change has time to
     * show up before a count is checked.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static List<String> requests(String start) {
        List<String> found = new ArrayList<>();
        // Iterates a copy, since server threads may add to the list in the meantime.
        for (String request : new ArrayList<>(BidService.requests)) {
            if (request.startsWith(start)) {
                found.add(request);
            }
        }
        return found;
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().anyMatch(item -> item.msg.contains(text));
    }
}
