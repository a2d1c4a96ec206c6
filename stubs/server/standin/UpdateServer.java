/*
 * Part of the stand-in server: the update server. GET /update/check?appkey=K&vcode=N&channel=C
 * answers, from data/update.properties, the newest apk (urls on the update host and its mirror,
 * md5 and length of the file that FileHost serves) when K is the app's key and N is older than
 * the newest version code; otherwise an answer without apk_url.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

final class UpdateServer {
    private UpdateServer() {
    }

    static StandInServer.Response answer(StandInServer.Request request) throws IOException {
        Properties newest = new Properties();
        try (InputStream in = new FileInputStream(StandInServer.data("update.properties"))) {
            newest.load(in);
        }
        String vcode = request.query.getOrDefault("vcode", "");
        if (!newest.getProperty("appkey").equals(request.query.get("appkey")) || !vcode.matches("\\d+")
                || Integer.parseInt(vcode) >= Integer.parseInt(newest.getProperty("versionCode"))) {
            return StandInServer.Response.json("{\"appid\":\"" + newest.getProperty("appid") + "\"}");
        }
        String apk = newest.getProperty("apk");
        byte[] bytes = StandInServer.readFile(StandInServer.data("files/" + apk));
        String md5;
        try {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return StandInServer.Response.json("{\"appid\":\"" + newest.getProperty("appid") + "\""
                + ",\"apk_url\":\"http://update.host.example/files/" + apk + "\""
                + ",\"reurl\":\"http://update.mirror.example/files/" + apk + "\",\"reurl2\":\"\""
                + ",\"md5v\":\"" + md5 + "\",\"content_length\":" + bytes.length + "}");
    }
}
