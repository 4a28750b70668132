package com.maticoo.sdk.ad.banner;

/**
 * Stand-in for the Maticoo SDK's banner options (an outside ad SDK): the placement. The stand-in
 * never refreshes an ad by itself, so the auto-refresh flag changes nothing.
 */
public class BannerAdOptions {
    private final String placementId;

    private BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public static class Builder {
        private final String placementId;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(placementId);
        }
    }
}
