/*
 * Runs one ad through a single lifetime. open() or openedNoRemove() checks the channel and asks
 * the presenter to load the ad for its position. onLoaded validates the placement and passes it to
 * the host's load task. onAdReady creates, lays out, attaches and binds the view, and onBind marks
 * it displayed. Terminal callbacks (failure, close, skip, click, finish, window detach) update the
 * shared AdDisplayState and post teardown to the main thread: notify the listener, unbind and
 * remove the view, release the data, then clear the listener and timer. A Timer started on open
 * reports a failure if binding has not happened within timeOut milliseconds.
 */
package ad.container;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.dalsaria.flames.phrike.core.DownloadManager;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.AdContainerAlign;
import com.dalsaria.euthenia.ui.IAdContainer;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import ad.holder.AdLayerBase;
import ad.layout.AlignLayoutStrategy;
import ad.layout.LayoutStrategy;
import app.video.ad.presenter.AdPresenter;
import app.video.ad.presenter.DefaultAdPresenter;
import ad.container.ui.ads.ExitImageVideoView;
import splash.SplashImageVideoView;
import splash.VideoFloatAd;
import app.recommend.ad.AdExitDialog;
import app.recommend.ad.AdSplashView;
import app.ad.state.AdDisplayState;
import app.ad.view.AdViewCallback;
import app.net.error.ApiException;
import app.ad.loader.AdLoadListener;
import app.ad.loader.AdLoadTask;
import app.ad.preload.AdRequestCallback;
import app.ad.preload.AdCacheManager;
import app.net.model.Response;
import app.ad.callback.AdStatusCallback;
import app.channel.ChannelManager;
import router.download.DownloadObserver;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.implements_.model.AdPlacement;
import synchronized_.synchronized_.synchronized_.protected_.instanceof_.instanceof_.dispatch.Dispatchers;
import app.device.ContextUtils;

/**
 * 广告容器封装了onAdReady,onBind,onError
 */
