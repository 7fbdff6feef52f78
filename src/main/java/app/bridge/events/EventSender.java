package app.bridge.events;

import java.util.Map;

/**
 * BaseEventEmitter does not implement sendEvent, so every concrete subclass must.
 */
public interface EventSender {
    /**
     * 发送事件的接口，用来向RN层发送相关的事件
     *
     * @param event 事件名称
     * @param data  数据体
     */
    void sendEvent(String event, Map data);
}
