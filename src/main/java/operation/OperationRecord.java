/*
 * Serializable holder of an operation's price, time, record id and shared flag. It exposes getters
 * only, and nothing in the class assigns the fields.
 */
package operation;

import java.io.Serializable;

public class OperationRecord implements Serializable {
    private int actualPrice;
    private long operationTime;
    private String recordId;
    private boolean isShared;

    public int getActualPrice() {
        return actualPrice;
    }
    public long getOperationTime() {
        return operationTime;
    }
    public String getRecordId() {
        return recordId;
    }
    public boolean isShared() {
        return isShared;
    }
}
