package com.common.route.privacy;

import android.content.Context;

/**
 * The app's GDPR consent: shown at launch and from the app, and the answers that the SDKs ask for.
 */
public interface GDPRProvider {
    void init(Context context);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int resultCode, String source, NewGDPRDelegate delegate);

    void setUmpResultListener(UmpResultListener listener);

    int getGDPRStateCode(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean locationInEeaOrUnknown();

    boolean isUseUmp();
}
