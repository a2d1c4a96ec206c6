package sdk.ads.internal.engine.logic.ad.base;

/**
 * 标记接口
 */

public interface Registrable {
}
