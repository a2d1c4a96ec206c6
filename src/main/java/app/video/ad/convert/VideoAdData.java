package app.video.ad.convert;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

/**
 * Response for video ads; coverBitmap is the still image shown behind the player until playback
 * starts.
 */
public class VideoAdData extends Response<AdPlacement> {

    public Bitmap coverBitmap;

    public VideoAdData(@NonNull AdPlacement adPlacement) {
        super(adPlacement);
    }

    /**
     * The bitmap is kept by reference, so recycling it elsewhere affects this response too.
     */
    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }
}
