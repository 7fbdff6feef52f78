package app.order.event;

import java.io.Serializable;

/**
 * The store that fulfils an order; its name is shown only for the store type.
 */
public class FulfillStore implements Serializable {
    public static final String TYPE_STORE = "STORE";

    private String type;
    private String storeName;

    public String getType() {
        return type;
    }

    public String getStoreName() {
        return storeName;
    }
}
