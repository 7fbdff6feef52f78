package app.inquiry.model2;

import java.io.Serializable;
import java.util.List;

/**
 * The find-goods sku status of an inquiry's OE rows: whether it is available, and one item per OE.
 */
public class OeSkuStatusResult implements Serializable {
    private boolean available;
    private List<OeSkuStatusItem> items;

    public boolean isAvailable() {
        return available;
    }

    public List<OeSkuStatusItem> getItems() {
        return items;
    }

    public static class OeSkuStatusItem implements Serializable {
        private String oeId;
        private String statusId;
        private String statusDesc;

        public String getOeId() {
            return oeId;
        }

        public String getStatusId() {
            return statusId;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
