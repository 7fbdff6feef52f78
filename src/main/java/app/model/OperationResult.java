/*
 * Serializable holder of one success flag, read through isSuccess and written through setSuccess.
 */
package app.model;

import java.io.Serializable;

public class OperationResult implements Serializable {
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
