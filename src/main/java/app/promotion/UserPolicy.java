/*
 * Per-user settings holding two flags, both on by default, and the time they were last checked.
 * isCheckedExpired tests whether that check is more than 30 days old.
 */
package app.promotion;

import java.io.Serializable;

public class UserPolicy implements Serializable {

    private String userId;
    private boolean isDispatch = true;
    private boolean isInsurance = true;
    private long checkedTime = 0L;

    public long getCheckedTime() {
        return checkedTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCheckedExpired() {
        // The window is 30 days in milliseconds, 2,592,000,000. The trailing L makes the
        // multiplication by 1000 happen in long arithmetic. With the default checkedTime of 0,
        // this reads as expired.
        return System.currentTimeMillis() > (getCheckedTime() + 30 * 24 * 3600 * 1000L);
    }

    public boolean isDispatch() {
        return isDispatch;
    }

    public boolean isInsurance() {
        return isInsurance;
    }

    public void setCheckedTime(long checkedTime) {
        this.checkedTime = checkedTime;
    }

    public void setDispatch(boolean dispatch) {
        isDispatch = dispatch;
    }

    public void setInsurance(boolean insurance) {
        isInsurance = insurance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
