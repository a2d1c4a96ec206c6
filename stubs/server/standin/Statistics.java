/*
 * Part of the stand-in server: the statistics server. POST /statistics/upload takes a
 * multipart/form-data upload whose "resources" part is a record package, the JSON
 * {"delay":bool,"records":{key:record}}, gzipped or not; it answers {"success":true,"records":N},
 * or 400 with {"success":false,...} when the package is missing or can't be read.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public final class Statistics {
    private Statistics() {
    }

    static StandInServer.Response answer(StandInServer.Request request) {
        try {
            JsonObject upload = upload(request);
            if (upload == null) {
                return failure("no resources part");
            }
            return StandInServer.Response.json("{\"success\":true,\"records\":" + upload.getAsJsonObject("records").size() + "}");
        } catch (IOException | RuntimeException e) {
            return failure(e.toString());
        }
    }

    /** The record package of an upload, or null when it has none. */
    public static JsonObject upload(StandInServer.Request request) throws IOException {
        byte[] resources = part(request, "resources");
        if (resources == null) {
            return null;
        }
        InputStream in = new ByteArrayInputStream(resources);
        if (resources.length > 1 && (resources[0] & 0xff) == 0x1f && (resources[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(in);
        }
        return JsonParser.parseString(new String(StandInServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The content of one named part of a multipart/form-data body, or null. */
    static byte[] part(StandInServer.Request request, String name) {
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end >= 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                return part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static StandInServer.Response failure(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        return new StandInServer.Response(400, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
