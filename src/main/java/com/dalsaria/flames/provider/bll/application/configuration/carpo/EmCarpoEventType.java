/*
 * Lists the kinds of package event: install, uninstall, update, plus a fallback for an unknown
 * kind.
 */
package com.dalsaria.flames.provider.bll.application.configuration.carpo;

/**
 * @desc 事件类型
 */

public enum EmCarpoEventType {

    INSTALL(0),
    UNINSTALL(1),
    UPDATE(2),
    UNKNOW(-1);

    EmCarpoEventType(int value) {
    }
}
