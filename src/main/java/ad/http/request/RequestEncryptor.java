/*
 * Turns a request's collected parameters into the fields that are actually submitted, choosing one
 * of three paths from the request's flags. With general parameters enabled, the string,
 * JSON-object and JSON-array parameters are merged into one JSONObject. A validate value from
 * AdKeyHelper is added, and the whole text is encrypted with the manager's secret and submitted
 * under "key". If general parameters are off but retry-on-failure is set, the same merge runs
 * without the validate value and with key bytes taken from a string constant. Otherwise every
 * parameter is copied to the submit set unencrypted.
 */
package ad.http.request;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.ads.internal.engine.data.net.http.helper.AdKeyHelper;
import app.net.config.request.HttpRequest2;
import app.net.config.request.RequestInterceptor;

public class RequestEncryptor implements RequestInterceptor {
    @Override
    public void intercept(HttpRequest2<?> request) throws Throwable {
        // The flag checks are ordered, so a request with both flags set takes only this first
        // branch.
        if (request.isGeneralParametersEnable()) {
            // all parameters go as one JSON, encrypted with the SDK secret
            final JSONObject jParams = new JSONObject();
            final TreeMap<String, String> parameters = request.getParameters();
            if (null != parameters) {
                Set<Map.Entry<String, String>> entries = parameters.entrySet();
                for (Map.Entry<String, String> en : entries) {
                    // putOpt skips an entry whose key or value is null, so such parameters are
                    // dropped from the JSON rather than written as null.
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONObject> jsonParameters = request.getJsonParameters();
            if (null != jsonParameters) {
                Set<Map.Entry<String, JSONObject>> entries = jsonParameters.entrySet();
                for (Map.Entry<String, JSONObject> en : entries) {
                    // The merge order is strings, then JSON objects, then arrays, and putOpt
                    // overwrites, so a key present in more than one map keeps the value from the
                    // later map.
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONArray> jsonArrayParameters = request.getArrayParameters();
            if (null != jsonArrayParameters) {
                Set<Map.Entry<String, JSONArray>> entries = jsonArrayParameters.entrySet();
                for (Map.Entry<String, JSONArray> en : entries) {
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final String validate = AdKeyHelper.getValidateKey();
            // The validate value is put after the merge, so it replaces any caller parameter that
            // is also named "validate".
            jParams.put("validate", validate);
            final String paramsText = jParams.toString();
            final String encrypted = AESUtil.encrypt(getSecretKey(), paramsText);
            // On this path the plain parameters are not copied to the submit set; the encrypted
            // text is the only field added here.
            request.addSubmitParameter("key", encrypted);
        } else if (request.isRetryOnFailure()) {
            // all parameters go as one JSON, encrypted with a fixed key
            final JSONObject jParams = new JSONObject();
            final TreeMap<String, String> parameters = request.getParameters();
            if (null != parameters) {
                Set<Map.Entry<String, String>> entries = parameters.entrySet();
                for (Map.Entry<String, String> en : entries) {
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONObject> jsonParameters = request.getJsonParameters();
            if (null != jsonParameters) {
                Set<Map.Entry<String, JSONObject>> entries = jsonParameters.entrySet();
                for (Map.Entry<String, JSONObject> en : entries) {
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONArray> jsonArrayParameters = request.getArrayParameters();
            if (null != jsonArrayParameters) {
                Set<Map.Entry<String, JSONArray>> entries = jsonArrayParameters.entrySet();
                for (Map.Entry<String, JSONArray> en : entries) {
                    jParams.putOpt(en.getKey(), en.getValue());
                }
            }
            final String paramsText = jParams.toString();
            // getBytes with a charset name can throw UnsupportedEncodingException, which
            // propagates out of intercept through its throws clause.
            final byte[] fixedKey = "REPLACE_ME_KEY16".getBytes("UTF-8");
            final String encrypted = AESUtil.encrypt(fixedKey, paramsText);
            request.addSubmitParameter("key", encrypted);
        } else {
            // On the plain path each entry becomes its own submit parameter, with no encryption
            // and no validate value.
            final TreeMap<String, String> parameters = request.getParameters();
            if (null != parameters) {
                Set<Map.Entry<String, String>> entries = parameters.entrySet();
                for (Map.Entry<String, String> en : entries) {
                    request.addSubmitParameter(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONObject> jsonParameters = request.getJsonParameters();
            if (null != jsonParameters) {
                Set<Map.Entry<String, JSONObject>> entries = jsonParameters.entrySet();
                for (Map.Entry<String, JSONObject> en : entries) {
                    request.addSubmitParameter(en.getKey(), en.getValue());
                }
            }
            final TreeMap<String, JSONArray> jsonArrayParameters = request.getArrayParameters();
            if (null != jsonArrayParameters) {
                Set<Map.Entry<String, JSONArray>> entries = jsonArrayParameters.entrySet();
                for (Map.Entry<String, JSONArray> en : entries) {
                    request.addSubmitParameter(en.getKey(), en.getValue());
                }
            }
        }
    }

    /**
     * Reads the secret from the ad manager singleton on each call without caching it, so a secret
     * changed on the manager applies from the next request.
     */
    public static byte[] getSecretKey() {
        return DalsariaAdManager.getInstance().getSecret();
    }
}
