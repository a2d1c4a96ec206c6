/*
 * Binds an advert response to a view and turns remote-control key presses on that view into
 * listener calls. A subclass creates the view and decides in canBind whether binding may proceed.
 * bind or bindViewSafely then stores the model, holds the view weakly, notifies the
 * AdViewCallback, hands work to the BaseAdBinder and registers this object as the view's key
 * listener. onKey reads the stored model, so a view reacts to keys only after one of the bind
 * methods has run, and unbind resets the binder before the subclass's onUnbind.
 */
package app.ad.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.lang.ref.WeakReference;

import ads.splash.view.SplashAdMarker;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.Advertisement;
import app.ad.binder.BaseAdBinder;
import app.net.error.ApiException;
import app.net.model.Response;
import app.ad.volatile_.strictfp_.protected_.LoadingOverlay;
import app.device.H5UrlParser;

public abstract class BaseAdPresenter<V extends View, M extends Response<AdPlacement>> implements View.OnKeyListener {

    public static final String TAG = BaseAdPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep a detached view alive; the same reference is
     * passed to the binder.
     */
    public WeakReference<V> viewRef;

    @Nullable
    public AdViewCallback<V, M> listener;

    @MainThread
    @Nullable
    public abstract V createView(@NonNull Context context);

    public abstract boolean canBind(V view, M model) throws Throwable;

    public abstract void onUnbind(V view) throws Throwable;

    public BaseAdBinder<V, M> bindCallback;

    public boolean backEnabled = false;

    /**
     * Raw response stored by both bind paths and read by onKey to reach the advertisement.
     */
    public Response model;

    private void bindView(V view, M model) throws Throwable {
        // Save current view.
        viewRef = new WeakReference<>(view);
        // When canBind refuses, a SplashAdMarker view is left unbound without error, while any
        // other view raises ApiException, which bind forwards to the listener's onError.
        if (canBind(view, model)) {
            // Notify listener.
            if (listener != null) {
                listener.onBind(view, model);
            }
            if (bindCallback != null) {
                // Delegate real work to binder.
                bindCallback.attach(this, model, viewRef);
            }
            // Set last, so if onBind or attach throws, the view never gets this key listener.
            view.setOnKeyListener(this);
        } else if (!(view instanceof SplashAdMarker)) {
            throw new ApiException("Target bind error.");
        }
    }

    /**
     * Binds the advert to the view, reporting failures to the listener.
     *
     * @param view     current view.
     * @param currAdDO advertisement model.
     */
    public void bindViewSafely(V view,  M currAdDO) {
        // Unlike bind, this path skips canBind and catches only Exception, so an Error thrown by
        // the listener or binder escapes to the caller.
        try {
            // Save current view and model, as bind does.
            this.model = currAdDO;
            viewRef = new WeakReference<>(view);

            if (listener != null) {
                listener.onBind(view, currAdDO);
            }

            if (bindCallback != null) {
                bindCallback.attach(this, currAdDO, viewRef);
            }
            view.setOnKeyListener(this);
        }  catch (Exception e) {
            e.printStackTrace();
            // 交给监听者处理
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // Without a listener the key is reported as unhandled, leaving it to other handlers.
        if (listener == null) {
            return false;
        }
        // model is set by bind or bindViewSafely; a key event before either has run throws here.
        final Advertisement advertisement = model.getRequest().getAdvertisement();
        // Process key event.
        final Integer adPosition = advertisement.getAdPosition();

        if (adPosition.intValue() == AdPosition.SPLASH.getId()) {

            // Acts on any action other than ACTION_UP, so the key down triggers the click and the
            // matching key up does nothing more. The key is consumed even when the ad is not
            // clickable.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() != KeyEvent.ACTION_UP) {

                if (advertisement.isClickable(false) && !(TextUtils.isEmpty(advertisement.getClickParams())))  {

                    final String url = H5UrlParser.parseH5Url(advertisement.getClickParams());
                    listener.onClick();
                    // new Handler() uses the calling thread's Looper, so the overlay opens on that
                    // thread 500 ms after onClick is delivered; fullscreen is requested only when
                    // getFullscreen() returns 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadingOverlay loadingOverlay = LoadingOverlay.getInstance();
                            loadingOverlay.init();
                            loadingOverlay.openUrl(url, advertisement.getFullscreen()==1);
                        }
                    }, 500);
                }
                return true;
            } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {


                if (backEnabled) {

                    Integer seconds = advertisement.getSeconds(0);

                    Integer skipTime = advertisement.getSkipTime(100);

                    // Back reaches the listener only when seconds minus skip time is at least
                    // model.getStatus(). For example, seconds 15 and skip time 5 give 10, so a
                    // status of 10 or less lets it through. On splash ads back and escape are
                    // consumed whether or not onBackPressed is called.
                    int skipAt = seconds - skipTime;
                    if (skipAt >= model.getStatus()) {
                        listener.onBackPressed();
                    }
                }

                return true;
            }

        } else if (adPosition.intValue() == AdPosition.SCREEN_SAVER.getId()) {
            // On screen-saver ads every key, not only back, calls onBackPressed, and the method
            // still returns false so the key continues to other handlers.
            listener.onBackPressed();
        }
        return false;
    }

    public void setBindCallback(BaseAdBinder<V, M> bindCallback) {
        this.bindCallback = bindCallback;
    }


    public @Nullable
    AdViewCallback<V, M> getListener() {
        return listener;
    }

    public void setListener(@Nullable AdViewCallback listener) {
        this.listener = listener;
    }


    /**
     * Binds the view to the model; errors are passed to the listener.
     *
     * @param view  current view.
     * @param model advertisement model.
     */
    public final void bind(View view, Response<AdPlacement> model) {
        try {
            this.model = model;
            // The casts are unchecked, so a view or model of the wrong type surfaces as a
            // ClassCastException once subclass code receives it; this happens inside the try and
            // is reported to onError like any other bind failure.
            bindView((V) view, (M) model);
        } catch (Throwable e) {
            // 交给监听者处理
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Resets the binder and unbinds the view.
     *
     * @param view current view.
     * @throws Throwable unbind error throws.
     */
    public final void unbind(View view) throws Throwable {
        // Reset runs before onUnbind, and an exception from either reaches the caller, unlike in
        // the bind methods.
        if (bindCallback != null) {
            bindCallback.reset();
        }
        onUnbind((V) view);
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }
}
