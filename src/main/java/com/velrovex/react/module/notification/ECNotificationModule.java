/*
 * Lets JS set the app's launcher badge number by passing the count to NotificationBadgeHelper.
 */
package com.velrovex.react.module.notification;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import notification.NotificationBadgeHelper;

/**
 * Module "ECNotification": JS sets the launcher badge count.
 */
public class ECNotificationModule extends ReactContextBaseJavaModule {

    public ECNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECNotification";
    }

    @ReactMethod
    public void updateBadge(int count) {
        // Uses the application context, so the call does not need a current activity.
        NotificationBadgeHelper.INSTANCE.updateBadge(getReactApplicationContext(), count, null);
    }
}
