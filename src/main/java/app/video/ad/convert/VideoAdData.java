package app.video.ad.convert;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

/**
 * Response for video ads; bitmap3 is the still image shown behind the player until playback
 * starts.
 */
public class VideoAdData extends Response<AdPlacement> {

    public Bitmap bitmap3;

    public VideoAdData(@NonNull AdPlacement adPlacement) {
        super(adPlacement);
    }

    public void setBitmap3(Bitmap bitmap3) {
        this.bitmap3 = bitmap3;
    }

    public Bitmap getBitmap3() {
        return bitmap3;
    }
}
