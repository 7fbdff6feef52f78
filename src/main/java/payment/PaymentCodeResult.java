package payment;

import java.io.Serializable;

/**
 * Answer of checking a new payment password: success, the kind of objection (e.g. SIMPLE, SAME)
 * and the message to show.
 */
public class PaymentCodeResult implements Serializable {
    private boolean success;
    private String type;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
