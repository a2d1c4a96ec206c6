package com.dalsaria.flames.phrike.util;

import java.nio.charset.StandardCharsets;

public class UrlUtils {

    /**
     * Percent-encodes spaces, control characters and non-ASCII characters (as UTF-8); the URL's
     * own delimiters and existing escapes are kept.
     */
    public static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Works on UTF-8 bytes, so "é" becomes "%C3%A9" and a space becomes "%20". A "%"
            // (0x25) is copied as it is.
            if (c <= 0x20 || c >= 0x7f) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
