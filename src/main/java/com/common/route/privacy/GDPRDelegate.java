package com.common.route.privacy;

/**
 * Result of a consent information request: 0 failed, 1 outside the EEA, 2 in the EEA or unknown.
 */
public interface GDPRDelegate {
    void onComplete(int resultCode, String msg);
}
