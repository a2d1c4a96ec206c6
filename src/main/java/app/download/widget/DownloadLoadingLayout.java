/*
 * A 120x120 overlay that stacks an ArcProgressView and a pause icon in the same 80x80 spot and
 * shows one of them at a time. showPaused pauses the arc and swaps in the icon.
 * setDownloadProgress swaps back and applies the new progress after a 500 ms delay. hide sets the
 * whole layout GONE. The background and pause images are read from assets when the layout is
 * built.
 */
package app.download.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.device.ScreenAdapter;

public class DownloadLoadingLayout extends FrameLayout implements ArcProgressView.ProgressCompleteListener {


    public ArcProgressView progressView;

    public ImageView pauseIcon;


    public Drawable backgroundDrawable, pauseDrawable;

    public DownloadLoadingLayout(@NonNull Context context) {
        this(context, null);
    }


    public DownloadLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    private void initViews() {
        //准备图片资源
        try {
            backgroundDrawable = Drawable.createFromStream(getContext().getAssets().open("app_download_bg.png"), "app_download_bg.png");
            pauseDrawable = Drawable.createFromStream(getContext().getAssets().open("app_download_pause.png"), "app_download_pause.png");
        } catch (Exception e) {

        }
        progressView = new ArcProgressView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(80),
                ScreenAdapter.getInstance().scaleHeight(80)
        );
        // Margins of 20 plus 80 plus 20 make 120, which centres the arc in the layout. The pause
        // icon below uses the same numbers.
        layoutParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20),
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20)
        );
        progressView.setLayoutParams(layoutParams);
        addView(progressView);


        pauseIcon = new ImageView(getContext());
        LayoutParams pauseParams = new LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(80),
                ScreenAdapter.getInstance().scaleHeight(80)
        );
        pauseParams.setMargins(
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20),
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20)
        );
        pauseIcon.setBackgroundDrawable(pauseDrawable);
        pauseIcon.setLayoutParams(pauseParams);
        addView(pauseIcon);
        pauseIcon.setVisibility(GONE);

        setLayoutParams(
                new LayoutParams(
                        ScreenAdapter.getInstance().scaleWidth(120),
                        ScreenAdapter.getInstance().scaleHeight(120)
                )
        );

        setBackgroundDrawable(backgroundDrawable);

        progressView.setOnDownloadProgressCompleteListener(this);
    }

    /**
     * Clears only the arc's paused flag so that later progress values are accepted. It does not
     * change visibility.
     */
    public void resume() {
        progressView.resume();
    }

    public void showPaused() {
        // Pausing first also means a delayed setProgress already posted by setDownloadProgress is
        // dropped when it runs.
        progressView.pause();
        progressView.setVisibility(GONE);
        pauseIcon.setVisibility(VISIBLE);
    }

    public void setDownloadProgress(final float progress) {
        if (progressView == null) {
            return;
        }
        //设置显示进度的View
        if (pauseIcon.getVisibility() == VISIBLE) {
            pauseIcon.setVisibility(GONE);
        }
        if (progressView.getVisibility() != VISIBLE) {
            progressView.setVisibility(VISIBLE);
        }
        // progress is captured when the call is made. Each call posts its own runnable, and these
        // are applied in posting order 500 ms later, unless the arc has been paused by then.
        postDelayed(new Runnable() {
             @Override
             public void run() {
                 progressView.setProgress(progress);
             }
         }
        , 500);

    }

    public void hide() {
        // Hides the whole layout, not just its children. Callers must set it VISIBLE again, as
        // EntryWatcher does on downloading.
        setVisibility(GONE);
    }

    public static ArcProgressView getProgressView(DownloadLoadingLayout layout) {
        return layout.progressView;
    }
}
