/*
 * Part of the stand-in server: the ad SDK's ad server (the /dbGold/ paths: device registration,
 * SDK switch, materials, the live ad choice, click, jump and display records, the app report and
 * the valid-result check) and the third-party monitor host (/monitor/). Its ads, the app keys'
 * secrets and the switch come from stubs/server/data/ad/ads.json (or the file there that the
 * system property standin.ads names), its media from data/files (the MD5s and sizes are computed
 * from the files). The SDK sends most parameters as one AES-encrypted JSON field "key"; it is read
 * with the secret that ads.json keeps for the request's appkey.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AdServer {
    private static final long DAY = 24 * 3600_000L;
    private static final String FILES = "http://files.example/files/";
    /** The uuids of the clicks and display records already counted; a second report is a replay. */
    private static final Set<String> counted = Collections.synchronizedSet(new HashSet<>());

    private AdServer() {
    }

    static StandInServer.Response deviceRegister(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        return params.has("deviceid") && params.has("mac") ? json(ok()) : failure(400, "deviceid and mac are required");
    }

    /** status 0 turns the SDK on, 1 off (for the channels the data lists as off). */
    static StandInServer.Response sdkSwitch(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        JsonObject settings = data().getAsJsonObject("switch");
        JsonObject answer = ok();
        answer.addProperty("status", settings.getAsJsonArray("off").contains(params.get("channel")) ? 1 : 0);
        answer.addProperty("nexttime", System.currentTimeMillis() + settings.get("ttl").getAsLong());
        return json(answer);
    }

    /** Every ad the server serves for the position, with its placement, contents and monitors. */
    static StandInServer.Response materials(StandInServer.Request request) throws IOException {
        int position = params(request).get("adposition").getAsInt();
        JsonObject answer = head();
        JsonArray placements = new JsonArray();
        JsonArray ads = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (served(ad, position)) {
                placements.add(placement(ad));
                ads.add(advertisement(ad));
            }
        }
        answer.add("placements", placements);
        answer.add("ads", ads);
        return json(answer);
    }

    /**
     * One ad for the position: the first asked-for id that is still served there, else the first
     * ad served there; the exit position answers its app list, or its ad when the data has no exit
     * apps.
     */
    static StandInServer.Response liveReveal(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        int position = params.get("adposition").getAsInt();
        JsonObject answer = head();
        if (position == 6 && data().has("exitapps") && data().getAsJsonArray("exitapps").size() > 0) {
            answer.add("apps", exitApps());
            return json(answer);
        }
        JsonObject chosen = null;
        String asked = params.has("adids") ? params.get("adids").getAsString() : "";
        for (String id : asked.split(",")) {
            JsonObject ad = ad(id);
            if (chosen == null && ad != null && served(ad, position)) {
                chosen = ad;
            }
        }
        for (JsonElement element : data().getAsJsonArray("ads")) {
            if (chosen == null && served(element.getAsJsonObject(), position)) {
                chosen = element.getAsJsonObject();
            }
        }
        if (chosen != null) {
            JsonObject ad = advertisement(chosen);
            JsonObject placement = placement(chosen);
            for (String key : placement.keySet()) {
                ad.add(key, placement.get(key));
            }
            ad.add("content", ad.getAsJsonArray("content").get(0));
            answer.add("ad", ad);
        }
        return json(answer);
    }

    static StandInServer.Response doClick(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        if (ad(params.get("adid").getAsString()) == null) {
            return failure(400, "unknown ad " + params.get("adid"));
        }
        JsonObject answer = ok();
        answer.addProperty("isSuspicious", counted.add("click " + params.get("uuid").getAsString()) ? 0 : 1);
        return json(answer);
    }

    static StandInServer.Response doAppJump(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        return ad(params.get("adid").getAsString()) == null ? failure(400, "unknown ad") : json(ok());
    }

    static StandInServer.Response validResult(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        JsonObject answer = ok();
        answer.addProperty("status", params.has("adid") && ad(params.get("adid").getAsString()) != null);
        return json(answer);
    }

    /**
     * A batch of display records: an unknown ad fails the batch, a record counted before makes it
     * suspicious; withdrawn ads' placements come back in "deleteids".
     */
    static StandInServer.Response transmitResult(StandInServer.Request request) throws IOException {
        JsonArray records = JsonParser.parseString(params(request).get("adids").getAsString()).getAsJsonArray();
        JsonArray deleteIds = new JsonArray();
        for (JsonElement element : records) {
            JsonObject ad = ad(element.getAsJsonObject().get("adid").getAsString());
            if (ad == null) {
                return failure(400, "unknown ad " + element.getAsJsonObject().get("adid"));
            }
            if (ad.has("withdrawn")) {
                deleteIds.add(ad.get("placementid"));
            }
        }
        int suspicious = 0;
        for (JsonElement element : records) {
            if (!counted.add("display " + element.getAsJsonObject().get("uuid").getAsString())) {
                suspicious = 1;
            }
        }
        JsonObject answer = ok();
        answer.addProperty("isSuspicious", suspicious);
        answer.add("deleteids", deleteIds);
        return json(answer);
    }

    static StandInServer.Response reportAppResult(StandInServer.Request request) throws IOException {
        JsonObject params = params(request);
        if (!params.has("apppackage")) {
            return failure(400, "apppackage is required");
        }
        JsonObject answer = ok();
        answer.add("packagename", params.get("apppackage"));
        return json(answer);
    }

    /** The third-party monitor host: any ping is counted. */
    static StandInServer.Response monitor(StandInServer.Request request) {
        return new StandInServer.Response(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** A request's parameters: the query, the form, and the fields of the form's encrypted "key". */
    public static JsonObject params(StandInServer.Request request) throws IOException {
        JsonObject params = new JsonObject();
        for (Map<String, String> fields : List.of(request.query, request.form())) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                params.addProperty(field.getKey(), field.getValue());
            }
        }
        if (request.form().containsKey("key") && params.has("appkey") && data().getAsJsonObject("keys").has(params.get("appkey").getAsString())) {
            byte[] secret = data().getAsJsonObject("keys").get(params.get("appkey").getAsString()).getAsString().getBytes(StandardCharsets.UTF_8);
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"));
                String plain = new String(cipher.doFinal(Base64.getDecoder().decode(params.get("key").getAsString())), StandardCharsets.UTF_8);
                JsonObject fields = JsonParser.parseString(plain).getAsJsonObject();
                for (String key : fields.keySet()) {
                    JsonElement value = fields.get(key);
                    params.add(key, value.isJsonPrimitive() ? value : new com.google.gson.JsonPrimitive(value.toString()));
                }
            } catch (Exception e) {
                throw new IOException("can't read the key of " + request.path, e);
            }
        }
        return params;
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(StandInServer.readFile(StandInServer.data("ad/" + System.getProperty("standin.ads", "ads.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject ad(String id) throws IOException {
        for (JsonElement element : data().getAsJsonArray("ads")) {
            if (element.getAsJsonObject().get("adid").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean served(JsonObject ad, int position) {
        return ad.get("adposition").getAsInt() == position && !ad.has("withdrawn");
    }

    private static JsonObject head() throws IOException {
        JsonObject answer = ok();
        answer.add("adkey", data().get("adkey"));
        String icon = data().get("appicon").getAsString();
        answer.addProperty("appicon", FILES + icon);
        answer.addProperty("appiconmd5", md5(icon));
        return answer;
    }

    private static JsonObject placement(JsonObject ad) {
        JsonObject placement = new JsonObject();
        placement.add("placementid", ad.get("placementid"));
        placement.add("adid", ad.get("adid"));
        placement.add("appiconSwitch", value(ad, "appiconSwitch", 1));
        placement.add("adsign", ad.get("adsign"));
        placement.add("freqtype", value(ad, "freqtype", 0));
        placement.add("dailyfreq", value(ad, "dailyfreq", 0));
        placement.add("totalfreq", value(ad, "totalfreq", 0));
        placement.add("monitors", ad.has("monitors") ? ad.get("monitors") : new JsonArray());
        return placement;
    }

    private static JsonObject advertisement(JsonObject ad) throws IOException {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"adid", "adtype", "adposition", "seconds", "skiptime", "clickable"}) {
            out.add(key, ad.get(key));
        }
        out.addProperty("clickparams", ad.has("clickparams") ? ad.get("clickparams").getAsString() : "");
        out.addProperty("settlement", "cpm");
        out.add("opendate", value(ad, "opendate", System.currentTimeMillis() - DAY));
        out.add("closedate", value(ad, "closedate", System.currentTimeMillis() + 30 * DAY));
        out.add("isfullscreen", value(ad, "isfullscreen", 1));
        out.add("isshowad", value(ad, "isshowad", 1));
        out.add("adfrom", value(ad, "adfrom", 0));
        out.add("url", value(ad, "url", ""));
        if (!ad.has("files")) {
            return out; // an ad without files comes without its content array
        }
        JsonArray contents = new JsonArray();
        for (JsonElement file : ad.getAsJsonArray("files")) {
            JsonObject content = new JsonObject();
            String name = file.getAsString();
            content.addProperty("originalurl", FILES + name);
            content.addProperty("originalmd5", md5(name));
            content.addProperty("materialbyte", StandInServer.data("files/" + name).length());
            if (ad.has("cover")) {
                content.addProperty("coverurl", FILES + ad.get("cover").getAsString());
                content.addProperty("covermd5", md5(ad.get("cover").getAsString()));
            }
            if (ad.has("stream")) {
                content.addProperty("m3u8url", FILES + ad.get("stream").getAsString());
            }
            contents.add(content);
        }
        out.add("content", contents);
        if (ad.has("jumpapp")) {
            JsonObject app = ad.getAsJsonObject("jumpapp").deepCopy();
            String apk = app.remove("apk").getAsString();
            app.addProperty("url", FILES + apk);
            app.addProperty("md5", md5(apk));
            app.addProperty("applength", StandInServer.data("files/" + apk).length());
            out.add("jumpapp", app);
        }
        return out;
    }

    /** The ad's own value for the key in the data, else the default. */
    private static JsonElement value(JsonObject ad, String key, Object fallback) {
        return ad.has(key) ? ad.get(key) : new Gson().toJsonTree(fallback);
    }

    private static JsonArray exitApps() throws IOException {
        JsonArray apps = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("exitapps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String apk = app.remove("apk").getAsString();
            app.addProperty("appico", FILES + app.get("appico").getAsString());
            app.addProperty("url1", FILES + apk);
            app.addProperty("size", StandInServer.data("files/" + apk).length());
            app.addProperty("md5v", md5(apk));
            apps.add(app);
        }
        return apps;
    }

    private static String md5(String file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(StandInServer.readFile(new File(StandInServer.data("files"), file)));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        return answer;
    }

    private static StandInServer.Response failure(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return json(answer);
    }

    private static StandInServer.Response json(JsonObject answer) {
        return StandInServer.Response.json(answer.toString());
    }
}
