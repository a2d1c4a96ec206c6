/*
 * Drives a once-per-second countdown for an ad view and calls the subclass's bind on each tick,
 * with the seconds left stored in the response status. attach starts the countdown from the
 * advertisement's seconds, and countdownTask reposts itself while time remains. reset removes any
 * pending tick. At zero the status is set to 0 and the presenter's listener gets a finish message.
 * Errors thrown by bind go to the listener's onError.
 */
package app.ad.binder;

import android.view.View;

import java.lang.ref.WeakReference;

import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.MainThreadDispatcher;
import app.ad.view.AdViewCallback;
import app.ad.view.BaseAdPresenter;
import app.net.model.Response;

/**
 * To auto finish AdView after specified seconds
 */
public abstract class AutoFinishBinder<V extends View, R extends Response<AdPlacement>> extends BaseAdBinder<V, R> {
    public int total;
    public int remaining;

    public AutoFinishBinder() {
    }

    @Override
    public void reset() {
        super.reset();
        // Removing the pending tick keeps it from running against the holder and response that
        // super.reset just cleared.
        MainThreadDispatcher.handler.removeCallbacks(countdownTask);
    }

    /**
     * With total 3, ticks run at once, then after 1 and 2 seconds, showing 3, 2 and 1. The fourth
     * run, at 3 seconds, finds 0 and finishes without reposting.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                MainThreadDispatcher.handler.postDelayed(countdownTask, 1000);
                showRemaining(total, remaining);
                --remaining;
            } else {
                showRemaining(total, remaining);
            }
        }
    };

    @Override
    public void attach(BaseAdPresenter<V, R> holder, R response, WeakReference<V> viewRef) {
        super.attach(holder, response, viewRef);
        this.total = response.getRequest().requireAdvertisement().getSeconds(0);
        this.remaining = total;
        // A length of zero or less posts nothing, so no tick and no finish message ever occur.
        if (remaining > 0) {
            MainThreadDispatcher.handler.postDelayed(countdownTask, 0);
        }
    }

    private void showRemaining(int total, int remaining) {
        if (remaining > 0) {
            V ad = getView();
            if (ad != null) {
                try {
                    response.setStatus(remaining);
                    bind(ad, response);
                } catch (Throwable e) {
                    AdViewCallback<V, R> listener = holder.getListener();
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        } else {
            // countdown finished
            response.setStatus(0);
            AdViewCallback<V, R> listener = holder.getListener();
            if (listener != null) {
                listener.onMessage(new StringBuffer()
                        .append("Auto finish after ")
                        .append(total)
                        .append(" seconds.").toString());
            }
        }
    }
}
