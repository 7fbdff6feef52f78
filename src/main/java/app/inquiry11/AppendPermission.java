/*
 * Serializable holder for an append flag and a message; only the flag has a getter.
 */
package app.inquiry11;

import java.io.Serializable;

public class AppendPermission implements Serializable {

    private boolean isAllowAppend;

    private String message;

    public AppendPermission() {
    }

    public boolean isAllowAppend() {
        return isAllowAppend;
    }
}
