/*
 * Draws a translucent oval clipped to the top current/max fraction of its height. setMax sets the
 * divisor, and setCurrent clamps the value against it and redraws.
 */
package app.download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class FillProgressView extends View {

    public GradientDrawable fillDrawable;

    public long current = 0L, max = 0L;
    //矩形的操作对象
    public Rect bounds;

    public FillProgressView(Context context) {
        super(context);
        initDrawable();
    }

    private void initDrawable() {
        fillDrawable = new GradientDrawable();
        fillDrawable.setShape(GradientDrawable.OVAL);
        fillDrawable.setColor(Color.parseColor("#33ffffff"));
        bounds = new Rect();
    }

    public long getCurrent() {
        return this.current;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth(), height = getHeight();
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;
        fillDrawable.setBounds(bounds);

        // max is the divisor, so it has to be positive before the first draw.
        if (current > max) current = max;

        canvas.save();

        // The clip height uses long arithmetic. With height 156, current 40 and max 100, the clip
        // bottom is 6240/100 = 62.
        canvas.clipRect(
                0, 0,
                getWidth(),
                getHeight() * current / max,
                Region.Op.INTERSECT
        );

        fillDrawable.draw(canvas);
        canvas.restore();
    }

    public void setCurrent(long current) {
        // Only the upper bound is clamped, so negative values pass through.
        this.current = (current > max ? max : current);
        invalidate();
    }

    public void setMax(long mMax) {
        // Neither reclamps current nor invalidates, so call it before setCurrent.
        this.max = mMax;
    }
}
