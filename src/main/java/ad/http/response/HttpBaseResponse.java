/*
 * Base class for reply models. parse turns the JSON text into a JSONObject, fills code and msg,
 * then passes the same object to the subclass's parseJson and returns this instance cast to the
 * requested type.
 */
package ad.http.response;

import java.io.Serializable;

import org.json.JSONObject;

import app.device.JsonUtils;

public abstract class HttpBaseResponse implements Serializable {
    public String msg;
    public Integer code;

    private void parseBaseFields(JSONObject json) throws Throwable {
        this.code = JsonUtils.optInt(json, "code");
        this.msg = JsonUtils.optString(json, "msg");
    }

    public boolean isSuccess() {
        // A reply counts as successful only when code is exactly 200; a missing code counts as
        // failure.
        return null != code && 200 == code;
    }

    /**
     * The result is this same instance, so T must match the receiver's class, or the caller gets a
     * ClassCastException on assignment.
     */
    public final <T extends HttpBaseResponse> T parse(String content, Class<T> tClass) throws Throwable {
        // new JSONObject throws JSONException for text that is not a JSON object, before any field
        // is set.
        final JSONObject json = new JSONObject(content);
        parseBaseFields(json);
        parseJson(json);
        return (T) this;
    }

    public abstract void parseJson(JSONObject json) throws Throwable;

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
