/*
 * Holds one channel's id, display name and remark. It has no setters and no constructor arguments,
 * so values arrive by deserialization or reflection.
 */
package app.inquiry11;

import java.io.Serializable;

/**
 * One insurer / channel offered for an inquiry.
 */
public class InquiryChannel implements Serializable {

    private String channelId;

    private String displayName;

    private String remark;

    public String getChannelId() {
        return channelId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRemark() {
        return remark;
    }
}
