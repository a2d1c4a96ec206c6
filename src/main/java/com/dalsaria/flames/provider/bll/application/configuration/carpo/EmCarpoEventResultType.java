/*
 * Lists the outcomes a package event can report: success, failure, cancel, waiting and start, plus
 * a fallback for an unknown result.
 */
package com.dalsaria.flames.provider.bll.application.configuration.carpo;

/**
 * @desc 事件结果
 */

public enum EmCarpoEventResultType {
    SUCCESS(0),
    FAILURE(1),
    CANCEL(2),
    WAITING(3),
    START(4),
    UNKNOW(-1);

    EmCarpoEventResultType(int value) {
    }
}
