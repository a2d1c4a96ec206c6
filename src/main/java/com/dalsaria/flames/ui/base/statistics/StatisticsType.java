package com.dalsaria.flames.ui.base.statistics;

/**
 * What a report tells the statistics server; value is the code it is sent as.
 */
public enum StatisticsType {
    DOWN_START("1"),
    DOWN_SUCCEED("2"),
    DOWN_ERROR("3"),
    /**
     * The message codes reuse the download codes; the report method, not the value, tells them
     * apart.
     */
    MESSAGE_SHOW("1"),
    MESSAGE_CLICK("2");

    final String value;

    StatisticsType(String value) {
        this.value = value;
    }
}
