package app.order.event;

import java.io.Serializable;

/**
 * Result of confirming an order: success and a message.
 */
public class ConfirmResultEvent implements Serializable {
    private boolean isSuccess;
    private String message;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}
