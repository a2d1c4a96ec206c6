/*
 * Response holder whose succeedStr and errorStr are filled through setters rather than from JSON;
 * parsing this type always fails.
 */
package ad.http.response;

import org.json.JSONObject;

import app.net.error.ApiException;

public class MonitorFakeResponse extends HttpBaseResponse {
    public String succeedStr;
    public String errorStr;

    public void setSucceedStr(String succeedStr) {
        this.succeedStr = succeedStr;
    }

    /**
     * 设置 errorStr。
     */
    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    @Override
    public void parseJson(JSONObject json) throws Throwable {
        // Parsing through HttpBaseResponse.parse throws ApiException after code and msg are set,
        // so this type is usable only by setting its fields directly.
        throw new ApiException("Fake http response for Monitor!");
    }

    @Override
    public String toString() {
        return super.toString() + "]]]]MonitorFakeHttpResponse{" +
                "succeedStr='" + succeedStr + '\'' +
                ", errorStr='" + errorStr + '\'' +
                '}';
    }
}
