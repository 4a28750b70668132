package com.newsudoku.number.maze;

import android.app.Activity;
import android.os.Bundle;

import app.gdpr.GdprProvider;
import app.login.LoginManager2;

import com.common.common.utils.DebugLog;
import com.common.route.privacy.NewGDPRDelegate;
import com.jh.adapters.S2SBannerController;

/**
 * The app's start: its screen holds the banner container at the foot. It asks for GDPR consent
 * first; the consent result lets the start go on to the login and the banner.
 */
public class MainActivity extends Activity {
    private static GdprProvider gdprProvider;

    /**
     * The provider that the launcher created, e.g. for isShowingGDPRDialog() while its page is up.
     */
    public static GdprProvider getGdprProvider() {
        return gdprProvider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gdprProvider = new GdprProvider();
        gdprProvider.init(this);
        gdprProvider.showGDPRInLauncher(this, new NewGDPRDelegate() {
            @Override
            public void onComplete(int requestCode, int resultCode, String msg) {
                DebugLog.log("MainActivity", "GDPR result " + requestCode + ", " + resultCode + ": " + msg);
                LoginManager2.getInstance().loginDirectly();
                S2SBannerController.start(MainActivity.this);
            }
        });
    }
}
