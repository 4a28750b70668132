package com.adv.ortb.nativead.response;

/**
 * One asset of the response; its id says which of title, img or data it holds.
 */
public class NativeAsset {
    private int id;
    private NativeAssetTitle title;
    private NativeAssetImage img;
    private NativeAssetData data;

    public int getId() {
        return id;
    }

    public NativeAssetTitle getTitle() {
        return title;
    }

    public NativeAssetImage getImg() {
        return img;
    }

    public NativeAssetData getData() {
        return data;
    }
}
