package com.dalsaria.euthenia.ui.style.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.ad.volatile_.strictfp_.protected_.ApkDownloader;
import app.ad.volatile_.strictfp_.protected_.LineProgressView;
import app.ad.volatile_.strictfp_.protected_.LoadingOverlay;
import app.ad.volatile_.strictfp_.protected_.SoftKeyboardResizer;
import app.device.ScreenAdapter;

/**
 * An ad's landing page: the whole screen, or a 1280x720 window (on the 1920x1080 design) over the
 * app. A download link on the page downloads the apk and hands it to the installer.
 */
public class H5Activity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FULL_SCREEN = "fullScreen";

    public WebView webView;
    public LineProgressView progressView;

    public static void startFullScreen(String url) {
        start(url, true);
    }

    public static void startWindowed(String url) {
        start(url, false);
    }

    /**
     * Started from the application context, which has no task, so FLAG_ACTIVITY_NEW_TASK is
     * required.
     */
    private static void start(String url, boolean fullScreen) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FULL_SCREEN, fullScreen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the page opens full screen.
        boolean fullScreen = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, true);
        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout page = new RelativeLayout(this);
        RelativeLayout.LayoutParams pageParams = fullScreen
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(ScreenAdapter.getInstance().scaleWidth(1280), ScreenAdapter.getInstance().scaleHeight(720));
        // The page is centred in both modes, and fills the screen when full screen.
        pageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(page, pageParams);

        webView = new WebView(this);
        page.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new LineProgressView(this);
        // Added after the WebView, so the 6-design-pixel bar draws over the top edge of the page.
        page.addView(progressView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.getInstance().scaleHeight(6)));
        setContentView(root);
        SoftKeyboardResizer.getInstance().attach(this);

        // the spinner turns over the page until it has loaded
        final LoadingOverlay loading = LoadingOverlay.getInstance().init();
        loading.show(root, fullScreen);
        // JavaScript is enabled so the landing pages' scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example across redirects, so hide()
                // may run repeatedly.
                loading.hide();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebView progress runs from 0 to 100, and the bar takes 0 to 1. For example, 45
                // becomes 0.45.
                progressView.setCurrentProgress(newProgress / 100f);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Every download link on the page goes to ApkDownloader, whatever its mimetype or
                // length.
                ApkDownloader.getInstance().startDownload(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy(), together with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
