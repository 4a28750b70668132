/*
 * Each public track method turns its arguments into alternating name and value strings. send pairs
 * them into a map and posts it to StatisticsTracker with the event name and a fixed platform list.
 * The one shared instance holds no state.
 */
package loginsdk;

import com.common.common.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the game's channel events to the app's event sink.
 */
public class ThirdPartyLoginBridge {
    /**
     * These are the platform ids sent with every event; the tests see them logged as [1, 4].
     */
    private static final int[] PLATFORMS = {1, 4};
    private static final ThirdPartyLoginBridge instance = new ThirdPartyLoginBridge();

    public static ThirdPartyLoginBridge getInstance() {
        return instance;
    }

    public void trackEvent(String category, String loginMethod, String registerMethod) {
        send(category, "login_method", loginMethod, "register_method", registerMethod);
    }

    public void trackEventDetailed(String name, String token, String details, String revenue) {
        send(name, "token", token, "details", details, "revenue", revenue);
    }

    public void trackEventExtended(String name, String token, String revenue, String currency) {
        send(name, "token", token, "revenue", revenue, "currency", currency);
    }

    /**
     * values must alternate key then value. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key. A null value is kept as null, and a repeated key keeps its later value.
     */
    private void send(String name, String... values) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            data.put(values[i], values[i + 1]);
        }
        StatisticsTracker.onNewEvent(name, data, PLATFORMS);
    }
}
