package com.common.route.privacy;

/**
 * Told the result of each UMP form, at launch and in the app, with NewGDPRDelegate's result codes
 * (0 failure, 1 outside the EEA, 12 consent, 3 no consent).
 */
public interface UmpResultListener {
    void onUmpResult(int resultCode, String msg);
}
