/*
 * Reads a switch status and a "nexttime" value from the reply and exposes them through getters.
 */
package ad.http.response;

import org.json.JSONObject;

import app.device.JsonUtils;

public class SwitchResponse extends HttpBaseResponse {
    public Integer status;
    public Long nextTime;

    /**
     * @return 开关状态。
     */
    public Integer getStatus() {
        return status;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws Throwable {
        this.nextTime = JsonUtils.optLong(jsonObject, "nexttime");
        this.status = JsonUtils.optInt(jsonObject, "status");
    }

    @Override
    public String toString() {
        // The string adds nextTime to the base code and msg but leaves out status.
        return super.toString() + "---SwitchHttpResponse{" +
                "nextTime=" + nextTime +
                '}';
    }

    public Long getNextTime() {
        return nextTime;
    }
}
