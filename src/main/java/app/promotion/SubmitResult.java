/*
 * Serializable submission outcome holding a success flag and a failure message, of which only the
 * flag is exposed.
 */
package app.promotion;

import java.io.Serializable;

public class SubmitResult implements Serializable {
    private boolean isSuccess;
    private String failMessage;

    public boolean isSuccess() {
        return isSuccess;
    }
}
