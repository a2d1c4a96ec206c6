/*
 * Hosts the splash ad's child widgets, placing each one from coordinates on a 1920x1080 design
 * grid scaled to the view's current size. initScreenSize must run first: it reads the display size
 * and builds every widget through AdViewFactory, and until then layoutWidgets, setTime and the
 * getters return early or return null. onSizeChanged records the size that all scale methods use,
 * and onDraw re-applies every layout on each draw. setTime drives the countdown and skip widgets,
 * and release detaches each widget and clears its field.
 */
package ads.splash.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.ScreenAdapter;
import ad.AdType;
import ad.AdViewFactory;
import ad.view.AdProgressView;
import ad.view.AdSkipView;
import ad.view.AdTextView;
import ad.view.AppIconView;
import ad.view.SkipButtonView;
import ad.view.SplashTipView;

/**
 * 开屏广告视图容器，负责管理和布局开屏广告的各个组件
 */
@SuppressLint("NewApi")
public class SplashAdView extends RelativeLayout {
    /**
     * Size from the latest onSizeChanged; zero before the first layout, so every scale method
     * returns 0 until then.
     */
    public int baseWidth;
    public int baseHeight;
    /**
     * Display size read in initScreenSize, compared with the view size in isScreenSizeMatched.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Value returned by adFontWidget.setAdVisibility, re-applied on every refreshCountdown.
     */
    public boolean adTagHideEnabled;
    public boolean splashTipVisible;
    /**
     * Written by both setSkipAdVisible and setSplashSkipAdVisible from whichever widget answered
     * last; it selects the 457 or 206 design width of the skip-ad area.
     */
    public boolean skipVisible;
    public SplashTipView splashTipWidget;
    public AdProgressView countdownWidget;
    public AppIconView appIconWidget;
    public AdTextView adFontWidget;
    public SkipButtonView skipWidget;
    public AdSkipView skipAdWidget;
    public Bitmap appIconBitmap;
    /**
     * Static, so it is shared by all instances: each view's first setTime overwrites it.
     */
    public static float timeScale;
    public boolean firstTick = true;

    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public SplashAdView(Context context) {
        super(context);
        // A RelativeLayout skips onDraw by default; without this, layoutWidgets would never run.
        setWillNotDraw(false);
    }

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式
     */
    public SplashAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * 获取时间缩放系数
     * 
     * @return 时间缩放系数
     */
    public static float getTimeScale() {
        return timeScale;
    }

    /**
     * 刷新应用图标并更新广告标签可见性
     */
    private void refreshCountdown() {
        // Runs after every progress update in setTime, so the ad tag state is re-applied on each
        // tick.
        appIconWidget.show();
        adFontWidget.setAdTagVisibility(adTagHideEnabled);
    }

    /**
     * 绘制前调用的扩展点，默认不做任何事
     */
    public void updateLayout() {
    }

    /**
     * 检查基础尺寸是否匹配
     * 
     * @return 尺寸是否匹配
     */
    private boolean isBaseSizeMatched() {
        // Called from onSizeChanged right after baseWidth and baseHeight take the new size.
        return (getWidth() == baseWidth && getHeight() == baseHeight);
    }

    /**
     * 初始化各个组件
     */
    private void initWidgets() {
        // The factory gets this view as parent; each result is cast by its AdType, so a factory
        // returning another class throws ClassCastException.
        AdViewFactory widgetFactory = new AdViewFactory(this);
        splashTipWidget = (SplashTipView) widgetFactory.createView(AdType.SPLASH_TIP);
        countdownWidget = (AdProgressView) widgetFactory.createView(AdType.COUNTDOWN);
        appIconWidget = (AppIconView) widgetFactory.createView(AdType.APP_ICON);
        adFontWidget = (AdTextView) widgetFactory.createView(AdType.AD_FONT);
        skipWidget = (SkipButtonView) widgetFactory.createView(AdType.SKIP);
        skipAdWidget = (AdSkipView) widgetFactory.createView(AdType.AD_SKIP);
    }

