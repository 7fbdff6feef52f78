/*
 * Serializable response object that exposes only whether the call succeeded.
 */
package app.quote.model2;

import java.io.Serializable;

public class ApiResult implements Serializable {
    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }
}
