/*
 * Builds a splash layout with a full-screen ad image and a round, focusable download widget drawn
 * over it, and brightens the widget's background while it has focus. setButtonColor must run
 * before the widget gains focus, because it creates the drawable that onFocusChange changes.
 */
package app.recommend.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.widget.NotifyTextLayout;
import ads.splash.view.SplashAdView;
import app.device.ScreenAdapter;

/**
 * Layout 页面事件
 */
public class AdLayoutView extends SplashAdView implements View.OnFocusChangeListener {
    public ImageView adImageView;
    public NotifyTextLayout downloadWidget;
    public TextView downloadText;
    public GradientDrawable downloadBackground;

    public AdLayoutView(Context context) {
        super(context);
        initScreenSize(context);
    }

    /**
     * Alpha 255 is fully opaque; 180 is about 71 percent (180/255), the same value setButtonColor
     * starts with.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            downloadBackground.setAlpha(255);
        } else {
            downloadBackground.setAlpha(180);
        }
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public NotifyTextLayout getExitDownLoadwidget() {
        return downloadWidget;
    }

    public void setAdImageBitmap(Bitmap bitmap) {
        if (adImageView != null) {
            adImageView.setImageBitmap(bitmap);
        }
    }

    public void setButtonColor(int color) {
        // Each call places a new drawable behind the text and points downloadBackground at it, so
        // focus changes affect the current one.
        downloadBackground = new GradientDrawable();
        downloadBackground.setShape(GradientDrawable.OVAL);
        downloadBackground.setColor(color);
        downloadBackground.setAlpha(180);
        downloadText.setTextColor(Color.WHITE);
        downloadText.setBackgroundDrawable(downloadBackground);
    }

    @Override
    public final void initScreenSize(Context context) {
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setTag("ad_image");
        adImageView.setLayoutParams(createLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(adImageView);
        // Keeping the image unfocusable leaves focus to the download widget rather than the image.
        adImageView.setFocusable(false);

        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.parseColor("#80000000"));
        downloadWidget = new NotifyTextLayout(context);
        downloadWidget.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(687, 725, 180, 180));
        downloadWidget.setBackgroundDrawable(d);
        addView(downloadWidget);
        downloadWidget.setFocusable(true);
        downloadWidget.setOnFocusChangeListener(this);
        downloadText = downloadWidget.getClickTv();

        super.initScreenSize(context);
    }
}
