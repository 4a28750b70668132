package consent;

import android.content.Context;

import com.common.common.utils.PreferenceStore;

/**
 * The user's GDPR consent choice, kept in the app's preferences.
 */
public class StatisticsTracker {
    private static final StatisticsTracker instance = new StatisticsTracker();
    private static final String DATA_COLLECTION = "gdpr_allow_data_collection";
    private static final String PERSONALIZED_ADS = "gdpr_allow_personalized_ads";

    public static StatisticsTracker getInstance() {
        return instance;
    }

    public void setAllowDataCollection(Context context, boolean allow) {
        PreferenceStore.getInstance().putString(DATA_COLLECTION, String.valueOf(allow));
    }

    public void setAllowPersonalizedAds(Context context, boolean allow) {
        PreferenceStore.getInstance().putString(PERSONALIZED_ADS, String.valueOf(allow));
    }

    /**
     * 0 no choice yet, 12 both allowed, 13 data collection only, 2 personalized ads only, 3 neither.
     */
    public int getStateCode(Context context) {
        String data = PreferenceStore.getInstance().getString(DATA_COLLECTION, "");
        String ads = PreferenceStore.getInstance().getString(PERSONALIZED_ADS, "");
        if (data.isEmpty() || ads.isEmpty()) return 0;
        if (Boolean.parseBoolean(data)) {
            return Boolean.parseBoolean(ads) ? 12 : 13;
        }
        return Boolean.parseBoolean(ads) ? 2 : 3;
    }

    /**
     * The new GDPR dialog is shown only while no choice is stored.
     */
    public boolean canShowNewGdpr(Context context) {
        return getStateCode(context) == 0;
    }
}
