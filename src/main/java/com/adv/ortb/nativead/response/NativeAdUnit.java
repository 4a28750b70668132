/*
 * Holds the parsed native ad: its assets, click link, impression tracker urls, the jstracker
 * string and event trackers. Any field missing from the JSON stays null.
 */
package com.adv.ortb.nativead.response;

import java.util.List;

/**
 * The "native" object of an OpenRTB native ad response, as Gson reads it.
 */
public class NativeAdUnit {
    private List<NativeAsset> assets;
    private NativeLink link;
    private List<String> imptrackers;
    private String jstracker;
    private List<NativeEventTracker> eventtrackers;

    public List<NativeAsset> getAssets() {
        return assets;
    }

    public NativeLink getLink() {
        return link;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public String getJstracker() {
        return jstracker;
    }

    public List<NativeEventTracker> getEventtrackers() {
        return eventtrackers;
    }
}
