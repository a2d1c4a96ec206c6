/*
 * Part of the stand-in server: the file host for downloads. GET /files/NAME serves
 * stubs/server/data/files/NAME, honouring "Range: bytes=N-" with a 206 answer; a missing file is 404.
 * A test asks for another server's ways with "?answer=": "full" ignores the range, "unsized" sends no
 * length, "moved" redirects to the plain path, "stall" stops halfway for longer than a read timeout.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class FileHost {
    private FileHost() {
    }

    static StandInServer.Response answer(StandInServer.Request request) throws IOException {
        File file = StandInServer.data("files/" + request.path.substring("/files/".length()));
        if (!file.isFile()) {
            return new StandInServer.Response(404, "text/plain", new byte[0]);
        }
        byte[] bytes = StandInServer.readFile(file);
        String answer = request.query.getOrDefault("answer", "");
        if (answer.equals("moved")) {
            StandInServer.Response moved = new StandInServer.Response(302, "text/plain", "moved".getBytes());
            moved.headers.put("Location", request.path);
            return moved;
        }
        String range = request.headers.get("range");
        if (range != null && range.startsWith("bytes=") && !answer.equals("full")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            return new StandInServer.Response(206, "application/octet-stream", Arrays.copyOfRange(bytes, from, bytes.length));
        }
        StandInServer.Response whole = new StandInServer.Response(200, "application/octet-stream", bytes);
        whole.unsized = answer.equals("unsized");
        whole.stallAt = answer.equals("stall") ? bytes.length / 2 : -1;
        return whole;
    }
}
