package com.zalrivik.price;

import com.facebook.soloader.SoLoader;

/**
 * The manifest's Application as Robolectric hosts it (Robolectric takes a "Test" + name class in
 * the same package in its place): the JVM has no native library directory for SoLoader to read,
 * so SoLoader runs in its JVM mode before the app's start initialises it.
 */
public class TestCECMainApplication extends CECMainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
