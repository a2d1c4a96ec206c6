package app.ad.volatile_.strictfp_.protected_;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Loading ImageView
 */
public class RotatingImageView extends ImageView {

    public ObjectAnimator rotateAnimator;

    public RotatingImageView(Context context) {
        super(context);
    }

    /**
     * One full turn every 1.2 s at constant speed, repeating until stopped. Each call creates a
     * new animator and replaces the reference to the previous one.
     */
    public void startRotation() {
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1200L).setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    /**
     * Cancelling leaves the view at the angle it had reached.
     */
    public void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

}
