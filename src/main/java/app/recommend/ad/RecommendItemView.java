/*
 * Builds a dim overlay holding a rounded ad image, an OK hint image and two text buttons, all
 * placed with ScreenAdapter layout params. The three-argument constructor runs initScreenSize,
 * which adds its own children before and after the superclass's initScreenSize, so draw order
 * follows that sequence. A focus border is attached only while the ad image has focus, and
 * updateLayout restyles the superclass's ad tip text.
 */
package app.recommend.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.view.AdTextView;
import ads.splash.view.SplashAdView;
import app.device.ScreenAdapter;
import app.device.ShapeDrawables;

public class RecommendItemView extends SplashAdView implements View.OnFocusChangeListener {
    public ImageView adImageView, okTip;
    public TextView btExit, btCancel;
    public View focusBorder;
    public int fillColor = 0xffffffff;

    public RecommendItemView(Context context) {
        this(context, null);
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initScreenSize(Context context) {
        adImageView = new ImageView(context);
        // 0xcc000000 is black at alpha 0xcc, about 80% opaque, so content behind stays faintly
        // visible.
        setBackgroundColor(0xcc000000);
        adImageView.setTag("ad_image");
        // Same four values as the background image in RecommendView.
        RelativeLayout.LayoutParams imageLp = ScreenAdapter.getInstance().createLayoutParams(480, 200, 960, 540);
        imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adImageView.setLayoutParams(imageLp);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(adImageView);

        okTip = new ImageView(context);
        okTip.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(510, 660, 250, 50));
        // A missing or unreadable asset is swallowed; okTip is still added, just with no image.
        try {
            Drawable mOkTipDrawable = Drawable.createFromStream(context.getAssets().open("db_icon_exit.png"), "db_icon_exit.png");
            okTip.setImageDrawable(mOkTipDrawable);
        } catch (Exception e) {
        }
        addView(okTip);
        // Runs after the image and hint are added and before the buttons, so the superclass's
        // children sit between them in the child list.
        super.initScreenSize(context);
        btExit = createTextView(ScreenAdapter.getInstance().createLayoutParams(580, 790, 280, 80), "退出");
        addView(btExit);
        btCancel = createTextView(ScreenAdapter.getInstance().createLayoutParams(1060, 790, 280, 80), "再逛逛");
        addView(btCancel);

        setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(510, 660, 250, 50));

        focusBorder = new View(getContext());
        // Values sit just beyond the image's (475 vs 480, 976 vs 960); the border is built here
        // but added only from onFocusChange.
        focusBorder.setLayoutParams(ScreenAdapter.getInstance().createLayoutParams(475, 192, 976, 556));
        focusBorder.setBackgroundDrawable(ShapeDrawables.createBorderedLayer(getContext(), 0xff000000, 8, Color.WHITE, 4, Color.TRANSPARENT, ScreenAdapter.getInstance().scaleWidth(6)));

        adImageView.setOnFocusChangeListener(this);
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize(context);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The parent checks keep addView off a child that already has a parent, which would
            // throw IllegalStateException, and keep removeView from running twice.
            if (focusBorder.getParent() == null) {
                // Added last, so it draws above the image.
                addView(focusBorder);
            }
        } else {
            if (focusBorder.getParent() != null) {
                removeView(focusBorder);
            }
        }
    }

    private TextView createTextView(RelativeLayout.LayoutParams lp, String text) {
        TextView btn = new TextView(getContext());
        btn.setTextColor(createTextColorList());
        btn.setLayoutParams(lp);
        btn.setText(text);
        btn.setTextSize(ScreenAdapter.getInstance().scaleToDp(32));
        btn.setGravity(Gravity.CENTER);
        Drawable selectedDrawable = ShapeDrawables.createRoundRect(0xff3c4046, ScreenAdapter.getInstance().scaleWidth(40));
        Drawable normalDrawable = ShapeDrawables.createBorderedLayer(getContext(), 0xff000000, 8, Color.WHITE, 4, Color.WHITE, ScreenAdapter.getInstance().scaleWidth(40));
        Drawable backDrawable = ShapeDrawables.createSelector(normalDrawable, selectedDrawable);
        btn.setBackgroundDrawable(backDrawable);
        return btn;
    }

    private ColorStateList createTextColorList() {
        // ColorStateList uses the first state set that matches, so selected wins over focused and
        // the empty set is the fallback.
        int[][] states = {{android.R.attr.state_selected}, {android.R.attr.state_focused}, {}};
        // Black when selected or focused; otherwise 0x99ffffff, white at about 60% opacity.
        int[] colors = new int[]{0xff000000, 0xff000000, 0x99ffffff};
        return new ColorStateList(states, colors);
    }

    @Override
    public void updateLayout() {
        AdTextView adTipText = getAdFontWidget();
        // Removing and adding again moves the tip to the end of the child list, above the others,
        // with its new size and params.
        removeView(adTipText);
        adTipText.setTextSize(ScreenAdapter.getInstance().scaleToDp(20));
        adTipText.setWidgetLayoutParams(ScreenAdapter.getInstance().createLayoutParams(1380, 712, 60, 29));
        adTipText.getAdTextTv().setTextColor(0xff4d4d4d);
        // fillColor, opaque white by default, is read only here, so a new value needs another
        // updateLayout; only one of the four corner radii is non-zero.
        adTipText.getAdTextTv().setBackgroundDrawable(ShapeDrawables.createCornerRoundRect(fillColor, 0, 0, ScreenAdapter.getInstance().scaleWidth(6), 0));
        addView(adTipText);
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public TextView getBtCancel() {
        return btCancel;
    }

    public TextView getBtExit() {
        return btExit;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAdImageBitmap(Bitmap bitmap) {
        if (adImageView != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            // Same scaleWidth(6) value that the focus border and updateLayout pass to
            // ShapeDrawables.
            drawable.setCornerRadius(ScreenAdapter.getInstance().scaleWidth(6));
            drawable.setAntiAlias(true);
            adImageView.setImageDrawable(drawable);
        }
    }

    public void setOkTipVisible(Integer visible) {
        if (okTip != null) {
            // A null Integer throws on unboxing; 0 gives INVISIBLE, which keeps the hint's space,
            // and any other value, such as 1 or -1, gives VISIBLE.
            okTip.setVisibility(visible != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
