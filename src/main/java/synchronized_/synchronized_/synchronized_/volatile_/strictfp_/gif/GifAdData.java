/*
 * Carries a GIF ad's raw bytes and the pixel size of its decoded bitmap alongside the placement,
 * filled in by GifAdConverter.
 */
package synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif;

import android.support.annotation.NonNull;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

public class GifAdData extends Response<AdPlacement> {

    /**
     * When bytes is null, GifAdPresenter downloads the GIF itself during binding.
     */
    public byte[] bytes;
    public int width;
    public int height;

    public GifAdData(@NonNull AdPlacement adPlacement) {
        super(adPlacement);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getBytes() {
        return bytes;
    }


    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getWidth() {
        return width;
    }
}
