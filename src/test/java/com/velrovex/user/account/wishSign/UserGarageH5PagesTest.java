/*
 * Opens the e-signature and face-check web screens through their protocolUri extra, then calls the
 * WebView client directly to see which URLs reload in place and which close the activity. Each
 * test starts a fresh local backend, points EnvConfig at its address and initializes the app
 * before building the activity. The backend is closed after each test.
 */
package com.velrovex.user.account.wishSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrovex.user.credit.livingface.CECLivingFaceH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.config.EnvConfig;
import backend.Backend;
import res.IdRes;

/**
 * The two web pages of the account: the e-signature and the face check. Each loads the URL it is
 * opened with, reloads other pages with a fresh timestamp, and closes on its own return URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageH5PagesTest {

    /**
     * A new backend for each test; start returns the server address the app is pointed at.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stop() {
        backend.close();
    }

    static Intent open(Class<?> screen, String path, String query) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("protocolUri", "hqdprice://native/" + path + "?query=" + Uri.encode(query));
    }

    /** E-signature: the signing page loads; the sign-success page closes it. */
    @Test
    public void eSignLoadsTheSigningPageAndClosesOnSuccess() {
        CECWishESignActivity activity = Robolectric.buildActivity(CECWishESignActivity.class,
                open(CECWishESignActivity.class, "user/wishESign", "{\"urlStr\":\"https://sign.example/contract?id=7\"}")).setup().get();
        WebView web = activity.findViewById(IdRes.wishESignWebView);
        // The urlStr field of the query is loaded unchanged.
        assertEquals("https://sign.example/contract?id=7", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client handles the URL itself. The next line expects it to load
        // the same page again with a timestamp query added.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://sign.example/step2"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://sign.example/step2?timestamp="));
        assertFalse(activity.isFinishing());
        // The return value is not checked here, only that the activity finishes.
        client.shouldOverrideUrlLoading(web, "https://signSuccess.store.example/done");
        assertTrue(activity.isFinishing());
    }

    /** Face check: the page loads with its title; the action's redirect URL closes it, other pages reload. */
    @Test
    public void faceCheckClosesOnTheActionsRedirect() {
        // The action's redirectUrl has no scheme, yet the finish URL below, with a scheme and a
        // query, still closes the page, so the match is not made on the whole string.
        String query = "{\"title\":\"人脸识别\",\"url\":\"https://face.example/start\",\"actions\":[{\"redirectUrl\":\"face.example/finish\","
                + "\"type\":\"rn\",\"route\":\"CreditResult\",\"params\":{\"step\":2}}]}";
        CECLivingFaceH5Activity activity = Robolectric.buildActivity(CECLivingFaceH5Activity.class,
                open(CECLivingFaceH5Activity.class, "user/financial/livingfaceh5", query)).setup().get();
        WebView web = activity.findViewById(IdRes.livingFaceWebView);
        assertEquals("https://face.example/start", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://face.example/liveness"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://face.example/liveness?timestamp="));
        assertFalse(activity.isFinishing());
        // Unlike the e-signature page, the closing URL here returns false.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://face.example/finish?code=0"));
        assertTrue(activity.isFinishing());
    }
}
