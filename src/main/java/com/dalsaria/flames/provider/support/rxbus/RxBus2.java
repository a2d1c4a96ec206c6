package com.dalsaria.flames.provider.support.rxbus;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus: posted events reach the subscribers of their class.
 */
public final class RxBus2 {
    private static final RxBus2 instance = new RxBus2();
    private static boolean debug;
    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus2 get() {
        return instance;
    }

    public static void setDebug(boolean debug) {
        RxBus2.debug = debug;
    }

    public void post(Object event) {
        if (debug) {
            Log.d("RxBus2", "post " + event);
        }
        // A PublishSubject keeps nothing: an event posted before a subscription is never delivered
        // to it.
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
