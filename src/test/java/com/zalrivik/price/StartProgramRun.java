/*
 * Runs the app's start as Android would, from the splash through the privacy modal to the main
 * tabs. It also checks the advert popup, the saving of the customer-manager picture, and a link
 * opened before consent. nextStarted polls the main looper in real time for the next started
 * activity, and the test builds that activity itself. Setup clears the stored user, OAuth token
 * and app type, re-creates the image pipeline and points the app at a fresh backend, so each test
 * starts as a first launch unless it seeds state itself.
 */
package com.zalrivik.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.order.detail.CECOrderDetailActivity;
import com.velrovex.storage.CTStorageProvider;
import com.velrovex.user.account.privacy.CECPrivacyPolicyActivity;
import com.zalrivik.price.garage.CECMainGarageActivity;
import com.zalrivik.price.main.CECMainActivity;
import com.zalrivik.price.main.applink.CECAPPLinkActivity;
import com.zalrivik.price.main.splash.CECSplashActivity;
import com.zalrivik.price.main.widget.AdvertisementFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.apptype.AppTypeStore;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.config.EnvConfig;
import app.image4.ImageLoader;
import app.inquiry.ui.InquiryDialogs;
import app.network.HttpClientManager;
import app.network.InfraWait;
import app.route.RouteNavigator;
import react.host.AppReactNativeHost;
import app.storage.PrefsHelper;
import backend.Backend;
import res.IdRes;

