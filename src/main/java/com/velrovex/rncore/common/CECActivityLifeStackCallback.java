package com.velrovex.rncore.common;

import android.app.Activity;

import app.apptype.ActivityTracker;

import java.util.LinkedList;

/**
 * Keeps the React Native activity stack: every activity created and not yet destroyed, in the list
 * it is given.
 */
public class CECActivityLifeStackCallback extends ActivityTracker {

    public CECActivityLifeStackCallback(LinkedList<Activity> activityStack) {
        super(activityStack);
    }
}
