package app.device;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * Frees what the ad views and downloads leave behind.
 */
public final class BitmapHelper {

    /**
     * A null or already recycled bitmap is left alone.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Any failure while closing is swallowed, including the NullPointerException from a null
     * argument.
     */
    public static void closeStream(Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
