/*
 * A serializable value object for one package event. It records the package name, the kind of
 * action from EmCarpoEventType and how the action ended from EmCarpoEventResultType. The
 * constructor sets these fields once, and the getters only read them afterwards.
 */
package com.dalsaria.flames.provider.bll.application.configuration.carpo;

import java.io.Serializable;

/**
 * @desc Carpo事件
 */

public class CarpoEvent implements Serializable {
    private String errMsg;
    private String packageName;
    private EmCarpoEventType carpoEventType;
    private EmCarpoEventResultType carpoEventResultType;

    /**
     * None of the arguments is checked, so null values are stored as they are.
     */
    public CarpoEvent(String packageName, EmCarpoEventType carpoEventType, EmCarpoEventResultType carpoEventResultType) {
        this.packageName = packageName;
        this.carpoEventType = carpoEventType;
        this.carpoEventResultType = carpoEventResultType;
    }

    public EmCarpoEventType getCarpoEventType() {
        return carpoEventType;
    }

    public EmCarpoEventResultType getCarpoEventResultType() {
        return carpoEventResultType;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "CarpoEvent{" +
                "packageName='" + packageName + '\'' +
                ", carpoEventType=" + carpoEventType +
                ", carpoEventResultType=" + carpoEventResultType +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
