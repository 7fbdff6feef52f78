/*
 * Serializable outcome of a call: a success flag and a message, read-only here.
 */
package result;

import java.io.Serializable;

public class ApiResult implements Serializable {
    private boolean isSuccess;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
