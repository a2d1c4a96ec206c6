/*
 * Keeps a screen-saver ad showing in a loop. Each open variant builds a fresh SplashImageView for
 * AdPosition.SCREEN_SAVER, registers this object as its display listener and opens it. When that
 * view reports onFinished, the optional outside listener is told first, then a new view is built
 * and opened. Other display events are only forwarded to that listener. The loop stops after a
 * failure or once the weakly held context is gone or not alive. The layout and state methods throw
 * ApiException.
 */
package ad.container;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.AdContainerAlign;
import com.dalsaria.euthenia.ui.IAdContainer;

import java.lang.ref.WeakReference;

import app.ad.preload.AdCacheManager;
import app.net.error.ApiException;
import app.device.ContextUtils;
import splash.SplashImageView;

/**
 * 展示效果：
 * 广告展示结束后，自动重新展示
 */
public class ScreenAd implements IAdContainer, OnAdDisplayListener {
    /**
     * Held weakly so this container does not keep the context reachable; getContext yields null
     * once it is collected.
     */
    public WeakReference<Context>  contextRef;
    @Nullable
    public OnAdDisplayListener     listener;
    @Nullable
    public SplashImageView         adController;

    public ScreenAd(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void open() {
        showAd();
    }

    private void showAd() {
        Context context = getContext();
        // Ends the replay loop, because onFinished calls back here after every ad.
        if (!ContextUtils.isContextAlive(context)) {
            return;
        }
        // A new view is built for every cycle and replaces the reference kept in the field.
        setAdController(new SplashImageView(context, AdPosition.SCREEN_SAVER, new AdCacheManager()));
        // Registering this object, not the outside listener, is what lets onFinished start the
        // next cycle.
        adController.setOnAdDisplayListener(this);
        adController.open();
    }

    @Nullable
    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void open(boolean withTimer) {
        showAd();
    }

    @Override
    public void openedNoRemove() {
        showAd();
    }

    @Override
    public void close() {
        throw new ApiException("ScreenAd 不支持此方法");
    }

    @Override
    public void setAdContainerAlign(AdContainerAlign layoutAlign) {
        throw new ApiException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isBeforeDisplaying() {
        throw new ApiException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isDisplaying() {
        throw new ApiException("ScreenAd 不支持此方法");
    }

    @Override
    public void setParentView(ViewGroup parent) {
        throw new ApiException("ScreenAd 不支持此方法");
    }

    @Override
    public void setTimeOut(int second) {

    }

    @MainThread
    @Override
    public void onFinished() {
        // The outside listener hears about the finish before the next ad starts, and the loop goes
        // on even when no listener is set.
        if (listener != null) listener.onFinished();
        showAd();
    }

    @MainThread
    @Override
    public void onFailed(Throwable throwable) {
        // No showAd here, so a failed ad ends the loop.
        if (listener != null) listener.onFailed(throwable);
    }

    @Override
    public void onFetch() {
        if (listener != null) listener.onFetch();
    }

    @MainThread
    @Override
    public void onDisplaying() {
        if (listener != null) listener.onDisplaying();
    }

    @MainThread
    @Override
    public void onClosed() {
        if (listener != null) listener.onClosed();
    }

    @MainThread
    @Override
    public void onSkipped() {
        if (listener != null) listener.onSkipped();
    }

    @MainThread
    @Override
    public void onTerminated() {
        if (listener != null) listener.onTerminated();
    }

    @MainThread
    @Override
    public void onTriggered() {
        if (listener != null) listener.onTriggered();
    }

    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener listener) {
        this.listener = listener;
    }

    public void setAdController(@Nullable SplashImageView adController) {
        this.adController = adController;
    }
}
