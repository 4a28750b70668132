package com.google.ads.consent;

import android.content.Context;

import com.common.common.utils.PreferenceStore;

import consent.StatisticsTracker;

/**
 * The app's GDPR flags: whether the launcher consent was saved, and where the last consent
 * information request put the device.
 */
public class GDPRHelper {
    private static final GDPRHelper instance = new GDPRHelper();
    private static final String LAUNCHER_SHOWN = "gdpr_launcher_act_show";

    public static GDPRHelper getInstance() {
        return instance;
    }

    /**
     * Needed until the launcher consent is saved, unless an earlier answer put the device outside
     * the EEA.
     */
    public boolean needRequestGDPRInfo(Context context) {
        return !PreferenceStore.getInstance().getBoolean(LAUNCHER_SHOWN, false) && isRequestLocationInEeaOrUnknown(context);
    }

    public void saveLauncherActShowFlag(Context context) {
        PreferenceStore.getInstance().putBoolean(LAUNCHER_SHOWN, true);
    }

    /**
     * The stored choice allows personalized ads, so the ad SDKs may start with private data.
     */
    public boolean needInitSDK(Context context) {
        int state = StatisticsTracker.getInstance().getStateCode(context);
        return state == 12 || state == 2;
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return !isRequestLocationInEeaOrUnknown(context) || needInitSDK(context);
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }
}
