package payment;

import java.io.Serializable;

/**
 * Answer of creating or updating the payment password: whether it was saved and, if not, why.
 */
public class PaymentCode implements Serializable {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
