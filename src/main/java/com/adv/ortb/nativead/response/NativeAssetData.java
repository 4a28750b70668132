/*
 * Holds a data asset's text value, which is null when absent.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetData {
    private String value;

    public String getValue() {
        return value;
    }
}