    /**
     * 布局各个组件
     */
    private void layoutWidgets() {
        // No widgets exist before initScreenSize or after release, so the draw pass places
        // nothing.
        if (countdownWidget == null) {
            return;
        }
        // On a 1280x720 view the 120x120 box at (1780,40) becomes 80x80 at (1186,26), both axes
        // truncated by integer division.
        countdownWidget.updateProgressLayout(isScreenSizeMatched(), createLayoutParams(1780, 40, 120, 120));
        if (adFontWidget == null) {
            return;
        }
        // scaleSize(16) on 1280x720 gives 11520/1080 = 10.
        adFontWidget.setTextSize(scaleSize(16));
        adFontWidget.setWidgetLayoutParams(createLayoutParams(1866, 1058, 54, 22));
        // The tip is placed only while setSplashAdTipVisible(true) is in force.
        if (splashTipVisible) {
            splashTipWidget.setWidgetLayoutParams(createLayoutParams(1600, 810, 300, 200));
        }
        if (appIconBitmap != null) {
            // The icon's pixel size is treated as design units and scaled like any other
            // coordinate.
            LayoutParams layoutParams = createLayoutParams(50, 50, appIconBitmap.getWidth(), appIconBitmap.getHeight());
            appIconWidget.setWidgetLayoutParams(layoutParams);
        }
        // Icon and title boxes lie inside the skip button's 299x50 box at (50,1010).
        LayoutParams skipLayoutParams = createLayoutParams(50, 1010, 299, 50);
        LayoutParams skipIconLayoutParams = createLayoutParams(67, 1022, 26, 26);
        LayoutParams skipTitleLayoutParams = createLayoutParams(94, 1016, 240, 30);
        skipWidget.setTextSize(scaleSize(26));
        skipWidget.layoutViews(this, skipLayoutParams, skipIconLayoutParams, skipTitleLayoutParams);
        
        LayoutParams adTipLayoutParams = createLayoutParams(30, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTipLayoutParams.addRule(ALIGN_PARENT_LEFT);
        LayoutParams skipAdFontLayoutParams = createLayoutParams(124, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams skipAdTitleLayoutParams = createLayoutParams(203, 12, 2, 50);
        LayoutParams countdownLayoutParams = createLayoutParams(232, 12, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams skipAdLayoutParams;
        // The wider area leaves room for the skip control when it is visible.
        if (skipVisible) {
            skipAdLayoutParams = createLayoutParams(0, 0, 457, 70);
        } else {
            skipAdLayoutParams = createLayoutParams(0, 0, 206, 70);
        }
        skipAdLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        // These margins replace the zero margins that createLayoutParams set, anchoring the area
        // 30 design units from the top-right corner.
        skipAdLayoutParams.setMargins(0, scaleHeight(30), scaleWidth(30), 0);
        skipAdWidget.layoutViews(adTipLayoutParams, skipAdTitleLayoutParams, skipAdFontLayoutParams, countdownLayoutParams,
                skipAdLayoutParams);
        // Sizes come from ScreenAdapter, not from this view's own scaling.
        skipAdWidget.setSize(ScreenAdapter.getInstance().scaleToDp(32), ScreenAdapter.getInstance().scaleHeight(4));
    }

    /**
     * 获取广告字体组件
     * 
     * @return 广告字体组件
     */
    public AdTextView getAdFontWidget() {
        return adFontWidget;
    }

    /**
     * 获取广告文本视图
     * 
     * @return 广告文本视图
     */
    public TextView getAdTextTv() {
        // Null before initScreenSize or after release.
        return (adFontWidget != null) ? adFontWidget.getAdTextTv() : null;
    }

    /**
     * 获取应用图标视图
     * 
     * @return 应用图标视图
     */
    public ImageView getAppIconView() {
        return (appIconWidget != null) ? appIconWidget.getAppIcon() : null;
    }

    /**
     * 检查屏幕尺寸是否匹配
     * 
     * @return 尺寸是否匹配
     */
    public boolean isScreenSizeMatched() {
        // True when the view covers the display size read in initScreenSize; the result is passed
        // to the countdown layout.
        return (getWidth() == screenWidth && getHeight() == screenHeight);
    }

    /**
     * 按比例缩放高度
     * 
     * @param value 原始高度
     * @return 缩放后的高度
     */
    public int scaleHeight(int value) {
        // Multiplies before dividing so small values survive truncation: 30 on a 720-high view
        // gives 21600/1080 = 20.
        return (value * baseHeight) / 1080;
    }

    /**
     * 绘制视图
     * 
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, so size or flag changes take effect at the next
        // draw.
        layoutWidgets();
        updateLayout();
        super.onDraw(canvas);
    }

    /**
     * 尺寸变化回调
     * 
     * @param width 宽度
     * @param height 高度
     * @param oldWidth 旧宽度
     * @param oldHeight 旧高度
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        baseWidth = width;
        baseHeight = height;
        // Parsed as (isBaseSizeMatched() && skipVisible) ? VISIBLE : INVISIBLE; once skipVisible
        // turns false, a resize never makes the skip control visible again.
        setSkipAdVisible(isBaseSizeMatched() && skipVisible ? VISIBLE : INVISIBLE);
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * 设置广告标签隐藏状态
     * 
     * @param enable 是否启用
     */
    public void setAdTagHideEnable(boolean enable) {
        if (adFontWidget != null) {
            // Stores the widget's answer, not the argument; nothing happens before initScreenSize.
            adTagHideEnabled = adFontWidget.setAdVisibility(enable);
        }
    }

    /**
     * 设置跳过按钮可见性
     * 
     * @param visibility 可见性
     */
    public void setSkipAdVisible(int visibility) {
        if (skipWidget != null) {
            // skipVisible is replaced by the widget's return value.
            skipVisible = skipWidget.applyVisibility(visibility);
        }
    }

    /**
     * 设置开屏广告提示可见性
     * 
     * @param visible 是否可见
     */
    public void setSplashAdTipVisible(boolean visible) {
        // Only recorded here; applied in the next layoutWidgets.
        splashTipVisible = visible;
    }

    /**
     * 设置开屏广告跳过按钮可见性
     * 
     * @param visibility 可见性
     */
    public void setSplashSkipAdVisible(int visibility) {
        if (skipAdWidget != null) {
            skipVisible = skipAdWidget.applyVisibility(visibility);
        }
    }

    /**
     * 设置开屏广告可见性
     * 
     * @param visible 是否可见
     */
    public void setSplashAdVisible(boolean visible) {
        // true hides the countdown and shows the skip control, false does the reverse; both
        // widgets must exist, so call this between initScreenSize and release.
        countdownWidget.setVisibility(visible ? INVISIBLE : VISIBLE);
        skipAdWidget.setAdSkipVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置时间
     * 
     * @param time 时间
     */
    public void setTime(int time) {
        // Returns before touching the countdown when widgets are not created yet or were released.
        if (skipAdWidget == null) {
            return;
        }
        skipAdWidget.setTime(time);
        if (countdownWidget == null) {
            return;
        }
        // 首次调用时按初始时间计算进度比例
        if (this.firstTick) {
            this.firstTick = false;
            // With a first time of 5 the scale is 20; a first time of 0 gives an infinite scale in
            // float math, and progress then becomes Integer.MIN_VALUE.
            timeScale = 100.0f / ((float) time);
        }
        // Progress trails by one tick: with scale 20, time 5 gives 80 and time 1 gives 0.
        int progress = (int) (((float) (time - 1)) * timeScale);
        countdownWidget.setProgress(progress);
        refreshCountdown();
    }

    /**
     * 初始化屏幕尺寸
     * 
     * @param context 上下文
     */
    public void initScreenSize(Context context) {
        // Uses the application context's display metrics, not this view's size.
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The height left by a system bar (48 or 72 px) is taken back to the full screen height.
        if (screenHeight == 672) {
            screenHeight = 720;
        } else if (screenHeight == 1008) {
            screenHeight = 1080;
        }
        // Widgets exist only after this call; every later layout and update depends on it.
        initWidgets();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Each widget is detached and its field cleared, so a second call does nothing and later
        // draws or ticks return early.
        if (appIconWidget != null) {
            appIconWidget.detach();
            appIconWidget = null;
        }
        if (splashTipWidget != null) {
            splashTipWidget.detach();
            splashTipWidget = null;
        }
        if (skipWidget != null) {
            skipWidget.detach();
            skipWidget = null;
        }
        if (adFontWidget != null) {
            adFontWidget.detach();
            adFontWidget = null;
        }
        if (countdownWidget != null) {
            countdownWidget.detach();
            countdownWidget = null;
        }
        if (skipAdWidget != null) {
            skipAdWidget.detach();
            skipAdWidget = null;
        }
    }

    /**
     * 按比例缩放宽度
     * 
     * @param value 原始宽度
     * @return 缩放后的宽度
     */
    public int scaleWidth(int value) {
        // 1780 on a 1280-wide view gives 2278400/1920 = 1186.
        return (value * baseWidth) / 1920;
    }

    /**
     * 创建布局参数
     * 
     * @param x X坐标
     * @param y Y坐标
     * @param width 宽度
     * @param height 高度
     * @return 布局参数
     */
    public LayoutParams createLayoutParams(int x, int y, int width, int height) {
        x = scaleWidth(x);
        y = scaleHeight(y);
        // The MATCH_PARENT and WRAP_CONTENT constants must bypass scaling: scaleWidth(-2) on a
        // 1280-wide view gives -1, which would turn WRAP_CONTENT into MATCH_PARENT.
        if (width == LayoutParams.MATCH_PARENT) {
            width = LayoutParams.MATCH_PARENT;
        } else if (width == LayoutParams.WRAP_CONTENT) {
            width = LayoutParams.WRAP_CONTENT;
        } else {
            width = scaleWidth(width);
        }
        if (height == LayoutParams.MATCH_PARENT) {
            height = LayoutParams.MATCH_PARENT;
        } else if (height == LayoutParams.WRAP_CONTENT) {
            height = LayoutParams.WRAP_CONTENT;
        } else {
            height = scaleHeight(height);
        }
        LayoutParams layoutParams = new LayoutParams(width, height);
        // Position is carried as left and top margins only; right and bottom stay zero.
        layoutParams.setMargins(x, y, 0, 0);
        return layoutParams;
    }

    /**
     * 按比例缩放尺寸
     * 
     * @param value 原始尺寸
     * @return 缩放后的尺寸
     */
    public int scaleSize(int value) {
        // Scales by the shorter side against 1080, the smaller design dimension, so text keeps its
        // proportion in either orientation.
        return (Math.min(baseWidth, baseHeight) * value) / (Math.min(1920, 1080));
    }

    /**
     * 设置应用图标
     * 
     * @param bitmap 位图
     * @param isDownloaded 传给图标组件的标志
     */
    public void setAppIcon(Bitmap bitmap, boolean isDownloaded) {
        // The bitmap is kept even while the widget is missing; the next layoutWidgets sizes the
        // icon from it.
        appIconBitmap = bitmap;
        if (appIconWidget != null) {
            appIconWidget.setBitmap(appIconBitmap, isDownloaded);
        }
    }
}
