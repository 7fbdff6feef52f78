package com.velrovex.rncore.common;

import android.app.Activity;

import com.velrovex.rncore.module.navigation.CECRNPageNavigation;

/**
 * A screen that hosts a React Native page through a CECReactActivityDelegate.
 */
public interface IECReactActivityDelegateProvider {

    Activity getHostActivity();

    String getModuleName();

    String getProtocolUri();

    void invokeDefaultOnBackPressed();

    void setPageNavigation(CECRNPageNavigation navigation);

    void setPageTitle(String title);
}
