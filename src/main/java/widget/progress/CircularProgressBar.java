package widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.device.ProcessUtils;

/**
 * Class that draw an arc around a circle, use to specify
 * the progress
 */
public class CircularProgressBar extends ProgressBar {

    // Properties
    public Paint paint;
    public RectF bounds;

    public Bitmap bitmap;
    public Canvas bitmapCanvas;

    public int fillColor;
    public int strokeColor;
    public int progressColor;
    public int gapAngle = 0; // White space between start and end of the arc, in degrees

    public float radius;
    public int strokeWidth;

    public boolean largeText;

    public CenterDrawer centerDrawer;

	public CircularProgressBar(Context context) {
        this(context, null);
    }

	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }

    @Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmapCanvas = null;
		}
	}

    @Override
    public synchronized void onDraw(Canvas canvas_) {
        canvas_.save();

        float angle = 360 - gapAngle;
        float progress = getProgress() * 1.0f / getMax();
        // bounds must be set by onSizeChanged before the first draw; the centre comes only from
        // its right edge, so the view is assumed square.
        float centre = bounds.right / 2;

        float cx = centre + strokeWidth / 2;
        float cy = centre + strokeWidth / 2;
        // Start angle sits where the filled part ends: half the gap, plus 90 so zero progress
        // starts at the bottom, plus the filled share of the usable angle.
        float offset = gapAngle / 2 + 90 + angle * progress;

        // Draw the inner circle color
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas_.drawArc(bounds, 0, 360, false, paint);

        // Draw the ring outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas_.drawArc(bounds, 0, 360, false, paint);

        // Draw the remaining part of the arc in the progress color
        paint.setColor(progressColor);
        // The coloured arc is the part not yet used up, so it shrinks as progress grows; at full
        // progress the sweep is zero.
        float sweep = 360 - gapAngle - angle * progress;
        // Subtracting 180 moves the start from the bottom to the top, so the remaining arc begins
        // at top centre and runs clockwise.
        canvas_.drawArc(bounds, offset - 180, sweep, false, paint);

        if (centerDrawer != null) {
            if (bitmapCanvas == null) {
                // Created once, sized four times the radius, and reused; it is recreated only
                // after onDetachedFromWindow clears bitmapCanvas.
                bitmap = Bitmap.createBitmap((int) radius * 4, (int) radius * 4, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(bitmap);
            }
            // CLEAR mode ignores the colour and wipes every pixel, so text from the previous frame
            // does not build up.
            bitmapCanvas.drawColor(0x88000000, PorterDuff.Mode.CLEAR);

            // Values are in dp; the center drawer turns them into pixels.
            int textSize = largeText ? 22 : 12;
            centerDrawer.draw(bitmapCanvas, bounds, cx, cy, strokeWidth, getProgress(), textSize);

            canvas_.drawBitmap(bitmap, 0f, 0f, null);
        }

        canvas_.restore();
    }

	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Without an exact size from the parent, the view asks for the diameter plus a stroke on
		// each side.
		int width = ( widthMode == MeasureSpec.EXACTLY ) ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(( int ) ( radius * 2 + strokeWidth * 2 ), MeasureSpec.EXACTLY);

		int height = ( heightMode == MeasureSpec.EXACTLY ) ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(( int ) ( radius * 2 + strokeWidth * 2 ), MeasureSpec.EXACTLY);

		super.onMeasure(width, height);
	}

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        // Inset by the stroke width so the ring is not clipped at the view edge. radius and
        // strokeWidth must be set by setLargeText before layout.
        bounds = new RectF(strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth);
	}

    /**
     * @param largeText large text or small text
     */
    public void setLargeText(boolean largeText) {
        int strokeWidth = ProcessUtils.dpToPx(4);
        int textStrokeWidth = ProcessUtils.dpToPx(2);
        int radius = ProcessUtils.dpToPx(20);
        this.largeText = largeText;
        if (!largeText) {
            strokeWidth = ProcessUtils.dpToPx(2);
            textStrokeWidth = ProcessUtils.dpToPx(2);
            radius = ProcessUtils.dpToPx(10);
        }

        this.strokeWidth = strokeWidth;
        this.progressColor = 0xffffea04;
        this.strokeColor = 0x88000000;
        this.fillColor = 0x33000000;
        this.radius = radius;
        this.gapAngle = 0; // In Degrees

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

        // This paint is not stored anywhere, so textStrokeWidth has no effect on drawing.
        new Paint(Paint.ANTI_ALIAS_FLAG).setStrokeWidth(textStrokeWidth);
    }

    public void setOnCenterDraw(CenterDrawer drawer) {
        this.centerDrawer = drawer;
    }

    /**
     * Draws into an offscreen canvas over the ring. progress is the raw progress value; textSize is
     * a text size in dp.
     */
    public interface CenterDrawer {
        void draw(Canvas canvas, RectF bounds, float cx, float cy, float strokeWidth, int progress, int textSize);
    }

}
