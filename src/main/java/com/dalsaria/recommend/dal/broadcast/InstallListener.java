/*
 * Receives the package name of an app once its install succeeds.
 */
package com.dalsaria.recommend.dal.broadcast;

/**
 * 安装的回调
 *
 */
public interface InstallListener {
    void installSuccess(String packName);
}
