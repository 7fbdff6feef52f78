/*
 * Singleton, created on the first getInstance call through a holder class, that owns the activity
 * list shared with CECActivityStackHelper. init registers a lifecycle callback built around that
 * list on the application, and getActivityStack hands out the list itself.
 */
package com.velrovex.rncore.common;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

public class CECRNApplicationManager {

    private LinkedList<Activity> activityStack=new LinkedList<>();

    private CECRNApplicationManager(){

    }

    public void init(Application application){
        application.registerActivityLifecycleCallbacks(new CECActivityLifeStackCallback(activityStack));
    }

    public void init(Application application, CECActivityLifeStackCallback activityLifecycleCallbacks){
        // A supplied callback replaces the default one and is not given this manager's list here.
        if(activityLifecycleCallbacks != null) {
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        } else {
            application.registerActivityLifecycleCallbacks(new CECActivityLifeStackCallback(activityStack));
        }
    }

    public static CECRNApplicationManager getInstance(){
        return SingletonHolder.sInstance;
    }

    public LinkedList<Activity> getActivityStack() {
        return activityStack;
    }

    public static class SingletonHolder{
        public static final CECRNApplicationManager sInstance=new CECRNApplicationManager();

        private SingletonHolder() {
        }
    }
}
