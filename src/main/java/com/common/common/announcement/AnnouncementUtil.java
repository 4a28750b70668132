/*
 * Fetches announcement info once the game's first scene has loaded, and passes on only a response
 * that is accepted. initInGameFirstSceneLoadEnd is the entry point. It calls getInfo, which starts
 * an asynchronous request through net.lcVz.EvIZ. In the success callback, the lcVz cache singleton
 * decides whether the response is accepted, and only then does the response go to PXij.xOcA().
 * Failures are only logged. The class is a lazily created singleton.
 */
package com.common.common.announcement;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.announcement.cache.lcVz;
import com.common.common.announcement.lcVz.PXij;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.announcement.net.NetCallback;
import com.common.common.managers.AnnouncementManager;
import com.common.common.utils.tZD;

@Keep
public class AnnouncementUtil implements AnnouncementManager{
    private void getInfo(Context context){
        log("getInfo");
        com.common.common.announcement.net.lcVz.EvIZ(context, new NetCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onSuccess(AnnouncementGetInfoResponse response) {
                log("onSuccess---response:" + response.toString());
                // only hand the response on when the cache accepts it
                if (lcVz.YtLbX().lcVz(response)) {
                    PXij.xOcA().EvIZ(response);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }
        });
    }
    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");

        getInfo(context);
    }

    /**
     * volatile makes the object built inside the lock visible to other threads before they can
     * read a non-null value, which the unlocked first check in getInstance relies on.
     */
    private static volatile AnnouncementUtil instance = null;

    private AnnouncementUtil() {

    }

    public static AnnouncementUtil getInstance() {
        if (instance == null) {
            synchronized (AnnouncementUtil.class) {
                if (instance == null) {
                    instance = new AnnouncementUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        tZD.PXij("COM-AnnouncementManager", msg);
    }
}
