/*
 * Part of the stand-in server: the app-store API of the recommended-apps strip.
 * GET /dbapinew/tjyy_tools.php answers the ranked list of stubs/server/data/appstore/apps.json
 * (isdisplay 0 for the channels in its "hide_channels"), each app with its icon and apk on the file
 * host (files/appstore/<packname>.png, .apk) and the apk's length and md5.
 * GET /apinew/downnumtools.php counts a download: code 1 for a known appid with a 32-hex chkey.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class AppStore {
    private AppStore() {
    }

    private static JsonObject data() throws IOException {
        byte[] json = StandInServer.readFile(StandInServer.data("appstore/apps.json"));
        return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class);
    }

    static StandInServer.Response recommend(StandInServer.Request request) throws IOException {
        JsonObject data = data();
        JsonObject out = new JsonObject();
        String channel = request.query.get("chanel");
        boolean hidden = channel == null || data.getAsJsonArray("hide_channels").contains(new Gson().toJsonTree(channel));
        out.addProperty("isdisplay", hidden ? 0 : 1);
        JsonArray list = new JsonArray();
        String files = "http://" + request.host + "/files/appstore/";
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String packname = app.get("packname").getAsString();
            File apk = StandInServer.data("files/appstore/" + packname + ".apk");
            app.addProperty("appico", files + packname + ".png");
            app.addProperty("url", files + packname + ".apk");
            app.addProperty("download_reurl", files + packname + ".apk");
            app.addProperty("download_reurl2", files + packname + ".apk");
            app.addProperty("content_length", apk.length());
            app.addProperty("md5v", md5(StandInServer.readFile(apk)));
            list.add(app);
        }
        out.add("applist", list);
        return StandInServer.Response.json(out.toString());
    }

    static StandInServer.Response countDownload(StandInServer.Request request) throws IOException {
        boolean known = false;
        for (JsonElement element : data().getAsJsonArray("apps")) {
            known |= element.getAsJsonObject().get("appid").getAsString().equals(request.query.get("appid"));
        }
        String chkey = request.query.get("chkey");
        boolean ok = known && chkey != null && chkey.matches("[0-9a-f]{32}");
        return StandInServer.Response.json("{\"code\":" + (ok ? 1 : 0) + "}");
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
