/*
 * Part of the stand-in server: the message server and the statistics server of the message centre.
 * GET /v9/mlst answers the messages of stubs/server/data/messages/messages.json, each app's
 * download url, length and md5 computed from its file under data/files (served by FileHost on the
 * asking host); a request without the common parameters is 400. POST /mdata/msgtj (message shows
 * and clicks, needs msgid and type) and /mdata/errtj (download reports) answer {"code":0}.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class MessageServer {
    private MessageServer() {
    }

    static StandInServer.Response messages(StandInServer.Request request) throws IOException {
        if (!request.query.containsKey("packagename") || !request.query.containsKey("chanel")) {
            return new StandInServer.Response(400, "text/plain", new byte[0]);
        }
        String json = new String(StandInServer.readFile(StandInServer.data("messages/messages.json")), StandardCharsets.UTF_8);
        JsonObject page = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement message : page.getAsJsonArray("messageList")) {
            download(message.getAsJsonObject(), request.host);
            if (message.getAsJsonObject().has("market")) {
                download(message.getAsJsonObject().getAsJsonObject("market"), request.host);
            }
        }
        return StandInServer.Response.json(page.toString());
    }

    /** Replaces "file" by the download fields of that file. */
    private static void download(JsonObject app, String host) throws IOException {
        if (!app.has("file")) {
            return;
        }
        String name = app.remove("file").getAsString();
        byte[] bytes = StandInServer.readFile(StandInServer.data("files/" + name));
        app.addProperty("download_url", "http://" + host + "/files/" + name);
        app.addProperty("content_length", String.valueOf(bytes.length));
        try {
            app.addProperty("md5v", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static StandInServer.Response messageStatistics(StandInServer.Request request) {
        if (!request.form().containsKey("msgid") || !request.form().containsKey("type")) {
            return new StandInServer.Response(400, "text/plain", new byte[0]);
        }
        return StandInServer.Response.json("{\"code\":0}");
    }

    static StandInServer.Response downloadStatistics(StandInServer.Request request) {
        return StandInServer.Response.json("{\"code\":0}");
    }
}
