package app.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Write-access probe for a storage directory.
 */
public final class SdCardChecker {


    /**
     * 检查SDCard下的指定目录是否有写的权限
     */
    public static boolean checkSdCardWritable(String path) {
        File dir = new File(path);

        // Permissions are set before the directory is created, so for a new directory this
        // call acts on a path that does not yet exist.
        CacheDirUtils.grantReadPermission(dir.getAbsolutePath());
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        // The probe file is removed before and after writing, so a true result leaves no file
        // behind.
        File f = new File(path, "eu.txt");
        CacheDirUtils.grantReadPermission(f.getAbsolutePath());
        OutputStream out = null;
        try {
            if (f.exists()) {
                f.delete();
            }

            // Returns false if the file still exists because the earlier delete failed.
            if (!f.createNewFile()) {
                return false;
            }

            out = new FileOutputStream(f);
            out.write("abcdefghi!@#$%^".getBytes());
            out.flush();
            out.close();

            // Success requires the probe file to be deletable too, not only writable.
            if (f.delete()) return true;
        } catch (Exception e) {
            if (out != null) BitmapHelper.closeStream(out);
        }

        return false;
    }

}
