/*
 * Serializable holder for a channel id and name, of which only the name has a getter.
 */
package app.promotion;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    private String channelId;
    private String channelName;

    public String getChannelName() {
        return channelName;
    }
}
