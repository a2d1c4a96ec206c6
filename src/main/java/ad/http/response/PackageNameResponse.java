/*
 * Reads a single "packagename" value from the reply into packageName, which the setter can also
 * assign directly.
 */
package ad.http.response;

import org.json.JSONObject;

import app.device.JsonUtils;

public class PackageNameResponse extends HttpBaseResponse {
    public String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void parseJson(JSONObject jsonObject) throws Throwable {
        final String packageName = JsonUtils.optString(jsonObject, "packagename");
        setPackageName(packageName);
    }

    public String getPackageName() {
        return packageName;
    }
}
