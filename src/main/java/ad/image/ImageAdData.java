/*
 * Carries the placement request through the Response base class, along with the decoded ad bitmap,
 * its pixel size and the seconds each image is shown. ImageAdConverter fills it, and the
 * controller and slide binder read it.
 */
package ad.image;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;

/**
 * 显示开机动画数据
 *
 */
public class ImageAdData extends Response<AdPlacement> {

    /**
     * 广告图片
     */
    public Bitmap adBitmap;

    /**
     * 广告图片展示时间（秒）
     */
    public int showSeconds;

    /**
     * Both are copied from the bitmap's dimensions when the converter stores it.
     */
    public int width, height;

    public ImageAdData(@NonNull AdPlacement request) {
        super(request);
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }

	public int getHeight() {
		return height;
	}

	public Bitmap getAdBitmap() {
		return adBitmap;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getShowSeconds() {
        return showSeconds;
    }

    public void setAdBitmap(Bitmap adBitmap) {
        this.adBitmap = adBitmap;
    }
}
