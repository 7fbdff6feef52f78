package registerbean;

import java.io.Serializable;

/**
 * Outcome of a registration: done, or refused because the number already has an account or the
 * SMS code was wrong. A done registration may sign in at once.
 */
public class RegisterResult implements Serializable {
    private boolean success;
    private boolean accountExists;
    private boolean authCodeError;
    private boolean loginDirectly;

    public boolean isSuccess() {
        return success;
    }

    public boolean isAccountExists() {
        return accountExists;
    }

    public boolean isAuthCodeError() {
        return authCodeError;
    }

    public boolean canLoginDirectly() {
        return loginDirectly;
    }
}
