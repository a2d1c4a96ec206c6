package com.dalsaria.flames.provider.support.bridge.compat;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that takes the subscription and the values; an error is only logged.
 */
public abstract class RxCompatObserver<T> implements Observer<T> {
    public abstract void onSubscribeCompat(Disposable d);

    public abstract void onNextCompat(T t);

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribeCompat(d);
    }

    @Override
    public void onNext(T t) {
        onNextCompat(t);
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged and swallowed: subclasses get no callback for it, and onComplete
        // does nothing either.
        Log.w("RxCompatObserver", e);
    }

    @Override
    public void onComplete() {
    }
}
