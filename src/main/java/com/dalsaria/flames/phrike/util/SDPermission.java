/*
 * Tests whether a directory can really be written to. It creates the directory if needed, then
 * creates, writes and deletes a probe file inside it. It returns false as soon as the directory or
 * file cannot be created or an I/O error occurs, and returns true only after the write succeeds.
 */
package com.dalsaria.flames.phrike.util;

import com.dalsaria.flames.phrike.config.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDPermission {

    public static boolean checkFsWritable(String dirName) {
        // Create a temporary file to see whether a volume is really writeable.

        File f = new File(dirName);

        DownloadConfig.chmod755(f.getAbsolutePath());

        if (!f.isDirectory()) {
            if (!f.mkdirs()) {
                return false;
            }
        }
        f = new File(dirName, "dbmt.txt");

        DownloadConfig.chmod755(f.getAbsolutePath());

        try {
            if (f.exists()) {
                // A probe file left from an earlier run is removed first, because createNewFile
                // returns false for an existing file and would report a failure.
                f.delete();
            }
            if (!f.createNewFile()) {
                return false;
            }

            // Also test writing to f.
            OutputStream tfos = new FileOutputStream(f);
            // Writing real bytes catches volumes that allow a file to be created but fail on
            // write.
            tfos.write("abcdefghi!@#$%^".getBytes());
            tfos.flush();
            tfos.close();

            f.delete();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
