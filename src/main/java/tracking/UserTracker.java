/*
 * Holds the analytics user in static fields that setUser replaces together and logs; until the
 * first call, the id and name are null and the status is anonymous.
 */
package tracking;

import app.log.Logger;

/**
 * The user that analytics events are attributed to.
 */
public class UserTracker {

    public static String userId;
    public static UserStatus status = UserStatus.ANONYMOUS;
    public static String userName;

    public static void setUser(String id, UserStatus userStatus, String name) {
        userId = id;
        status = userStatus;
        userName = name;
        Logger.info("tracking user " + id + " " + userStatus);
    }
}
