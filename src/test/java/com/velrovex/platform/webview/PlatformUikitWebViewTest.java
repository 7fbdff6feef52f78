/*
 * Runs the in-app web page against a Backend fake server started before each test, seeded with one
 * account and one token record, while EnvConfig points at that server. signIn stores a Bearer
 * session, and open() builds the page and waits for the first request, the session check. A known
 * token leads to the URL being loaded; an unknown one leaves the WebView empty, and that test then
 * drives the file input through the chrome client and onActivityResult. A third test destroys the
 * page while the check is answering and collects any RxJava errors. Teardown clears the stored
 * session and closes the server.
 */
package com.velrovex.platform.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.velrovex.base.bean.OauthEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.reactivex.plugins.RxJavaPlugins;

import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.config.EnvConfig;
import app.network.NetworkSetup;
import app.resources.ViewIds;
import backend.Backend;
import app.network.InfraWait;

/**
 * The in-app web page: opened as RouteNavigator.openWebView opens it (url, title), it checks the
 * user's session with the server and loads the page only for a live session; the page's file
 * input goes through the system picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PlatformUikitWebViewTest {

    /**
     * One fake server per test instance; start() returns its address, and requests records each
     * call it receives.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // The server address is set before NetworkSetup is initialized, so that setup already sees
        // the test backend.
        EnvConfig.setServer(backend.start());
        NetworkSetup.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Seeds one account and one token for user U1; a token that is not in the tokens
        // collection, such as EXPIRED, is the case the third test treats as an expired session.
        JsonObject account = new JsonObject();
        account.addProperty("userId", "U1");
        account.addProperty("cellphone", "13800000001");
        account.addProperty("username", "store");
        backend.collection("accounts").add(account);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", "TOKEN-1");
        token.addProperty("refreshToken", "REFRESH-1");
        token.addProperty("userId", "U1");
        backend.collection("tokens").add(token);
    }

    @After
    public void stop() {
        // Clearing the stored session keeps one test's sign-in from carrying into the next.
        OauthSession.clearOauth();
        backend.close();
    }

    /**
     * Builds a session with token type Bearer; the session check's header is expected to read
     * "Bearer " followed by this token.
     */
    private static void signIn(String accessToken) {
        OauthEntity user = new OauthEntity();
        user.setTokenType("Bearer");
        user.setAccessToken(accessToken);
        OauthSession.saveOauthEntity(user);
    }

    private CECWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", "帮助中心");
        CECWebViewActivity page = Robolectric.buildActivity(CECWebViewActivity.class, intent).setup().get();
        // Waits until the session check has reached the backend, so callers can read
        // requests.get(0).
        InfraWait.until(() -> backend.requests.size() >= 1);
        return page;
    }

    @Test
    public void aSignedInUserGetsThePageLoaded() {
        signIn("TOKEN-1");
        String url = EnvConfig.webBaseUrl + "h5/help?from=app";
        CECWebViewActivity page = open(url);
        WebView web = page.findViewById(ViewIds.webView);
        // The load follows the check's answer, so the test waits for a loaded URL before
        // asserting.
        InfraWait.until(() -> shadowOf(web).getLastLoadedUrl() != null);

        assertEquals("/users/check_token", backend.requests.get(0).path);
        // The header is looked up by its lower-case name, authorization.
        assertEquals("Bearer TOKEN-1", backend.requests.get(0).header("authorization"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** A page closed before the session check answers closes quietly, without a crash. */
    @Test
    public void aPageClosedBeforeTheSessionCheckAnswersClosesQuietly() throws Exception {
        signIn("TOKEN-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECWebViewActivity.class)
                .putExtra("url", EnvConfig.webBaseUrl + "h5/help")
                .putExtra("title", "帮助中心");
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that have nowhere else to go are collected in crashes; the finally block
        // resets the handler so it does not reach other tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Only create() is run, which is enough to send the session check, and the controller
            // is kept so the page can be destroyed later.
            ActivityController<CECWebViewActivity> page = Robolectric.buildActivity(CECWebViewActivity.class, intent).create();
            // The answer waits on the main thread while the user closes the page.
            while (backend.requests.isEmpty()) {
                Thread.sleep(10);
            }
            // The extra 300 ms gives the server's answer time to arrive before the page is
            // destroyed.
            Thread.sleep(300);
            page.destroy();
            // The condition holds at once, so the wait ends at its first check; the crash list is
            // then read.
            InfraWait.until(() -> true);
            // No error may have reached the RxJava handler while the page was being torn down.
            assertEquals(List.of(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** An expired session loads nothing; the page's file input returns what the system picker chose. */
    @Test
    public void anExpiredSessionLoadsNothingAndTheFileInputGetsThePick() {
        signIn("EXPIRED");
        CECWebViewActivity page = open(EnvConfig.webBaseUrl + "h5/help");
        WebView web = page.findViewById(ViewIds.webView);
        // An unknown token leaves the WebView with nothing loaded.
        assertNull(shadowOf(web).getLastLoadedUrl());

        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;
        // The page's file input is simulated by calling the chrome client's file chooser with a
        // callback that collects what it receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        // The chooser wraps a GET_CONTENT request limited to images.
        assertEquals("image/*", target.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result is delivered with request code 101, which has to match the code the activity
        // routes back to the file callback.
        page.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, received.size());
        // The callback receives one array holding the picked URI.
        assertArrayEquals(new Uri[] {picked}, received.get(0));
    }
}
