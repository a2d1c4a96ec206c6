/*
 * Reads the "isSuspicious" integer and exposes it as a boolean, with a fallback chosen by the
 * caller.
 */
package ad.http.response;

import org.json.JSONObject;

import app.device.JsonUtils;

public class SuspiciousResponse extends HttpBaseResponse {
    public Integer suspicious;

    public void setSuspicious(Integer suspicious) {
        this.suspicious = suspicious;
    }

    @Override
    public void parseJson(JSONObject json) throws Throwable {
        final Integer susp = JsonUtils.optInt(json, "isSuspicious");
        setSuspicious(susp);
    }

    public boolean booleanValueOr(boolean defaultValue) {
        // Only 1 maps to true and any other number to false; while suspicious is null, for example
        // before parsing, booleanValueOr(true) returns true.
        return null != suspicious ? (1 == suspicious) : defaultValue;
    }
}
