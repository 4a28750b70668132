package com.adv.ortb.nativead.response;

import java.util.List;

/**
 * The response's "link": where a click goes, and the trackers a click requests.
 */
public class NativeLink {
    private String url;
    private List<String> clicktrackers;

    public String getUrl() {
        return url;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
