package com.dalsaria.update.util;

/**
 * The update server's reply as UpdateBackService reads it. The stand-in server answers plain JSON;
 * the encoding of the maker's server is not known here and no decoder of it is written.
 */
public class ResponseUtils {

    public static String decode(String response) {
        // The reply passes through unchanged and is read as plain JSON.
        return response;
    }
}
