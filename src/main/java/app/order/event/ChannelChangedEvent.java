package app.order.event;

import java.io.Serializable;

/**
 * The payment channel name of an order.
 */
public class ChannelChangedEvent implements Serializable {
    private String channelName;

    public String getChannelName() {
        return channelName;
    }
}
