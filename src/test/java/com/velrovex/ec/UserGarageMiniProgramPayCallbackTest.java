/*
 * Each test registers a collector under the key its callback screen reports to and builds the
 * screen from an intent. It then feeds result URIs through handleCallbackUri and reads the maps
 * the collector received. The collector is emptied after setup, so anything reported while the
 * screen started does not shift the indices read later.
 */
package com.velrovex.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.velrovex.base.util.CallbackRegistry;
import com.zalrivik.price.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;

/**
 * The two return points from a mini-program payment: the payment app opens them with its result in
 * the URI; the result goes to the payment page's waiting callback and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageMiniProgramPayCallbackTest {

    /**
     * Registers a callback under the key that keeps each call's first argument as a ReadableMap.
     * The returned list fills in call order, so index 0 is the first report after the last clear.
     */
    private static List<ReadableMap> waitFor(String key) {
        List<ReadableMap> results = new ArrayList<>();
        CallbackRegistry.Companion.getInstance().putCallback(key, args -> results.add((ReadableMap) args[0]));
        return results;
    }

    @Test
    public void alipayResultReachesThePaymentPage() {
        // The bootstrap is initialised before the registry is used and before the screen is built.
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        List<ReadableMap> results = waitFor("aliUnionCallback");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("velrovex://alipay/callback?errCode=6001&errStr=用户取消"));
        intent.setClass(RuntimeEnvironment.getApplication(), ECAliPayMiniProgramCallbackActivity.class);
        ECAliPayMiniProgramCallbackActivity activity = Robolectric.buildActivity(ECAliPayMiniProgramCallbackActivity.class, intent).setup().get();
        // Opened while the app's main screen is not running, it restarts the app instead; the
        // result is then handed over as the running app receives it.
        results.clear();

        // errCode 6001 comes out as status 1 with errStr as the message; as the first report after
        // the clear it sits at index 0.
        activity.handleCallbackUri(Uri.parse("velrovex://alipay/callback?errCode=6001&errStr=用户取消"));
        assertEquals(1, results.get(0).getInt("status"));
        assertEquals("用户取消", results.get(0).getString("message"));
        // errCode 0000 comes out as status 0. The message is the app's pay-success string, because
        // this URI carries no errStr.
        activity.handleCallbackUri(Uri.parse("velrovex://alipay/callback?errCode=0000"));
        assertEquals(0, results.get(1).getInt("status"));
        assertEquals(activity.getString(R.string.user_pay_success), results.get(1).getString("message"));
        // The screen is finishing once it has handled a result.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tongLianResultReachesThePaymentPage() {
        AppBootstrap.initialize(RuntimeEnvironment.getApplication(), false);
        List<ReadableMap> results = waitFor("aliTongLianCallback");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECTongLianAliPayMiniProgramCallbackActivity.class);
        ECTongLianAliPayMiniProgramCallbackActivity activity = Robolectric.buildActivity(ECTongLianAliPayMiniProgramCallbackActivity.class, intent).setup().get();
        results.clear();
        // code=success maps to status 0; no message is checked for it.
        activity.handleCallbackUri(Uri.parse("velrovex://tonglian/callback?code=success"));
        assertEquals(0, results.get(0).getInt("status"));
        // code=fail maps to status 1, with errmsg as the message.
        activity.handleCallbackUri(Uri.parse("velrovex://tonglian/callback?code=fail&errmsg=余额不足"));
        assertEquals(1, results.get(1).getInt("status"));
        assertEquals("余额不足", results.get(1).getString("message"));
        assertTrue(activity.isFinishing());
    }
}
