package com.google.android.ump;

/**
 * Stand-in for the UMP SDK's ConsentRequestParameters; no parameters are used (README,
 * "Stand-ins").
 */
public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
