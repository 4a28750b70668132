/*
 * Holds an image asset's url, which is null when absent.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
