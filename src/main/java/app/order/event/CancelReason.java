package app.order.event;

import java.io.Serializable;

/**
 * Why an order was cancelled, as the order header carries it: a reason type (e.g.
 * "SHIP_CANCEL_OTHER"), a title and a description.
 */
public class CancelReason implements Serializable {
    private String type;
    private String title;
    private String description;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
