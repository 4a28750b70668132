package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the UMP SDK's ConsentInformation (README, "Stand-ins"). Its server's answer comes
 * from the device: no network fails; otherwise it stores IABTCF_gdprApplies (1 for a device in the
 * EEA or of unknown country) in the default preferences, as the SDK does.
 */
public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener onSuccess, final OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "No network"));
                return;
            }
            boolean gdprApplies = com.google.ads.consent.ConsentInformation.isDeviceInEeaOrUnknown(context);
            UserMessagingPlatform.prefs(context).edit().putInt("IABTCF_gdprApplies", gdprApplies ? 1 : 0).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }
}
