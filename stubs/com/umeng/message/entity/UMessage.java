/*
 * Stand-in for Umeng push's UMessage (the vendor SDK is not served by any registry): one push
 * message parsed from its JSON, with only the fields the app reads. display_type is "custom" for
 * a message the app handles itself, whose content is the body's "custom" string.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String custom;

    public UMessage(JSONObject message) throws JSONException {
        display_type = message.getString("display_type");
        custom = message.getJSONObject("body").optString("custom", null);
    }
}
