/*
 * Draws a translucent dark pie wedge over the part of a circle that is not yet downloaded, so the
 * wedge shrinks as progress goes from 0 to 100. setProgress stores the value and invalidates
 * unless the view is paused; onDraw turns the stored progress into angles; onSizeChanged makes the
 * arc bounds match the view. pause sets the paused flag and cancels the animator if one is
 * running, while resume only clears the flag.
 */
package app.download.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.device.ScreenAdapter;

public class ArcProgressView extends View {

    //是否暂停
    public boolean paused;
    //当前进度
    public float progress;
    //已下载画过的角度
    public float sweepAngle;
    //未下载部分的起始角度
    public float startAngle;
    //画笔
    public Paint bgPaint;
    public Paint overlayPaint;
    //动画
    public ValueAnimator animator;

    public RectF arcBounds;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ArcProgressView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints();
    }

    //初始化画笔
    private void initPaints() {
        //第一块画笔，进度条背景
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        //填充模式
        bgPaint.setStyle(Paint.Style.FILL);
        //进度条背景色，透明
        bgPaint.setColor(Color.parseColor("#00000000"));

        //第二块画笔，用扇形填充的方式画出阴影扇形
        overlayPaint = new Paint(7);
        //填充模式，实心
        overlayPaint.setStyle(Paint.Style.FILL);
        //阴影颜色
        overlayPaint.setColor(Color.parseColor("#99000000"));

        arcBounds = new RectF();


    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The wedge starts where the downloaded part ends and runs clockwise back to the top (270,
        // the same point as -90). For example, progress 25 gives sweepAngle 90 and startAngle 0,
        // so 270 degrees are drawn and the top-right quarter stays uncovered. Progress 0 draws the
        // whole disc, and progress 100 gives a sweep of 0, which draws nothing.
        super.onDraw(canvas);
        //设置已下载扇形的扫过角度
        sweepAngle = progress * 3.6f;
        //设置未下载扇形的起始角度
        startAngle = sweepAngle + -90;

        // draw overlay figure
        canvas.drawArc(
                arcBounds, startAngle,
                270 - startAngle, true,
                overlayPaint
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is always the scaled 80x80, whatever the parent asks for. Only the
        // super call reads the measure specs, and this line then replaces its result.
        setMeasuredDimension(
                ScreenAdapter.getInstance().scaleWidth(80),
                ScreenAdapter.getInstance().scaleHeight(80)
        );

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc fills the whole view. Until the first size change the rect is empty, so nothing
        // is drawn.
        arcBounds.set(0, 0, w, h);
    }

    public void setProgress(float progress) {
        // Values that arrive while paused are dropped, not queued. After resume the wedge keeps
        // the old value until the next setProgress.
        if (paused) return;
        this.progress = progress;

        invalidate();
    }

    public void setOnDownloadProgressCompleteListener(ProgressCompleteListener listener) {
    }

    public void pause() {
        paused = true;

        // The animator is cancelled only when it exists and is running, so calling pause with no
        // animator only sets the flag.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public interface ProgressCompleteListener {
    }


}
