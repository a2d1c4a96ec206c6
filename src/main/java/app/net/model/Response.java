/*
 * Serializable holder that pairs an ad placement request with its display result, an integer
 * status and an optional bitmap. Binders use the status for the seconds left in the countdown and
 * set it to 0 when finished; it starts at -1.
 */
package app.net.model;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.Serializable;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.ad.state.AdDisplayState;

public class Response<T extends AdPlacement> implements Serializable {

    public T request;
    public AdDisplayState result;

    public int status = -1;
    /*
     * 二进制数据
     */
    public Bitmap bitmap;

    public Response(@NonNull T request) {
        this.request = request;
    }

    @NonNull
    public T getRequest() {
        return request;
    }

    public AdDisplayState getResult() {
        return result;
    }

    public void setResult(AdDisplayState result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Null is ignored, so a bitmap once set cannot be cleared through this setter.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }
}
