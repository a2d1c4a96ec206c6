package app.ad.volatile_.strictfp_.protected_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.view.View;

/**
 * 进度条
 */

public class LineProgressView extends View {

    public Paint paint;
    public float progressWidth;
    public int measuredWidth;

    public LineProgressView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(0xff50e3c2);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        int measuredHeight = measureHeight(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * The color goes to the bar's paint, not to the view background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is as thick as the view and centred on y = 0, so only its lower half is
        // visible.
        paint.setStrokeWidth(getHeight());
        canvas.drawLine(getPaddingLeft(), 0, progressWidth, 0, paint);
    }

    public void setCurrentProgress(float currentProgress) {
        // Progress is a fraction of the measured width. For example 0.25 with width 800 draws up
        // to x = 200. Before the first EXACTLY measure the width is 0, so nothing is drawn.
        progressWidth = currentProgress * measuredWidth;
        invalidate();
    }

    // 测量宽度
    private int measureWidth(int widthMode, int widthSize) {
        // 仅在 EXACTLY 模式下更新宽度，否则沿用上次的值
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        }
        return measuredWidth;
    }

    // 测量高度
    private int measureHeight(int heightMode, int heightSize) {
        return heightSize;
    }

}
