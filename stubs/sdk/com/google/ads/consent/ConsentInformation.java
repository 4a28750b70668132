package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import consent.ConsentInfoListener;

/**
 * Stand-in for the consent library's ConsentInformation, whose consent server can't be had here.
 * It does the server's work from what the device knows: the country of its mobile network, else
 * of its SIM, else of its locale, against the EEA list; an unknown country counts as "EEA or
 * unknown". The answer is kept in preferences, where isRequestLocationInEeaOrUnknown reads it.
 */
public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO");
    private static final String IN_EEA_OR_UNKNOWN = "in_eea_or_unknown";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Answers later on the main thread, as the server's reply would; an id that is no "pub-"
     * number fails.
     */
    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String id : publisherIds) {
                if (!id.matches("pub-\\d+")) {
                    listener.onFailed("Invalid publisher id: " + id);
                    return;
                }
            }
            boolean inEeaOrUnknown = isDeviceInEeaOrUnknown(context);
            prefs().edit().putBoolean(IN_EEA_OR_UNKNOWN, inEeaOrUnknown).apply();
            listener.onUpdated(inEeaOrUnknown);
        });
    }

    /**
     * The last answer; "unknown" before the first.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs().getBoolean(IN_EEA_OR_UNKNOWN, true);
    }

    /**
     * Also the UMP stand-in's region check.
     */
    public static boolean isDeviceInEeaOrUnknown(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) country = telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase(Locale.ROOT));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
    }
}
