package app.order.event;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to adding an order's goods to the cart again: success, a message, and the quotes the
 * cart was filled from.
 */
public class CartSource implements Serializable {
    private boolean isSuccess;
    private String message;
    private List<String> quoteIds;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getQuoteIds() {
        return quoteIds;
    }
}
