package com.dalsaria.flames.provider.support.bridge.compat;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that waits for the end only: values are ignored, an error is only logged.
 */
public abstract class RxCompatCompleteObserver<T> implements Observer<T> {
    public abstract void onSubscribeCompat(Disposable d);

    public abstract void onCompleteCompat();

    @Override
    public void onSubscribe(Disposable d) {
        onSubscribeCompat(d);
    }

    /**
     * Values are dropped, so this fits only streams where the end is all that matters.
     */
    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // An error ends the stream without onComplete, so onCompleteCompat is never called after a
        // failure.
        Log.w("RxCompatCompleteObserver", e);
    }

    @Override
    public void onComplete() {
        onCompleteCompat();
    }
}
