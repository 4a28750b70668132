package com.google.android.ump;

/**
 * Stand-in for the UMP SDK's ConsentForm: only its dismissed listener (README, "Stand-ins").
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /**
         * error is null when the form closed normally or was not needed.
         */
        void onConsentFormDismissed(FormError error);
    }
}
