/*
 * Stand-in for SensorsFocus's campaign (com.sensorsdata.sf.core.entity.SFCampaign), not served.
 */
package com.sensorsdata.sf.core.entity;

public class SFCampaign {
    public enum Type {
        PRESET,
        NORMAL
    }

    private final Type type;

    public SFCampaign(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
