/*
 * Holds the presenter, the response and a weak reference to the ad view that a binder works with.
 * attach must be called before the view is bound.
 */
package app.ad.binder;

import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import app.ad.view.BaseAdPresenter;
import app.net.model.Response;

public abstract class BaseAdBinder<V extends View, R extends Response<AdPlacement>> {

    public BaseAdPresenter<V, R> holder;
    public R response;

    public WeakReference<V> viewRef;

    public BaseAdBinder() {
    }

    public abstract void bind(V view, R response) throws Throwable;

    /**
     * Clears the presenter and response but keeps viewRef.
     */
    public void reset() {
        holder = null;
        response = null;
    }

    public void attach(BaseAdPresenter<V, R> holder, R response, WeakReference<V> viewRef) {
        this.response = response;
        this.holder = holder;
        this.viewRef = viewRef;
    }

    /**
     * Returns null when no reference was attached or the view has been garbage collected.
     */
    @Nullable
    public V getView () {
        return viewRef == null ? null : viewRef.get();
    }
}
