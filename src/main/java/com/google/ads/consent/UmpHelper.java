package com.google.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.common.utils.DebugLog;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The app's side of the UMP SDK: its consent form at launch, its privacy options form in the app,
 * and answers read from the IAB TCF values that the SDK keeps in the default preferences.
 */
public class UmpHelper {
    private static final UmpHelper instance = new UmpHelper();
    private UmpResultListener listener;

    public static UmpHelper getInstance() {
        return instance;
    }

    public void setUmpResultListener(UmpResultListener listener) {
        this.listener = listener;
    }

    public void showGDPRInLauncher(Context context, final NewGDPRDelegate delegate) {
        final Activity activity = (Activity) context;
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(activity,
                new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> report(activity, delegate, error)),
                error -> report(activity, delegate, error));
    }

    public void showPrivacyOptionsForm(final Context context) {
        UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, error -> report(context, null, error));
    }

    /**
     * Personalized ads need TCF purposes 1 (store and access information), 3 and 4 (ads profile
     * and selection); outside the EEA no consent is needed.
     */
    public boolean getUserConsent(Context context) {
        return !isLocationInEur(context) || prefs(context).getString("IABTCF_PurposeConsents", "").matches("1.11.*");
    }

    /**
     * Unknown until the SDK has answered, which counts as in the EEA.
     */
    public boolean isLocationInEur(Context context) {
        return prefs(context).getInt("IABTCF_gdprApplies", 1) == 1;
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void report(Context context, NewGDPRDelegate delegate, FormError error) {
        int code = error != null ? 0 : !isLocationInEur(context) ? 1 : getUserConsent(context) ? 12 : 3;
        String msg = error != null ? error.getMessage() : "UMP consent done";
        DebugLog.log("UmpHelper", "UMP result " + code + ": " + msg);
        if (delegate != null) {
            delegate.onComplete(0, code, msg);
        }
        if (listener != null) {
            listener.onUmpResult(code, msg);
        }
    }
}
