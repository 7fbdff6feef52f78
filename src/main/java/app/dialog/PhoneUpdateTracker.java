package app.dialog;

import com.velrovex.base.util.AnalyticsUtils;

/**
 * Records that the user's phone number was bound (first number) or changed.
 */
public class PhoneUpdateTracker {

    public static void reportPhoneUpdate(String phoneNumber, boolean bound) {
        AnalyticsUtils.onEvent(bound ? "BIND_PHONE_SUCCESS" : "MODIFY_PHONE_SUCCESS");
    }
}
