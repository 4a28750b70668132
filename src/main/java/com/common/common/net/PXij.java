package com.common.common.net;

import java.net.URLDecoder;

public class PXij {
    /**
     * URL-decodes a parameter value (UTF-8); a value that cannot be decoded comes back as it is.
     */
    public static String EvIZ(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
