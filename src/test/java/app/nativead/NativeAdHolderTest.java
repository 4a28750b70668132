/*
 * Drives NativeAdHolder with native-ad JSON built by ad() and checks what it parses, which inputs
 * it rejects, and which tracking requests and intents follow display and clicks. Tracking URLs
 * point at a StubServer handler that records each request path. load() sends the load and fail
 * callbacks into the shared events list, so one assertion covers the order of callbacks across a
 * test. JUnit 4 makes a new instance for each test, so events starts empty each time.
 */
package app.nativead;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.newsudoku.number.maze.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHolderTest {
    private static final String T = "http://127.0.0.1:18083/track/";
    private static final String CLICK = "http://127.0.0.1:18083/land";
    private static final String TITLE = "{'id':100,'title':{'text':'Play'}}";
    private static final String IMG = "{'id':203,'img':{'url':'http://127.0.0.1:18083/a.png'}}";
    private static final String LINK = "'url':'" + CLICK + "'";
    private static final String IMP = ",'imptrackers':['" + T + "imp']";
    /**
     * Holds two identical clicktrackers, two identical imptrackers, a jstracker, and two
     * eventtrackers of which only the first has a url; the second test counts requests per path to
     * see how each list is used.
     */
    private static final String FULL = ad(TITLE + "," + IMG + ",{'id':402,'data':{'value':'Acme'}},"
            + "{'id':412,'data':{'value':'Install'}}", LINK + ",'clicktrackers':['" + T + "clk','" + T + "clk']",
            ",'imptrackers':['" + T + "imp','" + T + "imp'],'jstracker':'" + T + "js',"
            + "'eventtrackers':[{'event':1,'method':1,'url':'" + T + "ev'},{'event':2,'method':1}]");

    private final List<String> events = new ArrayList<>();

    private static String ad(String assets, String link, String trackers) {
        // Every single quote is swapped for a double quote, so an apostrophe inside a value would
        // turn into a quote too.
        return ("{'native':{'assets':[" + assets + "],'link':{" + link + "}" + trackers + "}}").replace('\'', '"');
    }

    private NativeAdHolder load(String json, Activity activity) {
        NativeAdHolder holder = new NativeAdHolder(json, activity);
        holder.load(new NativeAdLoadListener() {
            public void onAdLoad() { events.add("load"); }
            public void onAdFail() { events.add("fail"); }
        });
        return holder;
    }

    @Test
    public void loadGivesTheFieldsOrFails() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeAdHolder full = load(FULL, activity);
        NativeAdHolder plain = load(ad(TITLE + "," + IMG, LINK, IMP), activity);
        // Both callbacks are already recorded when load() returns, with no looper idling in
        // between.
        assertEquals(Arrays.asList("load", "load"), events);
        // The plain ad lacks the 402 and 412 data assets, so its brand and CTA getters give empty
        // strings, not null.
        assertEquals(Arrays.asList("Play", "http://127.0.0.1:18083/a.png", "Acme", "Install", "", ""),
                Arrays.asList(full.getTitleText(), full.getImageUrl(), full.getBrandData(), full.getCtaData(),
                        plain.getBrandData(), plain.getCtaData()));
        events.clear();
        // Seven inputs, each expected to fail: no title, no image, an empty link, no imptrackers,
        // an empty string, JSON without a native object, and truncated JSON.
        for (String bad : new String[]{ad(IMG, LINK, IMP), ad(TITLE, LINK, IMP), ad(TITLE + "," + IMG, "", IMP),
                ad(TITLE + "," + IMG, LINK, ""), "", "{\"ver\":\"1.2\"}", "{\"native\":{"}) {
            load(bad, activity);
        }
        assertEquals(Collections.nCopies(7, "fail"), events);
    }

    @Test
    public void registeredViewsReportDisplayAndClicks() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        StubServer.mount(T, ex -> {
            seen.add(ex.getRequestURI().getPath());
            StubServer.reply(ex, 200, "text/plain", "ok".getBytes());
        });
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = activity.findViewById(android.R.id.content);
        NativeAdHolder ad = load(FULL, activity);
        FrameLayout box = new FrameLayout(activity);
        View title = new TextView(activity);
        View image = new ImageView(activity);
        box.addView(title);
        box.addView(image);
        ad.registerViews(Arrays.asList(title, image), box);

        container.addView(box); // no listener yet: no impression
        container.removeView(box);
        ad.setListener(new NativeAdListener() {
            public void onDisplay() { events.add("display"); }
            public void onClick() { events.add("click"); }
        });
        container.addView(box);
        container.removeView(box);
        container.addView(box);
        // Two attaches with a listener still give one request per display tracker. The repeated
        // imptrackers entry and the second attach add nothing, and the eventtracker without a url
        // adds no path.
        Map<String, Integer> counts = awaitRequests(seen, 3);
        assertEquals("{/track/ev=1, /track/imp=1, /track/js=1}", counts.toString());

        seen.clear();
        title.performClick();
        image.performClick();
        for (int i = 0; i < 2; i++) {
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + CLICK, opened.getAction() + " " + opened.getDataString());
        }
        // Unlike impressions, clicks repeat: each of the two clicks sends both clicktrackers
        // entries, 2 × 2 = 4.
        assertEquals("{/track/clk=4}", awaitRequests(seen, 4).toString());
        assertEquals(Arrays.asList("load", "display", "click", "click"), events);
    }

    /**
     * Polls up to 100 times, about 5 seconds, idling the main looper so posted work runs, until n
     * paths arrive. The TreeMap orders keys by path, so toString can be compared as a fixed
     * string.
     */
    private static Map<String, Integer> awaitRequests(List<String> seen, int n) throws InterruptedException {
        for (int i = 0; i < 100 && seen.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(200); // a stray repeat would show up by now
        Map<String, Integer> counts = new TreeMap<>();
        // Iterating a Collections.synchronizedList must hold its lock, since server threads may
        // still be adding to it.
        synchronized (seen) {
            for (String path : seen) {
                counts.merge(path, 1, Integer::sum);
            }
        }
        return counts;
    }
}
