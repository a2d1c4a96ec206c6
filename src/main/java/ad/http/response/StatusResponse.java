/*
 * Reads a boolean "status" flag from the reply.
 */
package ad.http.response;

import org.json.JSONObject;

import app.device.JsonUtils;

public class StatusResponse extends HttpBaseResponse {
    public boolean status;

    public boolean isStatus() {
        return status;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws Throwable {
        try {
            status = JsonUtils.optBoolean(jsonObject, "status");
        } catch (Throwable e) {
            // Any Throwable while reading the flag leaves status false instead of failing the
            // parse.
            status = false;
        }
    }
}
