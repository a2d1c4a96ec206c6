package app.ad.volatile_.strictfp_.protected_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;

import java.io.InputStream;

import app.device.ScreenAdapter;

/**
 * LoadingOverlay
 */
public class LoadingOverlay {
    public Context context;
    public RotatingImageView spinner;
    public RelativeLayout container;

    public LoadingOverlay() {

    }

    /**
     * One shared instance, created with the holder class.
     */
    public static LoadingOverlay getInstance() {
        return LoadingOverlayHolder.getInstance();
    }

    /**
     * Must run before show. It creates a new spinner, and hide sets the spinner to null, so each
     * show after a hide needs another init.
     */
    public LoadingOverlay init() {
        context = DalsariaAdManager.getInstance().getApplicationContext();
        spinner = new RotatingImageView(context);
        return this;
    }

    /**
     * 浏览器Activity
     *
     * @param url        url
     * @param fullScreen 全屏
     */
    public void openUrl(String url, boolean fullScreen) {
        if (!TextUtils.isEmpty(url)) {
            if (fullScreen) {
                H5Activity.startFullScreen(url);
            } else {
                H5Activity.startWindowed(url);
            }
        }
    }

    /**
     * 显示加载动画
     */
    public void show(ViewGroup attachedParent, boolean fullScreen) {
        // 添加容器
        container = new RelativeLayout(context);
        // The container is a 1920x1080 or 1280x720 design area scaled by ScreenAdapter and centred
        // in the parent. The 200x200 spinner is centred inside it.
        RelativeLayout.LayoutParams containerLP;
        if (fullScreen) {
            containerLP = new RelativeLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(1920),
                    ScreenAdapter.getInstance().scaleHeight(1080));
        } else {
            containerLP = new RelativeLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(1280),
                    ScreenAdapter.getInstance().scaleHeight(720));
        }
        containerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerLP);
        // Each show adds a new container to the parent. hide only sets it to GONE and never
        // removes it.
        attachedParent.addView(container);
        // 添加动画
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(200),
                ScreenAdapter.getInstance().scaleHeight(200));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 从 assets 加载加载图
        try (InputStream in = context.getAssets().open("db_loading.png")) {
            spinner.setBackgroundDrawable(Drawable.createFromStream(in, "db_loading.png"));
        } catch (Throwable ignore) {
        }
        spinner.setScaleType(ImageView.ScaleType.FIT_XY);
        spinner.setLayoutParams(layoutParams);
        container.addView(spinner);
        spinner.startRotation();
    }

    public void hide() {
        // A null spinner means the overlay is already hidden, so a second hide does nothing.
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            spinner.stopRotation();
            spinner = null;
        }
    }

    public static class LoadingOverlayHolder {
        @SuppressLint("StaticFieldLeak")
        public static LoadingOverlay instance = new LoadingOverlay();

        public static LoadingOverlay getInstance() {
            return instance;
        }
    }
}
