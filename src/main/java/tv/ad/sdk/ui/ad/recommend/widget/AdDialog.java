package tv.ad.sdk.ui.ad.recommend.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Full-screen dialog without a title that the exit ads show their view in; the view's own
 * background shows the screen behind it through.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public void setContent(View view) {
        setContentView(view);
    }

    /**
     * Closes once the event being handled is over, so that what its handler tells the ad after
     * dismissing (the exit click's "click exit") reaches it before the view leaves the window.
     */
    @Override
    public void dismiss() {
        // The real dismiss runs on a later main-loop turn, so isShowing stays true until then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This calls super.dismiss rather than dismiss; otherwise the runnable would post
                // itself again forever.
                AdDialog.super.dismiss();
            }
        });
    }

    /** Dismisses the dialog if there is one and it is showing. */
    public static void dismissDialog(AdDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
