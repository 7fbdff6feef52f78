/*
 * Serializable holder pairing a message with a flag saying whether appending is allowed; neither
 * field has a setter in this class.
 */
package app.promotion;

import java.io.Serializable;

public class AppendResult implements Serializable {
    private String message;
    private boolean isAllowAppend;

    public String getMessage() {
        return message;
    }

    public boolean isAllowAppend() {
        return isAllowAppend;
    }
}
