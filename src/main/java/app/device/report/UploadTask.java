package app.device.report;

import sdk.ads.internal.engine.logic.ad.base.Registrable;

/**
 * 上报设备信息
 * - cpu
 * - 系统版本
 * - mac
 * - 内存大小
 */
public interface UploadTask extends Registrable {
}
