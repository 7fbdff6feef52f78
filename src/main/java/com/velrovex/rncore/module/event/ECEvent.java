/*
 * Mutable carrier pairing an event identifier with a string-keyed parameter map, passed between
 * the JS bridge and the default EventBus.
 */
package com.velrovex.rncore.module.event;

import java.util.Map;

public class ECEvent {
    private String eventId;
    /**
     * May be null; emitJSEvent substitutes an empty map in that case.
     */
    private Map<String, Object> param;

    public ECEvent(String eventId, Map<String, Object> param) {
        this.eventId = eventId;
        this.param = param;
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }
}
