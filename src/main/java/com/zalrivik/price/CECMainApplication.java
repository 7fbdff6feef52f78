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
import app.reactnative.ReactNativeInitializer;
import react.host.AppReactNativeHost;

/**
 * The application: process state (AppApplication), image loading, location and the media
 * screens' launcher, then the router, then the SDKs that may start
 * only after privacy consent, when consent was given on an earlier launch. React Native starts
 * with it (SoLoader, then the host's context); its host serves the RN screens and tabs.
 */
public class CECMainApplication extends AppApplication implements ReactApplication {

    /** Set once the SDKs that wait for privacy consent have started. */
    public static boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader first: React Native's native libraries load through it.
        ReactNativeInitializer.initialize(this);
        ImageLoader.init(this, HttpClientManager.Companion.getClient());
        LocationHelper.getInstance().init(this);
        MediaManagerUtil.INSTANCE.initGalteVik();
        AppBootstrap.initialize(this, false);
        CECSdkInitHelper.Companion.sdkInitAfterAgreePrivacy(this, false);
        // The JS bundle starts loading while the splash shows (its modules use the router).
        ReactNativeInitializer.startReactContext();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return AppReactNativeHost.getInstance();
    }
}
