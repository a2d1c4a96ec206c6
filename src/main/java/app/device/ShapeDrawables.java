/*
 * Builds GradientDrawable-based backgrounds: rounded rectangles, per-corner rounded rectangles, a
 * focus selector and a two-layer bordered shape. Only createBorderedLayer depends on other code,
 * scaling its stroke widths through ScreenAdapter.
 */
package app.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeDrawables {

    public static Drawable createRoundRect(int backgroundColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static Drawable createCornerRoundRect(int backgroundColor, float topLeftCornerRadius,float topRightCornerRadius,float bottomRightCornerRadius,float bottomLeftCornerRadius) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        // setCornerRadii takes two values per corner, horizontal then vertical radius, and giving
        // both the same value makes each corner circular.
        float[] f = new float[8];
        f[0] = f[1] = topLeftCornerRadius;//左上角
        f[2] = f[3] = topRightCornerRadius;//右上角
        f[4] = f[5] = bottomRightCornerRadius;//右下角
        f[6] = f[7] = bottomLeftCornerRadius;//左下角
        gradientDrawable.setCornerRadii(f);
        return gradientDrawable;
    }

    public static Drawable createSelector(Drawable focusDrawable, Drawable defaultDrawable) {
        StateListDrawable bgFocusDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state set, so the focused drawable wins when
        // focused, and the negated attribute matches every unfocused state.
        bgFocusDrawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
        bgFocusDrawable.addState(new int[]{-android.R.attr.state_focused}, defaultDrawable);
        return bgFocusDrawable;
    }

    public static Drawable createBorderedLayer(Context context,int borderColor, int borderWidth,int innerBorderColor,int innerBorderWidth, int backgroundColor, float cornerRadius) {

        Drawable[] layers = new Drawable[2];

        // 创建底层背景
        GradientDrawable  outerBorderDrawable = new GradientDrawable ();

        // Stroke widths are scaled from the 1920-wide design, so 4 on a 1280-wide screen becomes 4
        // * 1280 / 1920 = 2; corner radii are used unscaled.
        outerBorderDrawable.setStroke(ScreenAdapter.getInstance().scaleWidth(borderWidth), borderColor);
        outerBorderDrawable.setColor(backgroundColor);
        outerBorderDrawable.setCornerRadii(new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius});

        layers[0] = outerBorderDrawable;

        // 创建顶层背景
        GradientDrawable  innerBorderDrawable = new GradientDrawable ();
        // This layer has a stroke but no fill, so the outer layer's background colour shows
        // through it; the LayerDrawable draws it over the outer layer with the same bounds.
        innerBorderDrawable.setCornerRadii(new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius});
        innerBorderDrawable.setStroke(ScreenAdapter.getInstance().scaleWidth(innerBorderWidth), innerBorderColor);

        layers[1] = innerBorderDrawable;

        return new LayerDrawable(layers);
    }
}
