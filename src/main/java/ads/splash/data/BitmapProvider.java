package ads.splash.data;

import android.graphics.Bitmap;

/**
 * 位图提供者类，用于创建位图、字节数组和整型数组
 */
public final class BitmapProvider implements FrameDecoder.BitmapFactory {

    /**
     * 创建新的位图
     * @param width 位图宽度
     * @param height 位图高度
     * @param config 位图配置
     * @return 创建的位图
     */
    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Throws for non-positive width or height.
        return Bitmap.createBitmap(width, height, config);
    }
    
    /**
     * 创建新的字节数组
     * @param size 数组大小
     * @return 创建的字节数组
     */
    @Override
    public byte[] newByteArray(int size) {
        return new byte[size];
    }
    
    /**
     * 创建新的整数数组
     * @param size 数组大小
     * @return 创建的整数数组
     */
    @Override
    public int[] newIntArray(int size) {
        return new int[size];
    }
}
