/*
 * Holds the outcome of a price check: a result code, a message, a source, the changed items and a
 * separate prize list. Every entry is a PriceItem made of string fields. At this level only
 * resultCode, source and prizeItems have setters, so items and message are filled by
 * deserialization. getItems and getPrizes both return the same items list.
 */
package app.order.event;

import java.io.Serializable;
import java.util.List;

/**
 * Price check before paying or cancelling an order: a result code (1 = nothing changed, or the
 * check failed), the items whose price changed, and the prizes that the order holds.
 */
public class PriceCheckEvent implements Serializable {
    private int resultCode;
    private String message;
    private String source;
    private List<PriceItem> items;
    private List<PriceItem> prizeItems;

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Writes resultCode, the value getResultCode returns; there is no separate status field.
     */
    public void setStatus(int status) {
        this.resultCode = status;
    }

    public String getMessage() {
        return message;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<PriceItem> getItems() {
        return items;
    }

    /**
     * The price dialog lists the same changed items.
     */
    public List<PriceItem> getPrizes() {
        return items;
    }

    public List<PriceItem> getPrizeItems() {
        return prizeItems;
    }

    /**
     * Stores the given list reference as it is, and getPrizeItems returns that same list, so later
     * changes to the list show through.
     */
    public void setPrizeItems(List<PriceItem> prizeItems) {
        this.prizeItems = prizeItems;
    }

    /**
     * One row of a price check. Every field is a string, including amount, ticketAmount and
     * freeAmount, so callers must parse them before any arithmetic. Getters and setters each cover
     * only some of the fields.
     */
    public static class PriceItem implements Serializable {
        private String orderType;
        private String statusId;
        private String description;
        private String type;
        private String amount;
        private String ticketAmount;
        private String freeAmount;
        private String prizeName;
        private String orderId;
        private String ticketState;
        private String ticketNumber;
        private String displayText;

        public String getOrderType() {
            return orderType;
        }

        public String getStatusId() {
            return statusId;
        }

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTicketAmount() {
            return ticketAmount;
        }

        public String getFreeAmount() {
            return freeAmount;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTicketState(String ticketState) {
            this.ticketState = ticketState;
        }

        public void setTicketNumber(String ticketNumber) {
            this.ticketNumber = ticketNumber;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }
    }
}
