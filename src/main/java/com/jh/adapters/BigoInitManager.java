/*
 * A lazily created singleton that initializes the Bigo ads SDK under the FIRSTID app id. Before
 * initialization it sets a GDPR consent flag, but only for users that ConfigManager places in the
 * EEA, and the flag mirrors whether personalized ads are allowed. Success is reported to the base
 * manager on the main thread.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

import util.ConfigManager;

public class BigoInitManager extends BaseInitManager {

    private static BigoInitManager instance;

    private BigoInitManager() {
        TAG = "BigoInitManager ";
    }

    public static BigoInitManager getInstance() {
        if (instance == null) {
            synchronized (BigoInitManager.class) {
                if (instance == null) {
                    instance = new BigoInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean user_eea_location =ConfigManager.getInstance().isLocationEea(context);
        boolean isAllowPersonalAds=ConfigManager.getInstance().isAllowPersonalAds(context);
        // Outside the EEA no consent call is made at all.
        if (user_eea_location) {
            // Both branches pass the value of isAllowPersonalAds: true when personal ads are
            // allowed, false otherwise.
            if (isAllowPersonalAds){
                BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR,true);
            }else{
                BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR,false);
            }
        }
        // Create BigoAds SDK configuration.
        AdConfig adConfig = new AdConfig.Builder()
                .setAppId(FIRSTID).build();

        // Initialize BigoAds SDK.
        BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
            @Override
            // SDK initialized.
            public void onInitialized() {
                log("初始化成功");
                // Whatever thread the SDK calls back on, posting to the main looper makes
                // OnInitSuccess run on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });
            }
        });
    }


}
