package com.facebook.biddingkit.bidbean;

import java.util.List;

/**
 * Stand-in for the bidding kit's creative bean (an outside SDK), as Gson reads it from a bid
 * answer: media type (1 HTML, 2 image), the HTML or the image url, the call-to-action url and the
 * impression and click tracker urls.
 */
public class BidMediaBean {
    private int mediaType;
    private String imgUrl;
    private String mediaContent;
    private String ctaUrl;
    private List<String> impressiontrackers;
    private List<String> clicktrackers;

    public int getMediaType() {
        return mediaType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public List<String> getImpressiontrackers() {
        return impressiontrackers;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
