/*
 * Reply model for bodies that carry nothing beyond the base code and msg.
 */
package ad.http.response;

import org.json.JSONObject;

public class EmptyResponse extends HttpBaseResponse {
    @Override
    public void parseJson(JSONObject jsonObject) throws Throwable { }
}
