package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the UMP SDK's UserMessagingPlatform (README, "Stand-ins"): a plain consent form
 * for a device where GDPR applies. The choice is stored as IABTCF_PurposeConsents in the default
 * preferences ("1111111111" consent, "0000000000" no consent), where the app reads it.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Shows the form when GDPR applies and no choice is stored; else reports at once.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences prefs = prefs(activity);
        if (prefs.getInt("IABTCF_gdprApplies", 0) == 1 && !prefs.contains("IABTCF_PurposeConsents")) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /**
     * The same form, to change the choice; only where GDPR applies.
     */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (prefs(activity).getInt("IABTCF_gdprApplies", 0) == 1) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required"));
        }
    }

    private static void showForm(final Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy and cookies")
                .setMessage("This app and its partners would like to store and access information on your device and use it for personalized ads and content.")
                .setPositiveButton("Consent", (d, w) -> choose(activity, "1111111111", listener))
                .setNegativeButton("Do not consent", (d, w) -> choose(activity, "0000000000", listener))
                .setCancelable(false)
                .show();
    }

    private static void choose(Activity activity, String purposeConsents, ConsentForm.OnConsentFormDismissedListener listener) {
        prefs(activity).edit().putString("IABTCF_PurposeConsents", purposeConsents).apply();
        listener.onConsentFormDismissed(null);
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