public abstract class BaseAdContainer<V extends View, M extends Response<AdPlacement>>
        implements IAdContainer, AdStatusCallback, AdLoadListener<AdPlacement, M>,
        AdViewCallback<V, M>, View.OnAttachStateChangeListener {

    /**
     * Lifecycle state read by every callback. Most callbacks return early once isAfterDisplay() is
     * true. open(boolean) also refuses to run unless the state is idle, so one instance serves one
     * ad.
     */
    @NonNull
    public AdDisplayState state;
    /**
     * Only set through setAdContainerAlign, which accepts it only for VideoFloatAd instances.
     * onAdReady hands it, possibly null, to an AlignLayoutStrategy.
     */
    public AdContainerAlign align;
    /**
     * Stored in onAdReady just before binding. unloadAd releases it only when it is non-null, so a
     * failure before onAdReady releases nothing.
     */
    public M adData;
    /**
     * Supplies the view binding, the load task and the layout strategy. setHost makes this
     * container the listener of the first two.
     */
    public AdLayerBase<V, ? extends V, M, ? extends M> host;
    public AdPosition position;
    /**
     * Presenter built in the constructor around the request callback. loadAd starts the fetch, and
     * updateItem and onItemReady receive adData.
     */
    public AdPresenter controller;
    /**
     * The context, parent and ad view are held weakly so the container does not keep the Activity
     * or its views alive. The getters return null once a referent is collected or was never set.
     */
    public WeakReference<ViewGroup> parentView;
    public WeakReference<Context> context;
    @Nullable
    public OnAdDisplayListener displayListener;
    public WeakReference<V> adView;
    /**
     * Only finishAd reads this flag. When it is false, the finished ad's view stays attached and
     * bound and its data is not released.
     */
    public boolean autoRemove = true;
    public String className;
    public Timer timer;
    public TimerTask timeoutTask;
    /**
     * Timeout in milliseconds, 5000 by default. startTimeout reads it when scheduling, so a change
     * only affects timers started afterwards.
     */
    public int timeOut = 5000;

    public BaseAdContainer(@NonNull Context context,
                           @NonNull AdPosition position,
                           @NonNull AdRequestCallback callback,
                           @NonNull AdLayerBase<V, ? extends V, M, ?> layer) {
        this.context = new WeakReference<Context>(context);
        this.position = position;
        // The context's class name, used only in onConvertFailed's error text.
        this.className = context.getClass().getCanonicalName();
        controller = new DefaultAdPresenter(callback);
        controller.setView(this);
        setHost(layer);
        state = new AdDisplayState();
        // The state starts out initialized. open(boolean) later requires isIdle(), so whether a
        // fresh container can open depends on how AdDisplayState relates those two checks.
        state.markInitialized();
    }

    /**
     * 广告是否处于展示之前
     */
    @Override
    public boolean isBeforeDisplaying() {
        return state.isPreDisplay();
    }

    /**
     * 广告正在播放
     */
    @Override
    public boolean isDisplaying() {
        return state.isDisplayed();
    }

    /**
     * 关闭广告
     */
    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Teardown paths mark the state before their posted removeAdView runs. The detach that
        // this removal causes therefore reaches this check with the state already changed.
        if (!state.isBeforeOrAtDisplay()) return;//在展示之前都允许退出
        dismissAd();
    }

    /**
     * 主动关闭
     */
    @Override
    @MainThread
    public void close() {
        // Without a live context there is nothing to close. Closing is also refused once the state
        // is past display.
        if (!ContextUtils.isContextAlive(getContext())) {
            return;
        }
        if (state.isAfterDisplay()) return;//展示之前都可以关闭
        closeAd();
    }

    /**
     * 打开广告并自动销毁广告
     */
    @Override
    @MainThread
    public void open() {
        openAd(true);
    }

    /**
     * 打开广告,不自动移除广告
     */
    @Override
    @MainThread
    public void openedNoRemove() {
        openAd(false);
    }

    /**
     * 设置角标广告方向
     */
    @Override
    public void setAdContainerAlign(AdContainerAlign align) {
        // Any other subclass gets an ApiException thrown straight to the caller, not a failure
        // callback.
        if (this instanceof VideoFloatAd) {
            this.align = align;
        } else {
            throw new ApiException("只有角标广告支持此方法");
        }
    }

    /**
     * 设置广告绘制监听器
     */
    @Override
    public void setOnAdDisplayListener(@Nullable OnAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * 设置广告挂载的parentView
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        this.parentView = new WeakReference<>(parentView);
    }

    /**
     * 设置广告的超时时间
     */
    @Override
    public void setTimeOut(int timeOut) {
        // Values below 2000 are dropped silently. For example, setTimeOut(1500) keeps 5000, while
        // setTimeOut(3000) sets 3000.
        if (timeOut >= 2000) {
            this.timeOut = timeOut;
        }
    }

    /**
     * 广告加载失败,转换数据失败
     */
    @Override
    @AnyThread
    public void onConvertFailed(Throwable t) {
        // May run on any thread. Both early exits go through reportError, which tears down without
        // changing the state. A live ad before display instead goes through handleFailure and is
        // marked failed.
        if (!ContextUtils.isContextAlive(getContext())) {
            reportError("[onConvertFailed]The context[" + className + "] is not available.");
            return;
        }
        if (state.isAfterDisplay()) {
            reportError("[onConvertFailed]The adDisplay is already " + state.getStatus());
            return;
        }
        handleFailure(t);
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onError(Throwable t) {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        // Splash and exit ads set a global showing flag in DalsariaAdManager. Every terminal path
        // for them clears it so that another splash or exit ad can show.
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        handleFailure(t);
    }

    /**
     * 异常错误
     */
    @Override
    @MainThread
    public void onException(Throwable e) {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        handleFailure(e);
    }

    /**
     * 单个广告加载完毕
     */
    @Override
    @MainThread
    public final void onLoaded(@Nullable AdPlacement adPlacement) {
        if (!ContextUtils.isContextAlive(getContext())) {
            reportError("context is null, may be sdk not initialed");
            return;
        }
        if (state.isAfterDisplay()) {
            reportError("ad status error: ad is playing");
            return;
        }
        try {
            // A null placement becomes an ApiException so it takes the same catch path as a
            // validation error thrown by validateAd.
            if (adPlacement == null) {
                throw new ApiException("no available advertisement");
            }

            validateAd(adPlacement);
            state.markConverted();
            // The load task had this container set as its listener in setHost, so its results come
            // back through this class's callbacks.
            AdLoadTask task = host.getLoadTask();
            task.load(adPlacement);

            // onFetch is posted only after task.load has returned, so listeners hear of the fetch
            // after the load has been started.
            Dispatchers.MAIN.execute(new Runnable() {
                @Override
                public void run() {
                    notifyFetch();
                }
            });
        } catch (final Throwable t) {
            handleFailure(t);
        }
    }

    /**
     * 视频开始播放
     */
    @Override
    public void onShow() {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        // Playback start marks the ad displayed and passes adData to the presenter on the main
        // thread. The view stays in place.
        stopAd();
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        // A back press counts as a skip: the skipped listener fires first, then teardown runs.
        skipAd();
    }

    /**
     * 广告消息，表示广告播放器发送过来的消息，可能有错误，也可能有完成
     */
    @Override
    public void onMessage(String msg) {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
            // For splash and exit ads, a player message also pauses the SDK's own downloads
            // (its ads' apps) in progress; the downloader is shared with the app's other parts.
            DownloadManager.getInstance().pauseAll(DownloadObserver.entries());
        }
        // Any player message, whether an error or completion, ends the ad as finished.
        finishAd();
    }

    /**
     * 广告点击
     */
    @Override
    public void onClick() {
        if (!ContextUtils.isContextAlive(getContext())) return;
        if (state.isAfterDisplay()) return;
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        // A click ends the ad as triggered. Here the listener's onTriggered fires only after the
        // view is removed and the data released.
        hideAd();
    }

    /**
     * 广告绑定成功，广告播放的回调
     */
    @Override
    public void onBind(V adView, M adData) {
        // The timeout is stopped first so the timer cannot fail an ad that has already bound.
        // cancelTimers also clears AdCacheManager's cached ads.
        cancelTimers();
        state.markDisplayed();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifyDisplaying();
            }
        });
        // Passes the stored adData to the presenter, with false as updateItem's second argument.
        linkAdData();
        if (!ContextUtils.isContextAlive(getContext())) {
            reportError("context is null, may be sdk not initial");
            return;
        }
        if (state.isAfterDisplay()) {
            reportError("ad status error, may be ad is playing");
            return;
        }
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(true);
        }
    }

    private void linkAdData() {
        controller.updateItem(adData, false);
    }

    private void closeAd() {
        // The state is changed at once, before the posted teardown runs, so callbacks arriving in
        // between test against the closed state.
        state.markClosed();
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifyClosed();
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                reset();
            }
        });
    }

    // 设置holder
    public final void setHost(@NonNull AdLayerBase<V, ? extends V, M, ?> host) {
        // Both the layer binding and the load task get a back-reference to this container,
        // so replacing the host re-links both.
        this.host = host;
        this.host.getLayerBinding().setListener(this);
        this.host.getLoadTask().setListener(this);
    }

    /**
     * The timer starts before the connection check. On the disconnected branch, handleFailure's
     * posted reset cancels it again.
     */
    private void openAd(boolean autoRemove) {
        try {
            startTimeout();
            if (ChannelManager.isConnected()) {
                open(autoRemove);
            } else {
                handleFailure(new ApiException("euthenia sdk is unavailable!!!2"));
            }
        } catch (Throwable e) {
            handleFailure(e);
        }
    }

    @Override
    @MainThread
    public void open(boolean autoRemove) {
        try {
            startTimeout();
            // startTimeout above does nothing if openAd already started a timer, so the deadline
            // counts from the first call. A reused instance throws here, and the catch turns the
            // exception into reportError.
            if (!state.isIdle()) {
                throw new ApiException("The AdContainer CAN NOT be reused, please create a new AdContainer instance.");
            }
            this.autoRemove = autoRemove;
            // The state becomes fetched before the request, so callbacks triggered by loadAd see a
            // non-idle container.
            state.markFetched();
            controller.loadAd(position);
        } catch (Throwable e) {
            e.printStackTrace();
            reportError("open error=" + e.getMessage());
        }
    }

    // 校验广告数据，子类可覆写
    public void validateAd(@NonNull AdPlacement placement) throws Throwable {
    }

    // 开机广告或退出广告
    private boolean isSplashOrExitAd() {
        // These type checks decide which ads set and clear DalsariaAdManager's splash-or-exit
        // showing flag.
        return this instanceof ExitImageVideoView || this instanceof SplashImageVideoView;
    }

    /**
     * Last step of each teardown. Dropping the listener means no listener callback can follow the
     * terminal one.
     */
    private void reset() {
        displayListener = null;
        cancelTimers();
    }

    /**
     * Each notify helper does nothing when no listener was set or after reset has cleared it.
     */
    private void notifyFetch() {
        if (displayListener != null) {
            displayListener.onFetch();
        }
    }

    private void notifyDisplaying() {
        cancelTimers();
        if (displayListener != null) {
            displayListener.onDisplaying();
        }
    }

    private void notifyTriggered() {
        if (displayListener != null) {
            displayListener.onTriggered();
        }
    }

    /**
     * Reached from handleFailure and from reportError, the two failure paths.
     */
    private void notifyFailed(Throwable t) {
        if (displayListener != null) {
            displayListener.onFailed(t);
        }
    }

    private void notifyClosed() {
        if (displayListener != null) {
            displayListener.onClosed();
        }
    }

    private void notifyTerminated() {
        if (displayListener != null) {
            displayListener.onTerminated();
        }
    }

    private void notifySkipped() {
        if (displayListener != null) {
            displayListener.onSkipped();
        }
    }

    private void notifyFinished() {
        if (displayListener != null) {
            displayListener.onFinished();
        }
    }

    private void stopAd() {
        state.markDisplayed();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                unregisterAd();
            }
        });
    }

    private void skipAd() {
        state.markSkipped();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifySkipped();
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                reset();
            }
        });
    }

    /**
     * Reached from onViewDetachedFromWindow, so the view may already be out of its parent.
     * ViewGroup.removeView ignores a view that is not its child.
     */
    private void dismissAd() {
        state.markTerminated();
        if (isSplashOrExitAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifyTerminated();
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                reset();
            }
        });
    }

    /**
     * Unlike closeAd and dismissAd, this path does not clear the splash-or-exit flag itself;
     * onClick clears it before calling here.
     */
    private void hideAd() {
        state.markTriggered();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                unregisterAd();
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                notifyTriggered();
                reset();
            }
        });
    }

    /**
     * With autoRemove false, nothing is unbound or removed, yet reset still clears the listener
     * and cancels the timer.
     */
    private void finishAd() {
        state.markFinished();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                if (autoRemove) {
                    detachView();
                    removeAdView(getContext(), getAdView(), getParentView());
                    unloadAd();
                }
                notifyFinished();
                reset();
            }
        });
    }

    /**
     * May be called from any thread. The state is marked here, and all view work is posted to the
     * main thread.
     */
    private void handleFailure(Throwable t) {
        state.markFailed();
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifyFailed(t);
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                reset();
            }
        });
    }

    private void unregisterAd() {
        // Receives adData, which is still null if onAdReady has not stored it.
        controller.onItemReady(adData);
    }

    /**
     * Release errors are swallowed so the remaining teardown steps still run.
     */
    private void unloadAd() {
        AdLoadTask loadTask = host.getLoadTask();
        if (adData != null) {
            try {
                loadTask.release(adData);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Unbind errors are swallowed for the same reason. Once the weak view has been collected,
     * nothing is unbound.
     */
    private void detachView() {
        V adView = getAdView();
        if (adView != null) {
            try {
                host.getLayerBinding().unbind(adView);
            } catch (Throwable ignored) {
            }
        }
    }

    @Nullable
    private V getAdView() {
        // Each weak-reference getter tolerates both a reference that was never set and one whose
        // referent was collected.
        return adView == null ? null : adView.get();
    }

    @Nullable
    private Context getContext() {
        return context == null ? null : context.get();
    }

    @Nullable
    private ViewGroup getParentView() {
        return parentView == null ? null : parentView.get();
    }

    /**
     * 创建、布局并绑定广告视图
     * 当广告实现的是{@link AdExitDialog} , {@link AdSplashView} 的时候
     * 由系统添加视图
     *
     * @see AdExitDialog 退出视图
     * @see AdSplashView 开机视图
     */
    @SuppressWarnings("ConstantValue")
    @Override
    @MainThread
    public void onAdReady(M adData) {
        try {

            final Context context = getContext();
            // The context is read once into a local so the whole view setup uses the same
            // instance.
            if (!ContextUtils.isContextAlive(context)) {
                reportError("context is null, may be sdk not initialed");
                return;
            }
            if (state.isAfterDisplay()) {
                reportError("ad status error, may be is playing");
                return;
            }

            // 创建视图
            V adView = host.getLayerBinding().createView(context);

            if (adView == null) {
                throw new ApiException("BaseAdContainer::onCreateView can not be return null!");
            }

            // The listener is registered before attaching, so any later removal of the view,
            // including one by the system, reaches onViewDetachedFromWindow.
            adView.addOnAttachStateChangeListener(this);
            this.adView = new WeakReference<>(adView);

            // 布局
            LayoutStrategy<V> layoutStrategy = host.getLayoutStrategy();
            // Only an AlignLayoutStrategy receives align. Other strategies lay out from the view
            // and data alone.
            if (layoutStrategy instanceof AlignLayoutStrategy) {
                ((AlignLayoutStrategy) layoutStrategy).setAlign(align);
            }
            host.getLayoutStrategy().applyLayout(adView, adData);

            // 添加视图
            // If it is an exit ad or a start ad, the system will add the view
            // 如果是退出广告 或者开机广告则由系统添加视图
            if (!(host.getLayerBinding() instanceof AdExitDialog)
                    && !(host.getLayerBinding() instanceof AdSplashView)) {
                attachAdView(context, adView, getParentView());
            }

            // 保存数据
            this.adData = adData;

            // adData is stored before bind so that teardown can release it if bind throws. It is
            // given the container's state object itself.
            this.adData.setResult(state);
            // 绑定数据
            host.getLayerBinding().bind(adView, this.adData);

        } catch (final Throwable t) {
            // Any exception in view creation, layout, attaching or binding ends the ad as failed.
            handleFailure(t);
        }
    }

    public void attachAdView(@Nullable Context context, @Nullable V view, @Nullable ViewGroup parentView) throws Throwable {
        // The checks run in order: context present, context an Activity, view present.
        if (context == null) throw new ApiException("Context is null");
        if (!(context instanceof Activity)) throw new ApiException("Context is not a Activity context");
        if (view == null) throw new ApiException("view is null");

        // Null is not a RelativeLayout, so a VIDEO_FLOAT ad always needs an explicit parent. Other
        // positions fall back to the Activity's content view.
        if (position == AdPosition.VIDEO_FLOAT && !(parentView instanceof RelativeLayout))
            throw new ApiException("FloatAd ParentView must be RelativeLayout");

        if (parentView == null) {
            parentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }

        addChildToParent(parentView, view);
    }

    private void addChildToParent(@NonNull ViewGroup parent, @NonNull V child) throws Throwable {
        // A view that already has a ViewGroup parent is moved, because ViewGroup.addView throws if
        // the child still has a parent. Moving within the same parent puts the view last.
        ViewParent originViewParent = child.getParent();
        if (originViewParent == null) {
            parent.addView(child);
        } else {
            if (originViewParent instanceof ViewGroup) {
                // 如果存在 则从老布局中删除
                ((ViewGroup) originViewParent).removeView(child);
                parent.addView(child);
            } else {
                throw new ApiException("[BaseAdContainer]attachToWindow error, ad view originViewParent: " + originViewParent + ", ad view: " + child);
            }
        }

    }

    /**
     * Attach needs no handling; only detach ends the ad.
     */
    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    /**
     * Synchronized with cancelTimers. It only schedules when no timer exists, so repeated calls
     * keep the first deadline.
     */
    private synchronized void startTimeout() {
        if (timer == null) {
            timer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread. reportError posts the failure handling
                    // to the main thread, so view teardown never runs on this thread. The state is
                    // marked failed at once, so an ad that arrives later is not shown.
                    if (timer != null) {
                        // The status is read before markFailed so the message names the state the
                        // ad was in when time ran out.
                        String extra = "time out=" + state.getStatus();
                        state.markFailed();
                        reportError(extra);
                    }
                }
            };
            timer.schedule(timeoutTask, timeOut);
        }
    }

    /**
     * Both the Timer and its task are cancelled and nulled, so a later startTimeout would create a
     * fresh pair. The ad cache is cleared on every call, including from each reset.
     */
    private synchronized void cancelTimers() {
        if (timer != null) timer.cancel();
        if (timeoutTask != null) timeoutTask.cancel();
        timeoutTask = null;
        timer = null;
        AdCacheManager.clearCachedAds();
    }

    /**
     * Returns true when removal ran without throwing. It returns false for a null context or view,
     * for a context that is not an Activity, or for an exception such as a missing content view.
     */
    public boolean removeAdView(@Nullable Context context, @Nullable V view, @Nullable ViewGroup parentView) {
        if (context == null) return false;
        if (view == null) return false;
        if (context instanceof Activity) {
            try {
                if (parentView == null) {
                    parentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                    parentView.removeView(view);
                } else {
                    parentView.removeView(view);
                }
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Same teardown as handleFailure, but the message is wrapped in a new Throwable and the state
     * is left as it is. Callers that need the state marked failed, like the timeout task, mark it
     * themselves.
     */
    private void reportError(String msg) {
        Dispatchers.MAIN.execute(new Runnable() {
            @Override
            public void run() {
                notifyFailed(new Throwable(msg));
                detachView();
                removeAdView(getContext(), getAdView(), getParentView());
                unloadAd();
                reset();
            }
        });
    }
}