/**
 * The program's start, as Android runs it: the manifest's Application, then the launcher
 * activity; its one-second countdown opens the privacy modal, agreeing opens the main tabs. The
 * backend stand-in answers the start's calls; each screen is drawn to target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramRun {

    /**
     * JUnit creates a new test instance for each method, so each test gets its own backend.
     */
    private final Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        EnvConfig.setServer(backend.start());
        ActivityStack.activities = AppApplication.getActivities();
        // Clearing user, OAuth and app type makes the start look like a first launch; tests that
        // need a signed-in user store one themselves.
        UserSession.clearUserInfo();
        OauthSession.clearOauth();
        AppTypeStore.INSTANCE.clearAppType();
        // a fresh process's image pipeline is the one the app's start sets up; earlier tests of this JVM left their own
        ReflectionHelpers.setStaticField(Fresco.class, "sIsInitialized", false);
        // Sets up the image pipeline again with the app's shared HTTP client, which the flag reset
        // above allows.
        ImageLoader.init(RuntimeEnvironment.getApplication(), HttpClientManager.Companion.getClient());
    }

    @After
    public void stop() {
        backend.close();
    }

    /** Runs the main looper until the app starts another activity (the countdown runs on real time). */
    private Intent nextStarted(long timeoutMs) throws InterruptedException {
        // The deadline is measured on the wall clock. Each round runs pending main-looper work,
        // takes the next started intent and sleeps 50 ms so real-time timers can fire, and a
        // timeout gives null. getNextStartedActivity removes the intent it returns, so successive
        // calls see successive starts.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void snapshot(Window window, String name) throws Exception {
        View root = window.getDecorView();
        // Lays out the window's root at a fixed 1080 by 1920, so every PNG has the same size
        // whatever the default display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens when it is absent, and a file with the same name is
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherLeadsThroughPrivacyConsentToTheMainTabs() throws Exception {
        // The Application that the manifest names is the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CECMainApplication);
        // React Native starts with the app: its context is being built before any RN screen shows.
        assertTrue(AppReactNativeHost.getInstance().getReactInstanceManager().hasStartedCreatingInitialContext());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CECSplashActivity.class);
        CECSplashActivity splash = Robolectric.buildActivity(CECSplashActivity.class, launch).setup().get();
        snapshot(splash.getWindow(), "1-splash");
        // the splash seeds the home menus from the assets
        for (String key : new String[]{"STORAGE_KEY_HOME_PAGE_FLOORS", "STORAGE_KEY_HOME_PAGE_NORMAL_MENU", "STORAGE_KEY_HOME_PAGE_SMALLVERSION_MENU"}) {
            // new JSONArray("") would throw, so each key must hold array text; the test expects
            // each array to be empty.
            assertEquals(key, 0, new JSONArray(PrefsHelper.INSTANCE.getString("", key, "")).length());
        }

        // Five seconds leaves room for the one-second countdown.
        Intent privacy = nextStarted(5000);
        assertNotNull("the countdown opens the privacy modal", privacy);
        assertEquals(CECPrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        FragmentActivity modal = Robolectric.buildActivity(CECPrivacyPolicyActivity.class, privacy).setup().get();
        // Idling runs the pending fragment transaction, so the dialog can then be found by its
        // tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) modal.getSupportFragmentManager().findFragmentByTag("policy");
        // the consent screen is the dialog's own window, over the modal activity's empty one
        snapshot(dialog.getDialog().getWindow(), "2-privacy");

        dialog.getDialog().findViewById(IdRes.agreeButton).performClick();
        // Agreeing stores the flag ec_agree_policy under ec_core_data.
        assertTrue(PrefsHelper.INSTANCE.getBoolean("ec_core_data", "ec_agree_policy", false));

        Intent tabs = nextStarted(5000);
        assertNotNull("consent opens the main tabs", tabs);
        // a first launch stores app type 1, whose tabs are the buyer tabs
        assertEquals(CECMainActivity.class.getName(), tabs.getComponent().getClassName());
        snapshot(Robolectric.buildActivity(CECMainActivity.class, tabs).setup().get().getWindow(), "3-main-tabs");
        // The splash has finished by the time the tabs are opened.
        assertTrue(splash.isFinishing());
    }

    /** Launches the splash and builds the tabs it opens; returns the advert popup over them, if any. */
    private DialogFragment launchToTabsPopup(Class<? extends FragmentActivity> tabsClass) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CECSplashActivity.class);
        Robolectric.buildActivity(CECSplashActivity.class, launch).setup();
        Intent tabs = nextStarted(5000);
        // Fails when the splash opens a different tabs activity from the one expected.
        assertEquals(tabsClass.getName(), tabs.getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(tabsClass, tabs).setup().get();
        // Runs pending fragment transactions so that a popup added on start is attached.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no advert fragment has been added.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AdvertisementFragment.class.getCanonicalName());
    }

    @Test
    public void aSignedInStartShowsTheSplashAdvertOverTheTabsAndAStartWithoutOneShowsNone() throws Exception {
        // Consent is already stored, so this start does not expect the privacy modal.
        PrefsHelper.INSTANCE.putBoolean("ec_core_data", "ec_agree_policy", true);
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("U1");
        UserSession.saveUserInfo(user);
        OauthEntity oauth = new OauthEntity();
        oauth.setAccessToken("abc");
        OauthSession.saveOauthEntity(oauth);
        JsonObject ad = new JsonObject();
        // An advert in the PROPAGANDA position whose picture is served from the backend at
        // ads/spring.png.
        ad.addProperty("position", "PROPAGANDA");
        ad.addProperty("displayContentlink", backend.baseUrl() + "ads/spring.png");
        backend.collection("adverts").add(ad);
        // Type 2 leads to the garage tabs, which launchToTabsPopup checks.
        AppTypeStore.INSTANCE.setAppType(2);
        DialogFragment popup = launchToTabsPopup(CECMainGarageActivity.class);
        assertTrue("the splash's advert pops up over the tabs", popup.getDialog().isShowing());
        TextView countdown = popup.getDialog().findViewById(R.id.time_left);
        // The popup's countdown text starts at 3.
        assertEquals("3 跳过", countdown.getText().toString());
        // the popup loads the advert's picture
        InfraWait.until(() -> backend.requests.stream().anyMatch(r -> r.path.equals("/ads/spring.png")));

        // With the adverts cleared and type 1 set, the buyer tabs open with no popup; the
        // signed-in session from above is still stored.
        backend.collection("adverts").clear();
        AppTypeStore.INSTANCE.setAppType(1);
        assertNull("a start without an advert shows none", launchToTabsPopup(CECMainActivity.class));
    }

    @Test
    public void aStartsDocumentConfigurationGivesTheCustomerManagerDialogItsPictureToSave() throws Exception {
        PrefsHelper.INSTANCE.putBoolean("ec_core_data", "ec_agree_policy", true);
        // A 240 by 120 one-colour PNG, stored base64 among the backend's objects under bucket
        // app-bucket and key managers/card.png.
        Bitmap card = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(30, 110, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject object = new JsonObject();
        object.addProperty("bucket", "app-bucket");
        object.addProperty("key", "managers/card.png");
        object.addProperty("content", Base64.getEncoder().encodeToString(png.toByteArray()));
        backend.collection("oss_objects").add(object);
        JsonObject config = new JsonObject();
        // The document configuration points customerManagerUrl at that same path on the backend.
        config.addProperty("customerManagerUrl", backend.baseUrl() + "managers/card.png");
        backend.collection("document_configs").add(config);
        // the host's part: a device's storage has the album folder, and the user allows saving to it
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        album.mkdirs();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTypeStore.INSTANCE.setAppType(2);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CECSplashActivity.class);
        ActivityController<CECSplashActivity> splash = Robolectric.buildActivity(CECSplashActivity.class, launch).setup();
        // The garage tabs are built from whatever the splash starts next.
        FragmentActivity main = Robolectric.buildActivity(CECMainGarageActivity.class, nextStarted(5000)).setup().get();
        // Android destroys the splash once it has finished, so its event subscription ends with it
        splash.destroy();
        // The UNCERTIFIED state opens the attestation dialog, whose customer_manager view then
        // opens the manager dialog.
        InquiryDialogs.showInquiryAttestationDialog(main.getSupportFragmentManager(), "UNCERTIFIED");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CECInquiryAttestationDialog")).getDialog()
                .findViewById(R.id.customer_manager).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment manager = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CECInquiryCustomerManagerDialog");
        SimpleDraweeView picture = manager.getDialog().findViewById(R.id.img_customer_manager);
        // Waits until the picture has been loaded into the view.
        InfraWait.until(() -> picture.getHierarchy().hasImage());

        manager.getDialog().findViewById(R.id.bu_save).performClick();
        // The expected file name is the MD5 of the fixed string "cass_customer_manager" plus .jpg,
        // in the DCIM folder created above.
        File saved = new File(album, Md5Utils.stringMd5("cass_customer_manager") + ".jpg");
        // Saving runs asynchronously, so the test waits until both the file has bytes and a toast
        // has appeared.
        InfraWait.until(() -> saved.length() > 0 && ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so the text is read from its toastMessage child.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals("已保存至相册", toast.getText().toString());
    }

    /** A link opened before the app runs, by a signed-in user who has not agreed yet: consent comes first, then the link's page. */
    @Test
    public void aLinkBeforeConsentShowsThePrivacyModalWhoseAgreementOpensTheLinksPage() throws Exception {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("U1");
        // The user is signed in and authenticated, but no consent is stored.
        user.setAuthenticated(true);
        UserSession.saveUserInfo(user);
        String page = RouteNavigator.buildNativeUri("/order/orderDetail", "{\"orderId\":\"O1\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ec-hwbeta.store.example/?jumpUrl=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), CECAPPLinkActivity.class);
        // The link screen starts the splash, and the test then builds the splash from that intent.
        Robolectric.buildActivity(CECAPPLinkActivity.class, link).setup();
        ActivityController<CECSplashActivity> splash = Robolectric.buildActivity(CECSplashActivity.class, nextStarted(5000)).setup();

        Intent privacy = nextStarted(5000);
        assertEquals(CECPrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        FragmentActivity modal = Robolectric.buildActivity(CECPrivacyPolicyActivity.class, privacy).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) modal.getSupportFragmentManager().findFragmentByTag("policy")).getDialog()
                .findViewById(IdRes.agreeButton).performClick();
        assertTrue(PrefsHelper.INSTANCE.getBoolean("ec_core_data", "ec_agree_policy", false));
        Intent next;
        // Skips any other screens that are started until the order detail one appears, or until a
        // five-second wait gives null.
        do {
            next = nextStarted(5000);
        } while (next != null && (next.getComponent() == null || !CECOrderDetailActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull("agreeing opens the link's page", next);
        // Tears the splash down at the end, as a device does once it has finished.
        splash.destroy();
    }
}
