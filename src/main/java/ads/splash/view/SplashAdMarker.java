package ads.splash.view;

/**
 * 开屏广告标记接口，用于标识开屏广告相关组件
 */
public interface SplashAdMarker {
}
