/*
 * Stand-in for SensorsFocus's popup action (com.sensorsdata.sf.ui.view.SensorsFocusActionModel),
 * not served. An action carries its value (for OPEN_LINK, the link).
 */
package com.sensorsdata.sf.ui.view;

public enum SensorsFocusActionModel {
    OPEN_LINK,
    COPY,
    CLOSE,
    CUSTOMIZE;

    private String value;

    public String getValue() {
        return value;
    }

    public SensorsFocusActionModel setValue(String value) {
        this.value = value;
        return this;
    }
}
