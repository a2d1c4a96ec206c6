/*
 * Loads a bitmap from the images asset folder and stretches it by the ratio of the MainActivity
 * screen size to a 1920 by 1080 reference. The reference becomes 1080 by 1920 when w is not larger
 * than h. Any exception during loading yields null.
 */
package com.pritezo.wangluoyouhua.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.pritezo.wangluoyouhua.Base;
import com.pritezo.wangluoyouhua.MainActivity;

import java.io.InputStream;

public class ImageCache {
    /**
     * Width and Height keep the size of the last decoded image before scaling.
     */
    static int Height;
    private static float H_ratio;
    static int Width;
    private static float W_ratio;

    public static Bitmap readImages(String fileName) {
        InputStream fis = null;
        try {
            fis = Base.getInstance().getAssets().open("images/" + fileName);
            if (fis != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and has no alpha, which halves memory compared
                // with ARGB_8888.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                Bitmap temp = BitmapFactory.decodeStream(fis, null, opts);
                Width = temp.getWidth();
                Height = temp.getHeight();
                if (MainActivity.w > MainActivity.h) {
                    W_ratio = 1920.0f / MainActivity.w;
                    H_ratio = 1080.0f / MainActivity.h;
                } else {
                    W_ratio = 1080.0f / MainActivity.w;
                    H_ratio = 1920.0f / MainActivity.h;
                }
                // The scale is screen size over reference size. A 1280-wide landscape screen gives
                // W_ratio 1.5 and a scale of about 0.667, so a 300-pixel-wide image becomes 200.
                float scale_width = 1.0f / W_ratio;
                float scale_height = 1.0f / H_ratio;
                Matrix matrix = new Matrix();
                matrix.postScale(scale_width, scale_height);
                return Bitmap.createBitmap(temp, 0, 0, Width, Height, matrix, true);
            }
        } catch (Exception e) {
        } finally {
            // Closes the asset stream whether decoding succeeded or threw. Close errors are
            // ignored.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }
}
