/*
 * Holds a title asset's text, which is null when absent.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetTitle {
    private String text;

    public String getText() {
        return text;
    }
}
