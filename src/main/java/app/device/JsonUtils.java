/*
 * Reads typed values from a JSONObject, returning null instead of throwing when the key is absent
 * or holds JSON null. Each method checks isNull first and then calls the strict getter, so a value
 * of the wrong type still throws JSONException. The getters coerce where org.json allows; for
 * example, the string "12" read by optInt gives 12.
 */
package app.device;

import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    @Nullable
    public static Integer optInt(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            return jsonObj.getInt(key);
        }
    }

    @Nullable
    public static Long optLong(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            return jsonObj.getLong(key);
        }
    }

    @Nullable
    public static JSONObject optJsonObject(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            return jsonObj.getJSONObject(key);
        }
    }

    @Nullable
    public static Boolean optBoolean(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            return jsonObj.getBoolean(key);
        }
    }

    @Nullable
    public static JSONArray optJsonArray(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            return jsonObj.getJSONArray(key);
        }
    }

    @Nullable
    public static String optString(JSONObject jsonObj, String key) throws JSONException {
        if (jsonObj.isNull(key)) {
            return null;
        } else {
            // A non-string value comes back as its text, so the number 5 returns "5".
            return jsonObj.getString(key);
        }
    }
}
