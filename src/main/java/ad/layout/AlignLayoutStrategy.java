/*
 * Sizes and places an ad view inside a RelativeLayout parent. For image and gif responses the view
 * gets a fixed size from the ad data, and the tagged inner view's background is cleared; each axis
 * is capped at half the screen and then passed through ScreenAdapter scaling. Any other response
 * wraps its content. The align field then picks the parent corner to pin the view to.
 */
package ad.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.ui.AdContainerAlign;

import app.net.model.Response;
import synchronized_.synchronized_.synchronized_.volatile_.strictfp_.gif.GifAdData;
import ad.image.ImageAdData;
import com.adsdk.core.splash.view.widget.GifImageView;
import app.device.ScreenAdapter;

/**
 * desc   : 自适应策略，按图片或 gif 的大小限制尺寸，再按对齐方式定位
 */
public class AlignLayoutStrategy<V extends View> implements LayoutStrategy<V> {

    /**
     * Read on each applyLayout call and starts as DEFAULT; setAlign maps a null argument to
     * DEFAULT.
     */
    public AdContainerAlign align;

    public AlignLayoutStrategy() {
        this.align = AdContainerAlign.DEFAULT;
    }

    @Override
    public void applyLayout(V realAdView, Response response) {

        RelativeLayout.LayoutParams rlParams;
        if (response instanceof ImageAdData) {
            ImageView imView = (ImageView) realAdView.findViewWithTag("ad_image");
            // Color 0 is fully transparent, so no background shows around the image; the tag
            // lookup may find nothing, hence the null check.
            if (imView != null) imView.setBackgroundColor(0);
            //自适应大小前，预先限制宽高不超过屏幕的一半
            ImageAdData adData = (ImageAdData) response;
            // The cap is applied before scaling: with getWidth 800 and screenWidth 1080, min(800,
            // 540) gives 540, which scaleWidth then converts.
            int adWidth = ScreenAdapter.getInstance().scaleWidth(Math.min(adData.getWidth(), ScreenAdapter.getInstance().screenWidth / 2));
            int adHeight = ScreenAdapter.getInstance().scaleHeight(Math.min(adData.getHeight(), ScreenAdapter.getInstance().screenHeight / 2));
            rlParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        } else if (response instanceof GifAdData) {
            //gif 同image
            ImageView gif = (GifImageView) realAdView.findViewWithTag("ad_gif");
            if (gif != null) gif.setBackgroundColor(0);
            GifAdData adData = (GifAdData) response;
            // Same cap and scaling as the image branch, using the gif's own width and height.
            int adWidth = ScreenAdapter.getInstance().scaleWidth(Math.min(adData.getWidth(), ScreenAdapter.getInstance().screenWidth / 2));
            int adHeight = ScreenAdapter.getInstance().scaleHeight(Math.min(adData.getHeight(), ScreenAdapter.getInstance().screenHeight / 2));
            rlParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
        } else {
            //其它类型 包裹内容
            rlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //对齐方式
        switch (align) {
            case LEFT_TOP:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case LEFT_BOTTOM:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case RIGHT_BOTTOM:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case RIGHT_TOP:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            // DEFAULT and any value not listed pin the view to the bottom-right, the same as
            // RIGHT_BOTTOM.
            case DEFAULT:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            default:
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The alignment rules added above only take effect when the ad view's parent is a
        // RelativeLayout.
        realAdView.setLayoutParams(rlParams);
        realAdView.invalidate();
    }

    /**
     * 设置对齐方式，为 null 时使用默认
     */
    public void setAlign(AdContainerAlign align) {
        this.align = (align == null ? AdContainerAlign.DEFAULT : align);
    }
}
