/*
 * A bar with "last" and "next" image buttons that inflates its own layout and passes the clicked
 * button to one listener. show and hide change visibility at once. timerHide hides the bar 3 s
 * after the most recent call, and each new call restarts the countdown.
 */
package com.dalsaria.flames.ui.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsaria.flames.R;
import com.dalsaria.flames.provider.support.bridge.compat.RxCompatCompleteObserver;
import com.dalsaria.flames.ui.base.view.FlaImageView;
import com.dalsaria.flames.ui.util.ViewUtil;
import com.dalsaria.gonzalez.layout.GonRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 上一个下一个
 */

public class LastAndNextView extends GonRelativeLayout implements View.OnClickListener {

    private FlaImageView lastIv;
    private FlaImageView nextIv;

    public void setListener(OnLastAndNextViewListener listener) {
        this.listener = listener;
    }

    /**
     * Optional. Clicks are ignored until a listener is set.
     */
    private OnLastAndNextViewListener listener;

    public LastAndNextView(Context context) {
        super(context);
        initView();
    }

    public LastAndNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LastAndNextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this view as the parent, so the two buttons are found by id among this
        // view's children.
        LayoutInflater.from(this.getContext()).inflate(R.layout.fla_view_last_next, this);
        lastIv = findViewById(R.id.fla_view_last_next_show_last_iv);
        nextIv = findViewById(R.id.fla_view_last_next_show_next_iv);

        lastIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
    }

    //    显示上一个下一个
    public void show() {
        ViewUtil.showView(this);
    }

    //    隐藏上一个下一个
    public void hide() {
        ViewUtil.hideView(this);
    }

    /**
     * Holds the pending hide timer so that a later timerHide call can cancel it.
     */
    private Disposable disposable;

    //    定时隐藏
    public void timerHide() {
        // Does nothing while the bar is not visible, so no timer is started for a hidden bar.
        if (getVisibility() != VISIBLE) {
            return;
        }
        // The earlier countdown is cancelled first, so only the latest call hides the bar. Calls
        // at 0 s and 2 s hide it at 5 s, not at 3 s.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxCompatCompleteObserver<Long>() {
                    @Override
                    public void onSubscribeCompat(Disposable d) {
                        // Stored as soon as the subscription starts, before the timer fires, so
                        // that the next call can dispose it.
                        disposable = d;
                    }

                    @Override
                    public void onCompleteCompat() {
                        // The timer is observed on the main thread, so the hide runs on the UI
                        // thread.
                        ViewUtil.hideView(LastAndNextView.this);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The buttons are matched by identity, and each callback receives the button that was
        // pressed.
        if (v == lastIv) {
            listener.onLastClick(lastIv);
        } else if (v == nextIv) {
            listener.onNextClick(nextIv);
        }
    }

    public interface OnLastAndNextViewListener {
        void onNextClick(View v);

        void onLastClick(View v);
    }
}
