package com.dalsaria.msg.push.helper;

import android.os.Environment;

import java.io.File;

/**
 * Probes writability by creating and deleting a file under DCIM; true only if the directory exists
 * or can be made and the probe file can be created.
 */
public class SDPermission {
    public static boolean checkFsWritable() {

        // Create a temporary file to see whether a volume is really writeable.
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        File f = new File(directoryName, ".probe");
        try {
            // Remove stale file if any
            if (f.exists()) {
                f.delete();
            }
            // createNewFile returns false if the file still exists, so a failed stale delete also
            // yields false.
            if (!f.createNewFile()) {
                return false;
            }
            f.delete();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
