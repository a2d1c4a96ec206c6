package dalsaria.hangzhou.youmengpushhelper.util;

import android.widget.RelativeLayout;

import com.pritezo.wangluoyouhua.util.DensityUtil;

/**
 * RelativeLayout params from the 1920x1080 design, with the host Factory's convention (-1 wraps,
 * -2 fills the parent). It scales by the live screen size, because a push message can open before
 * the main screen has measured it for Factory.
 */
public class LayoutHelper
{
	public RelativeLayout.LayoutParams createParams(int x, int y, int w, int h, boolean scale)
	{
		// The convention is swapped into RelativeLayout's WRAP_CONTENT (-2) and MATCH_PARENT (-1).
		// Other sizes scale: w 960 on a 1280-wide screen gives 640.
		int width = w == -1 ? -2 : w == -2 ? -1 : scaleX(w, scale);
		int height = h == -1 ? -2 : h == -2 ? -1 : scaleY(h, scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(scaleX(x, scale), scaleY(y, scale), 0, 0);
		return params;
	}

	private static int scaleX(int px, boolean scale)
	{
		// Multiplying before dividing keeps integer division to a single rounding down.
		return scale ? px * DensityUtil.getScreenWidth() / 1920 : px;
	}

	private static int scaleY(int px, boolean scale)
	{
		return scale ? px * DensityUtil.getScreenHeight() / 1080 : px;
	}
}
