/*
 * Reads a list of ids to delete and an "isSuspicious" flag from a reply.
 */
package ad.http.response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.JsonUtils;

public class DeleteIdsResponse extends HttpBaseResponse {
    public Long[] deleteIds;
    public Integer suspicious;

    @Override
    public void parseJson(JSONObject json) throws Throwable {
        final JSONArray jDeleteIds = JsonUtils.optJsonArray(json, "deleteids");
        if (jDeleteIds != null) {
            final int length = jDeleteIds.length();
            // The array is sized to the JSON array's length; deleteIds stays null when "deleteids"
            // is absent.
            deleteIds = new Long[length];

            for (int i = 0; i < length; i ++) {
                // optLong yields -1 for an element that cannot be read as a number, so ["5","x"]
                // becomes {5, -1}.
                final long id = jDeleteIds.optLong(i, -1);
                deleteIds[i] = id;
            }

        }
        this.suspicious = JsonUtils.optInt(json, "isSuspicious");
    }

    public Long[] getDeleteIds() {
        return deleteIds;
    }

    public boolean booleanValueOr(boolean defaultValue) {
        // Only the value 1 counts as true and any other number as false; a null field returns
        // defaultValue.
        return null != suspicious ? (1 == suspicious) : defaultValue;
    }
}
