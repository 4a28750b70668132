/*
 * Holds one event tracker's url, which is null when absent.
 */
package com.adv.ortb.nativead.response;

public class NativeEventTracker {
    private String url;

    public String getUrl() {
        return url;
    }
}
