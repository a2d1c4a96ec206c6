/*
 * Draws a rounded-rectangle progress button in three layers: a background, a fill that is clipped
 * to the progress fraction, and centred text. setProgress, setBackColor, setFrontColor and setText
 * redraw at once. The other setters only store a value that is used on the next draw, so they
 * should be called before the view is first drawn. The value -1 means "unset" for the corner
 * radius, the initial colour and the alpha.
 */
package com.dalsaria.flames.ui.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dalsaria.flames.ui.util.AxisUtil;
import com.dalsaria.gonzalez.view.GonView;

/**
 * 带背景，进度及文字说明的进度条
 */

public class FlaPureColorRoundRectProgressBar extends GonView {
    /**
     * With progress at -1 and max at 0, onDraw sees progress < max and paints the background, but
     * it skips the fill because max is 0.
     */
    private float progress = -1;
    private float max = 0;
    private int backColor;    //背景色
    private int frontColor;     //进度条颜色
    private int textColor = 0;  //字体颜色
    /**
     * -1 draws a pill shape with a radius of half the height. Any other value is a fixed radius.
     */
    private int cornerR = -1;   //圆角半径
    private int textSize = 17;  //字体大小
    private String text = "";
    /**
     * -1 means no initial colour is set, so the int value -1 itself cannot be used as an initial
     * colour.
     */
    private int initColor = -1; // 初始背景色
    /**
     * -1 keeps the colour's own alpha. A value from 0 to 1 is scaled to a paint alpha from 0 to
     * 255.
     */
    private float colorAlph = -1f;//初始背景色透明度

    private RectF mRectF;//绘制的范围
    private Paint mPaint;//画笔

    public FlaPureColorRoundRectProgressBar(Context context) {
        super(context);
        initData();
        initView();
    }

    public FlaPureColorRoundRectProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setFilterBitmap(true);//对位图进行滤波处理
        mRectF = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn in order. First, while progress < max, the background uses initColor
        // when progress <= 0 and initColor is set, and backColor otherwise. Next, when max is not
        // 0, comes a clipped fill, or a full bar once progress reaches max. Last, any text is
        // drawn on top.
        super.onDraw(canvas);
        //总进度区
        if (progress < max) {
            if (initColor != -1 && progress <= 0) {
                // Every shape is inset by 1 px on each side of the view's bounds.
                mRectF.left = 1;
                mRectF.top = 1;
                mRectF.right = getWidth() - 1;
                mRectF.bottom = getHeight() - 1;
                mPaint.setColor(initColor);
                if (colorAlph != -1) {
                    // setColor also sets the paint's alpha from the colour, so the override must
                    // come after it. For example, 0.5 gives (int) 127.5 = 127.
                    mPaint.setAlpha((int) (colorAlph * 255));
                }
                if (cornerR == -1) {
                    // getHeight() / 2 is integer division. A height of 61 gives a radius of 30.
                    canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
                } else {
                    // Only the background layer scales the corner radius through AxisUtil.scaleX
                    // and AxisUtil.scaleY.
                    canvas.drawRoundRect(mRectF, AxisUtil.scaleX(cornerR), AxisUtil.scaleY(cornerR), mPaint);
                }
                if (colorAlph != -1) {
                    mPaint.setAlpha(255);
                }
            } else {// 圆角矩形背景
                mRectF.left = 1;
                mRectF.top = 1;
                mRectF.right = getWidth() - 1;
                mRectF.bottom = getHeight() - 1;
                mPaint.setColor(backColor);
                if (cornerR == -1) {
                    canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
                } else {
                    canvas.drawRoundRect(mRectF, AxisUtil.scaleX(cornerR), AxisUtil.scaleY(cornerR), mPaint);
                }
            }
        }
        if (max != 0) {
            //设置进度
            if (progress < max) {
                // save and restore keep the clip limited to the fill, so the text drawn later is
                // not cut off.
                canvas.save();
                mPaint.setColor(frontColor);
                mRectF.left = 1;
                mRectF.top = 1;
                mRectF.right = getWidth() - 1;
                mRectF.bottom = getHeight() - 1;
                // The fill is clipped at width × progress / max. For example, a width of 200 with
                // progress 30 and max 100 clips at x = 60, so the rounded bar is visible only up
                // to that point.
                canvas.clipRect(0, 0, getWidth() * progress / max, getHeight(), Region.Op.INTERSECT);
                if (cornerR == -1) {
                    canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
                } else {
                    canvas.drawRoundRect(mRectF, cornerR, cornerR, mPaint);
                }
                canvas.restore();
            }else if (initColor != -1) {// 圆角矩形背景
                mPaint.setColor(initColor);
                mRectF.left = 1;
                mRectF.top = 1;
                mRectF.right = getWidth() - 1;
                mRectF.bottom = getHeight() - 1;
                if (cornerR == -1) {
                    canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
                } else {
                    canvas.drawRoundRect(mRectF, cornerR, cornerR, mPaint);
                }
            }else {//完成进度区
                mPaint.setColor(frontColor);
                mRectF.left = 1;
                mRectF.top = 1;
                mRectF.right = getWidth() - 1;
                mRectF.bottom = getHeight() - 1;
                if (cornerR == -1) {
                    canvas.drawRoundRect(mRectF, getHeight() / 2, getHeight() / 2, mPaint);
                } else {
                    canvas.drawRoundRect(mRectF, cornerR, cornerR, mPaint);
                }
            }
        }
        // 绘制文字说明
        if (!TextUtils.isEmpty(text)) {
            // The stored size goes through AxisUtil.scaleTxtSize on every draw, so setTextSize
            // takes a size before scaling.
            mPaint.setTextSize(AxisUtil.scaleTxtSize(textSize));
            mPaint.setColor(textColor);
            int txtWidth = getStringWidth(text);
            Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
            // fontMetrics.top is negative, so this centres the text vertically. For example, a
            // height of 60 with top -30 and bottom 8 gives (60 - 8 + 30) / 2 = 41.
            int baseline = (getHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
            // Centres the text horizontally using the measured width, with integer division.
            canvas.drawText(text, (getWidth() - txtWidth) / 2, baseline, mPaint);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(float progress, float max) {
        // Values are not clamped. Any progress at or above max is drawn as complete, and a max of
        // 0 draws no fill.
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    /**
     * 设置背景颜色
     */
    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    /**
     * 设置进度条颜色
     */
    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    /**
     * 设置字体颜色
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 获取文字说明长度
     */
    private int getStringWidth(String text) {
        return (int) mPaint.measureText(text);
    }

    /**
     * 设置文字说明
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /*
     * 获取文字信息
     */
    public String getText() {
        return text;
    }


    public int getCornerR() {
        return cornerR;
    }

    public void setCornerR(int cornerR) {
        this.cornerR = cornerR;
    }

    public int getInitColor() {
        return initColor;
    }

    public void setInitColor(int initColor) {
        this.initColor = initColor;
    }

    public void setColorAlph(@FloatRange(from = 0.0, to = 1.0) float colorAlph) {
        this.colorAlph = colorAlph;
    }
}
