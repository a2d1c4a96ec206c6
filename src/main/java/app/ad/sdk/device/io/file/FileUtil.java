package app.ad.sdk.device.io.file;

import java.io.File;

public final class FileUtil {

    /**
     * Creates the directory with its missing parents.
     */
    public static void createDirectory(String path) {
        // The boolean result is dropped, so the caller can't tell a failed creation from an
        // existing directory.
        new File(path).mkdirs();
    }
}
