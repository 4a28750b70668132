/*
 * A lazily created singleton that starts the BidMachine SDK with FIRSTID and reports success to
 * the base manager when the SDK's initialization callback fires.
 */
package com.jh.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

public class BidmachineInitManager extends BaseInitManager {

    private static BidmachineInitManager instance;

    private BidmachineInitManager() {
        TAG = "BidmachineInitManager ";
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static BidmachineInitManager getInstance() {
        if (instance == null) {
            synchronized (BidmachineInitManager.class) {
                if (instance == null) {
                    instance = new BidmachineInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        BidMachine.initialize(context, FIRSTID,new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });

    }
}
