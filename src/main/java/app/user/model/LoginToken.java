/*
 * Serializable token record with access and refresh tokens, expiry, scope and type; isSuccess() is
 * its only accessor.
 */
package app.user.model;

import java.io.Serializable;

public class LoginToken implements Serializable {
    private String accessToken;
    private int expiresIn;
    private String scope;
    private String tokenType;
    private String jti;
    private String userLoginId;
    private boolean isSuccess;
    private boolean isLoginSuccess;
    private String refreshToken;

    public boolean isSuccess() {
        return isSuccess;
    }
}
