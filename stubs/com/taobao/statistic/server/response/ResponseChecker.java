/*
 * Stand-in for the usertrack statistics SDK's ResponseChecker (the SDK is not served by any
 * registry): the statistics server answers JSON with "success": true when it took the upload.
 */
package com.taobao.statistic.server.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseChecker {
    public static boolean isSuccess(String response) {
        if (response == null) {
            return false;
        }
        try {
            return new JSONObject(response).optBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }
}
