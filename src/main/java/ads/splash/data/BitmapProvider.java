package ads.splash.data;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * 位图提供者类，用于创建位图、字节数组和整型数组
 */
public final class BitmapProvider implements GifDecoder.BitmapProvider {

    /**
     * 创建新的位图
     * @param width 位图宽度
     * @param height 位图高度
     * @param config 位图配置
     * @return 创建的位图
     */
    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // Throws for non-positive width or height.
        return Bitmap.createBitmap(width, height, config);
    }
    
    /**
     * 创建新的字节数组
     * @param size 数组大小
     * @return 创建的字节数组
     */
    @Override
    public byte[] obtainByteArray(int size) {
        return new byte[size];
    }
    
    /**
     * 创建新的整数数组
     * @param size 数组大小
     * @return 创建的整数数组
     */
    @Override
    public int[] obtainIntArray(int size) {
        return new int[size];
    }

    /**
     * Nothing is pooled: what the decoder gives back is left to the garbage collector.
     */
    @Override
    public void release(Bitmap bitmap) {
    }

    @Override
    public void release(byte[] bytes) {
    }

    @Override
    public void release(int[] array) {
    }
}
