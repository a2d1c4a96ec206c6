/*
 * Kinds of splash ad element; AdViewFactory builds a view for each except UNKNOWN.
 */
package ad;

/**
 * 描述: 广告类型
 */
public enum AdType {
    COUNTDOWN,
    APP_ICON,
    SPLASH_TIP,
    SKIP,
    AD_FONT,
    AD_SKIP,
    UNKNOWN
}
