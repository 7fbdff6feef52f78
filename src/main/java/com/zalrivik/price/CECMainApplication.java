package com.zalrivik.price;

import com.zalrivik.price.common.CECSdkInitHelper;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;

/**
 * The application: process state (AppApplication), then the router, then the SDKs that may start
 * only after privacy consent, when consent was given on an earlier launch.
 */
public class CECMainApplication extends AppApplication {

    /** Set once the SDKs that wait for privacy consent have started. */
    public static boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        AppBootstrap.initialize(this, false);
        CECSdkInitHelper.Companion.sdkInitAfterAgreePrivacy(this, false);
    }
}
