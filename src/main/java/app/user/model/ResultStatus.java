/*
 * Serializable result carrying a success flag and a message, both read through getters.
 */
package app.user.model;

import java.io.Serializable;

public class ResultStatus implements Serializable {

    private boolean isRegistered;
    private boolean isSuccess;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
