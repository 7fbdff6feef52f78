package com.zalrivik.price;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.zalrivik.price.common.CECSdkInitHelper;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.galtevik.MediaManagerUtil;
import app.image4.ImageLoader;
import app.location.LocationHelper;
import app.network.HttpClientManager;
import react.host.AppReactNativeHost;

/**
 * The application: process state (AppApplication), image loading, location and the media
 * screens' launcher, then the router, then the SDKs that may start
 * only after privacy consent, when consent was given on an earlier launch. Its React Native host
 * serves the RN screens and tabs.
 */
public class CECMainApplication extends AppApplication implements ReactApplication {

    /** Set once the SDKs that wait for privacy consent have started. */
    public static boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.init(this, HttpClientManager.Companion.getClient());
        LocationHelper.getInstance().init(this);
        MediaManagerUtil.INSTANCE.initGalteVik();
        AppBootstrap.initialize(this, false);
        CECSdkInitHelper.Companion.sdkInitAfterAgreePrivacy(this, false);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return AppReactNativeHost.getInstance();
    }
}
