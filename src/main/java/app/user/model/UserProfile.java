/*
 * Serializable user record; the getters expose login name, cellphone and two boolean flags, and
 * the boolean accessors take the same name as their fields.
 */
package app.user.model;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String userLoginName;
    private boolean isCassUser;
    private boolean isBindCellphone;
    private String cellphone;
    private String bindStoreName;

    public String getCellphone() {
        return cellphone;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public boolean isCassUser() {
        return isCassUser;
    }

    public boolean isBindCellphone() {
        return isBindCellphone;
    }
}
