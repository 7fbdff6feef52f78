package app.inquiry.model2;

import java.io.Serializable;
import java.util.List;

/**
 * The server's quote status of an inquiry: its status text (ABATE, RETURNED, IS_CLOSED, EXPIRED
 * close it), the needs grouped by store with their items and actions (RE_DECODE asks for a new
 * decode). code is set by the caller to the request code of the check that fetched it.
 */
public class InquiryStatus implements Serializable {

    public static final String STATUS_OVERDUE = "ABATE";
    public static final String STATUS_CANCELED = "RETURNED";
    public static final String STATUS_CLOSED = "IS_CLOSED";
    public static final String STATUS_EXPIRED = "EXPIRED";

    private String inquiryId;
    private boolean simpleDemand;
    private String status;
    private int code;
    private List<Group> groups;

    public String getInquiryId() {
        return inquiryId;
    }

    public boolean isSimpleDemand() {
        return simpleDemand;
    }

    public void setSimpleDemand(boolean simpleDemand) {
        this.simpleDemand = simpleDemand;
    }

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Group> getGroups() {
        return groups;
    }

    /** The needs of one group (store), with their items and the actions the server asks for. */
    public static class Group implements Serializable {
        private String id;
        private String name;
        private String title;
        private String subtitle;
        private List<Item> items;
        private List<Action> actions;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public List<Action> getActions() {
            return actions;
        }

        /**
         * One product of the group (code: its part code); type RE_DECODE marks one that must be
         * decoded again.
         */
        public static class Item implements Serializable {
            private String name;
            private String code;
            private String type;
            private String productId;
            private int quantity;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getType() {
                return type;
            }

            public String getProductId() {
                return productId;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }

        /** An action the server asks for on one need item. */
        public static class Action implements Serializable {
            private String actionType;
            private String itemId;

            public String getActionType() {
                return actionType;
            }

            public String getItemId() {
                return itemId;
            }
        }
    }
}
