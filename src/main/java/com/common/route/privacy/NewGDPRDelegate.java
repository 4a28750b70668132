package com.common.route.privacy;

/**
 * Result of a consent screen. requestCode is 0 at launch, and in the app the code handed to
 * showGDPRInApp. resultCode: 0 no dialog (failure or switched off), 1 no consent needed, 12 both
 * allowed, 13 data collection only, 2 personalized ads only, 3 neither, 4 back from the in-app page.
 */
public interface NewGDPRDelegate {
    void onComplete(int requestCode, int resultCode, String msg);
}
