/*
 * Exercises the ECUtil bridge module against the app's real sessions, cache, router and event bus,
 * with Robolectric activities as the app's pages. start() clears the signed-in state and builds a
 * fresh module on a JsSideContext, whose recorded calls let the bus tests see what reached JS.
 * stop() destroys the module, which ends its bus subscription before the next test. Callbacks and
 * promises append their first argument to the shared answers list, so each test reads the results
 * by call order. open() starts a page and makes it the one the module sees as current.
 */
package com.velrovex.react.module.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.platform.econe.data.CECOneToken;
import com.velrovex.react.JsSideContext;
import com.velrovex.react.common.CECReactCommonActivity;
import com.velrovex.rncore.module.navigation.CECRNNavigationConfig;
import com.velrovex.storage.CTStorageProvider;
import com.velrovex.user.select.SelectTypeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.bootstrap.AppBootstrap;
import app.cache.TaggedMap;
import app.model.pair.StringPair;
import app.storage.CacheFacade;
import app.token.OneTokenManager;
import app.toolbar.ToolBarBuilder;
import app.torrevik.WeChatApi;
import app.network.InfraWait;

/**
 * JS's ECUtil: the signed-in user and address it reads and updates, the access token, the
 * inquiry draft, the phone book, page titles and navigation config, the bind-phone prompt, logout, and the app's
 * bus events that it passes on to JS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeUtilModuleTest {

    /** A native page of the app as the router opens it, with its protocol URI. */
    public static class Page extends CECBaseActivity {
    }

    /** The phone book as the system's contacts provider serves it: one contact with one number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Returning true reports the provider as loaded, so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers two kinds of query. Any URI starting with the phone table gets a number only
         * when the selection is exactly CONTACT_ID=7, and an empty cursor otherwise. Every other
         * URI gets the single contact row, id 7. The module's phone lookup must build that exact
         * selection for the contact it read, or the number comes back empty.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[]{"13900000007"});
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            contacts.addRow(new Object[]{7L, "Li Wei"});
            return contacts;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Holds the first argument of each answer, in call order. For example, the user test reads
     * indexes 0 to 3 for its four calls.
     */
    private final List<Object> answers = new ArrayList<>();
    private Application app;
    private JsSideContext context;
    private ECUtilModule module;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the app's storage provider as the process starts.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(app, false);
        // Each test starts signed out, so the first updateUserInfo finds nothing to merge into and
        // getAccessToken has no token to give.
        OauthSession.clearOauth();
        UserSession.clearUserInfo();
        // The module is built on a JsSideContext so that the calls it makes toward JS can be
        // looked up afterwards with named.
        context = new JsSideContext(app);
        module = new ECUtilModule(context);
    }

    @After
    public void stop() {
        // The host destroys the bridge's modules with the instance.
        module.onCatalystInstanceDestroy();
    }

    /**
     * Starts a Page with the route in its protocolUri extra and resumes the context with it, so
     * the page becomes the module's current one. A route ending in OrderList shows up as
     * fromScreen OrderList in the bind-phone test.
     */
    private Page open(String protocolUri) {
        Intent intent = new Intent(app, Page.class).putExtra("protocolUri", protocolUri);
        Page page = Robolectric.buildActivity(Page.class, intent).setup().get();
        context.onHostResume(page);
        return page;
    }

    /**
     * Builds a user with a fixed id and company. Only the cellphone varies, and an empty one is
     * what makes the bind-phone check act.
     */
    private static UserInfoEntity user(String cellphone) {
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("U1");
        user.setCompanyName("Old Garage");
        user.setCellphone(cellphone);
        return user;
    }

    @Test
    public void userInfoIsReadMergedAndTheAddressReplaced() {
        assertEquals("ECUtil", module.getName());
        WritableMap changes = Arguments.createMap();
        changes.putString("companyName", "New Garage");
        changes.putBoolean("appUser", true);
        changes.putString("notAField", "x");

        // Nothing stored yet: there is nothing to merge into.
        module.updateUserInfo(changes, args -> answers.add(args[0]));
        // Index 0 shows that the merge answers false when no user is stored.
        assertEquals(false, answers.get(0));

        UserSession.saveUserInfo(user("13800000000"));
        module.getUserInfo(args -> answers.add(args[0]));
        assertTrue(((String) answers.get(1)).contains("\"userId\":\"U1\""));

        // The merge sets the two known fields and leaves the cellphone as stored. The unknown
        // notAField key does not make it fail.
        module.updateUserInfo(changes, args -> answers.add(args[0]));
        assertEquals(true, answers.get(2));
        UserInfoEntity stored = UserSession.loadUserInfo();
        assertEquals("New Garage", stored.getCompanyName());
        assertTrue(stored.getAppUser());
        assertEquals("13800000000", stored.getCellphone());

        WritableMap address = Arguments.createMap();
        address.putString("address", "1 Station Road");
        address.putString("cityGeoName", "Hangzhou");
        address.putDouble("latitude", 30.25);
        // Unlike the user merge, this call replaces the address with these fields, and its answer
        // at index 3 is true.
        module.updateAddressInfo(address, args -> answers.add(args[0]));
        assertEquals(true, answers.get(3));
        assertEquals("1 Station Road", UserSession.getAddressInfo().getAddress());
        assertEquals("Hangzhou", UserSession.getAddressInfo().getCityGeoName());
    }

    @Test
    public void tokenDraftAndDisplayEnd() {
        // With no stored oauth the promise is rejected, which is recorded as the word rejected.
        module.getAccessToken(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        assertEquals("rejected", answers.get(0));

        OauthEntity oauth = new OauthEntity();
        oauth.setAccessToken("abc");
        oauth.setTokenType("Bearer");
        OauthSession.saveOauthEntity(oauth);
        module.getAccessToken(new PromiseImpl(args -> answers.add(args[0]), args -> answers.add("rejected")));
        // The result joins the type and the token with a space, so Bearer and abc give Bearer abc.
        assertEquals("Bearer abc", answers.get(1));

        // The module hands back, as text, the JSON that the cache holds under simple_draft.
        CacheFacade.INSTANCE.putPreData("simple_draft", "{\"vin\":\"LSVAA4182E2123456\"}");
        module.getInquiryDraft(args -> answers.add(args[0]));
        assertEquals("{\"vin\":\"LSVAA4182E2123456\"}", answers.get(2));
        module.clearInquiryDraft();
        module.getInquiryDraft(args -> answers.add(args[0]));
        // After clearing, the draft reads as an empty string, not as null.
        assertEquals("", answers.get(3));

        // Only a resolve callback is passed, since the display end is expected to resolve.
        module.getDisplayEnd(new PromiseImpl(args -> answers.add(args[0]), null));
        assertEquals("Android", answers.get(4));
    }

    @Test
    public void theSavedOneTokenReachesJsAsText() {
        OneTokenManager.INSTANCE.saveToken(new CECOneToken("a1", "r1"));
        // The bridge turns the callback's arguments into JS values.
        module.getECOneToken(args -> answers.add(Arguments.fromJavaArgs(args).getString(0)));
        // The token is cleared before the assertion, so it cannot reach later tests even when the
        // check fails.
        OneTokenManager.INSTANCE.clearToken();
        assertEquals("{\"accessToken\":\"a1\",\"refreshToken\":\"r1\"}", answers.get(0));
    }

    @Test
    public void titlesAndNavigationConfigReachThePages() {
        // Two pages are opened. Index 0 in setTitle reaches the first one, the order list, even
        // though the detail page was resumed last.
        Page list = open("hqdprice://route/rn/OrderList");
        open("hqdprice://route/rn/OrderDetail");

        WritableMap title = Arguments.createMap();
        title.putInt("index", 0);
        title.putString("title", "My orders");
        module.setTitle(title);
        assertEquals("My orders", ((ToolBarBuilder) list.toolbar).titleView.getText().toString());

        WritableMap page = Arguments.createMap();
        page.putString("title", "Order detail");
        page.putBoolean("hidden", true);
        WritableMap config = Arguments.createMap();
        config.putMap("OrderDetail", page);
        // Each key of the config map names a screen, and its entry is cached and read back under
        // that key.
        module.registerNavConfig(config);
        assertEquals("Order detail", CECRNNavigationConfig.navigationFromCacheWithKey("OrderDetail").getTitle());
        assertTrue(CECRNNavigationConfig.navigationFromCacheWithKey("OrderDetail").isHidden());
    }

    @Test
    public void aUserWithoutPhoneIsSentToBindOne() {
        Page page = open("hqdprice://route/rn/OrderList");
        UserSession.saveUserInfo(user(""));

        // The start does not happen within the call, so the main looper is idled and InfraWait
        // then polls until a start appears.
        module.checkToShowPolicyAlert();
        ShadowLooper.idleMainLooper();
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes this intent, so the null check after the second call
        // sees only that call's effect.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CECReactCommonActivity.class.getName(), started.getComponent().getClassName());
        Uri uri = Uri.parse(started.getStringExtra("protocolUri"));
        assertEquals("/rn/BindPhoneNum", uri.getPath());
        // The query parameter is JSON naming the screen the user was on, here OrderList from the
        // opened route.
        assertTrue(uri.getQueryParameter("query").contains("\"fromScreen\":\"OrderList\""));

        // A user with a phone is left where they are.
        UserSession.saveUserInfo(user("13800000000"));
        module.checkToShowPolicyAlert();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        OauthEntity oauth = new OauthEntity();
        oauth.setAccessToken("abc");
        oauth.setTokenType("Bearer");
        OauthSession.saveOauthEntity(oauth);
        UserSession.saveUserInfo(user("13800000000"));
        Page page = open("hqdprice://route/rn/PersonalCenterTab");

        // The answer is read after the main looper is idled. The login start is waited for before
        // the session and page checks.
        module.logout(args -> answers.add(args[0]));
        ShadowLooper.idleMainLooper();
        assertEquals(true, answers.get(0));
        // An empty header means no token remains.
        assertEquals("", OauthSession.getAuthorizationHeader());
        InfraWait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertNull(UserSession.loadUserInfo());
        // The page that was in front is finished as the login flow opens.
        assertTrue(page.isFinishing());
        Intent started = shadowOf(page).getNextStartedActivity();
        // the login route's interceptor sends a user without a stored type (cleared) to the type choice
        assertEquals(SelectTypeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void contactsComeFromThePhoneBook() {
        // Grants contact access, then registers PhoneBook under the contacts authority so the
        // module's queries on the contacts URIs reach it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ProviderInfo phoneBook = new ProviderInfo();
        phoneBook.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(PhoneBook.class).create(phoneBook);

        module.fetchContacts(args -> answers.add(args[0]));
        // The callback gets a bridge array with one map per contact: name comes from the contact
        // row and tele from its phone row.
        ReadableArray contacts = (ReadableArray) answers.get(0);
        assertEquals(1, contacts.size());
        assertEquals("Li Wei", contacts.getMap(0).getString("name"));
        assertEquals("13900000007", contacts.getMap(0).getString("tele"));
    }

    @Test
    public void busEventsAndPermissionAnswersReachJs() {
        // A post on the default bus reaches the module, which emits it to JS under the same name
        // with the JSON string parsed into a map. Element 2 of each recorded entry is that
        // payload.
        EventBus.getDefault().post(new StringPair("LOGIN_SUCCESS", "{\"userId\":\"U1\"}"));
        List<List<Object>> login = context.named("emit", "LOGIN_SUCCESS");
        assertEquals(1, login.size());
        assertEquals("U1", ((ReadableMap) login.get(0).get(2)).getString("userId"));

        // A TaggedMap is passed on the same way, with its map converted to a ReadableMap.
        EventBus.getDefault().post(new TaggedMap("userLogout", Collections.singletonMap("reason", "expired")));
        assertEquals("expired", ((ReadableMap) context.named("emit", "userLogout").get(0).get(2)).getString("reason"));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        module.checkCameraAuthor(args -> answers.add(args[0]));
        assertEquals(true, answers.get(0));
        // Photos are read from storage: the photo check asks for storage, not the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera is denied by now, so a true answer shows that the photo check does not depend
        // on it. answers then holds exactly the two true results.
        module.checkPhotoAuthor(args -> answers.add(args[0]));
        assertEquals(Arrays.asList(true, true), answers);

        // After destroy the module no longer hears the bus, so the second post leaves the
        // LOGIN_SUCCESS count at 1.
        module.onCatalystInstanceDestroy();
        EventBus.getDefault().post(new StringPair("LOGIN_SUCCESS", ""));
        assertEquals(1, context.named("emit", "LOGIN_SUCCESS").size());
        // A fresh module replaces the destroyed one, so stop() destroys a module that is still
        // live.
        module = new ECUtilModule(new ReactApplicationContext(app));
    }

    @Test
    public void payForAnotherSharesThePriceCardAsAMiniProgram() {
        // WeChat as the app reaches it: each request it is sent is kept
        IWXAPI registered = WeChatApi.getInstance().api;
        // The proxy records the first argument of every call made on the WeChat API. It answers
        // true for boolean methods, 0 for int ones and null otherwise, so the module's calls go
        // through.
        WeChatApi.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    answers.add(args != null ? args[0] : null);
                    return method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null;
                });
        // The registered API is restored in finally, so later tests get it back even if
        // payForAnother throws.
        try {
            module.payForAnother(JavaOnlyMap.of("price", "1268.5", "title", "请帮我付款", "path", "pages/pay/other?orderId=O1"));
        } finally {
            WeChatApi.getInstance().api = registered;
        }
        // The first recorded call carries the send request, a mini-program share to a chat
        // session.
        SendMessageToWX.Req share = (SendMessageToWX.Req) answers.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        WXMiniProgramObject program = (WXMiniProgramObject) share.message.mediaObject;
        assertEquals("pages/pay/other?orderId=O1", program.path);
        assertEquals("YOUR_MINI_PROGRAM_ID", program.userName);
        assertEquals(0, program.miniprogramType);
        assertEquals("请帮我付款", share.message.title);
        // A non-empty thumbnail shows that an image was attached to the shared card.
        assertTrue(share.message.thumbData.length > 0);
    }
}
