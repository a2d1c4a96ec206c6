package widget.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import ads.splash.view.SplashAdView;
import app.device.ProcessUtils;

public class IndexTextRenderer implements CircularProgressBar.CenterDrawer {

    public int textColor = 0xffffea04;

    @Override
    public void draw(Canvas canvas, RectF bounds, float cx, float cy, float strokeWidth, int progress, int textSize) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(strokeWidth);
        p.setTextSize(ProcessUtils.dpToPx(textSize));
        p.setColor(textColor);

        // Shows a one-based count: progress divided by SplashAdView.getTimeScale(), rounded, plus
        // one. With a divisor of 1000 and progress 2500, Math.round gives 3, so "4" is drawn.
        String text = String.valueOf(Math.round(progress / SplashAdView.getTimeScale()) + 1);
        // ascent is negative, so this sum is minus the glyph height; subtracting half of it below
        // moves the baseline down and centres the text vertically on cy.
        float height = p.descent() + p.ascent();
        float textWidth = p.measureText(text);
        canvas.drawText(text, cx - textWidth / 2, cy - height / 2, p);
    }

}
