/*
 * Drives CasspayModule as JS would: each test builds an order map, calls pay with one shared
 * callback, and reads what the module sent back from the results list. WeChat answers are
 * simulated by taking the handler that initialize registered under "CassPay" in
 * WeChatApi.handlersByKey and calling its onResp directly. The Alipay path is checked through
 * toasts, the checkInstallAlipay promise, the requests UnifyPayPlugin recorded and the
 * CallbackRegistry entry the module leaves. Setup must resume the host with the activity and
 * initialize the module before any pay call.
 */
package com.velrovex.react.module.casspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velrovex.base.util.CallbackRegistry;
import com.velrovex.react.ReactNativeJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.torrevik.WeChatApi;

/** JS's CassPay: payments that reach no payment app stay unpaid, WeChat's answer reaches JS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeCassPayModuleTest {

    /**
     * Each invocation of callback appends its argument array, so results.get(0)[0] is the first
     * argument of the first answer, and an empty list means the module has not answered yet.
     */
    private final List<Object[]> results = new ArrayList<>();
    /**
     * The same instance goes to every pay call; the Alipay test checks by identity that this exact
     * object ends up in CallbackRegistry.
     */
    private final Callback callback = args -> results.add(args);
    private AppCompatActivity activity;
    private CasspayModule module;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactNativeJsBridge().attach(new ReactApplicationContext(activity.getApplication()));
        // Makes the built activity the context's current activity before the module is created, so
        // the module has an activity to work with during pay.
        context.onHostResume(activity);
        module = new CasspayModule(context);
        // initialize puts the module's WeChat handler into WeChatApi.handlersByKey under
        // "CassPay". The first two tests fetch it from there, and without this call get returns
        // null and the onResp call fails.
        module.initialize();
    }

    /**
     * payChannelCode is always "C1". extra is a JSON string whose fields depend on the product,
     * e.g. prepayId and sign for WechatAPP, paymentGroupId for WechatProgram, price for
     * PayForOther and orderInfo for AlipayProgram.
     */
    private static JavaOnlyMap order(String type, String product, String channelType, String extra) {
        return JavaOnlyMap.of("payType", type, "payProduct", product, "payChannelCode", "C1",
                "payChannelType", channelType, "extra", extra);
    }

    @Test
    public void weChatAppPaymentReportsWhatWeChatAnswers() {
        assertEquals("CassPay", module.getName());
        module.pay(order("WECHAT", "WechatAPP", "WECHAT", "{\"prepayId\":\"P1\",\"sign\":\"S\"}"), callback);
        // Starting an app payment does not answer JS; the callback fires only when WeChat's
        // response reaches the handler.
        assertTrue(results.isEmpty());

        // WeChat hands its answer to the registered handler: the user cancelled
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = "cancelled";
        resp.returnKey = "";
        WeChatApi.handlersByKey.get("CassPay").onResp(resp);
        // The handler turns the PayResp into a map passed as the callback's first argument,
        // carrying the error code and the type "PayReq.Resp".
        ReadableMap answer = (ReadableMap) results.get(0)[0];
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, answer.getInt("errCode"));
        assertEquals("PayReq.Resp", answer.getString("type"));

        // Tearing the module down removes the key that initialize added.
        module.onCatalystInstanceDestroy();
        assertTrue(!WeChatApi.handlersByKey.containsKey("CassPay"));
    }

    @Test
    public void weChatMiniProgramAnswerWithoutStatusStillReachesJs() {
        module.pay(order("WECHAT", "WechatProgram", "WECHAT", "{\"paymentGroupId\":\"G1\"}"), callback);
        // the user cancelled in the mini program, which sends back no status
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.extMsg = "{\"paymentGroupId\":\"G1\"}";
        WeChatApi.handlersByKey.get("CassPay").onResp(resp);
        // A second response with an empty extMsg still produces a callback, so two answers arrive,
        // one for each onResp call.
        resp.extMsg = "";
        WeChatApi.handlersByKey.get("CassPay").onResp(resp);
        assertEquals(2, results.size());
        ReadableMap answer = (ReadableMap) results.get(0)[0];
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, answer.getInt("errCode"));
        // With no status in the response, the map carries the error code but no isPaySuccess key,
        // so JS is not told the payment succeeded.
        assertTrue(!answer.hasKey("isPaySuccess"));
    }

    @Test
    public void payForAnotherDrawsThePriceCardToShare() {
        // The card is the app's share picture with the price written on it; nothing is paid here.
        module.pay(order("WECHAT", "PayForOther", "WECHAT", "{\"price\":\"128.5\"}"), callback);
        // Drawing the price card does not call back, so JS hears nothing for this product.
        assertTrue(results.isEmpty());
    }

    @Test
    public void alipayChannelsNeedAlipayAndStayUnpaid() {
        module.pay(order("WECHAT", "Unknown", "WECHAT", "{}"), callback);
        // A product the module does not know ends in the unsupported-method toast; Robolectric's
        // ShadowToast keeps the latest text.
        assertEquals("暂不支持该支付方式", ShadowToast.getTextOfLatestToast());

        List<Object> installed = new ArrayList<>();
        // The promise's resolve callback records its first argument, which here is whether Alipay
        // counts as installed.
        module.checkInstallAlipay(new PromiseImpl(a -> installed.add(a[0]), null));
        assertEquals(false, installed.get(0));
        module.pay(order("ALIPAY", "AlipayProgram", "UNIONPAY", "{\"orderInfo\":\"ORDER-1\"}"), callback);
        // Paying by Alipay before it is installed shows the install prompt and also calls back
        // once.
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // the caller hears that Alipay is missing (status 2), not that it paid
        assertEquals("{\"status\":2}", results.remove(0)[0]);

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        alipay.applicationInfo = new android.content.pm.ApplicationInfo();
        alipay.applicationInfo.packageName = alipay.packageName;
        // Registers a package under Alipay's package name with Robolectric's package manager,
        // which the next checkInstallAlipay call then sees as installed.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        module.checkInstallAlipay(new PromiseImpl(a -> installed.add(a[0]), null));
        // Index 1 is the second resolution; the first answer, false, stays at index 0.
        assertEquals(true, installed.get(1));

        module.pay(order("ALIPAY", "AlipayProgram", "UNIONPAY", "{\"orderInfo\":\"ORDER-1\"}"), callback);
        // UnifyPayPlugin records each request it was given; the last one belongs to the pay call
        // just made.
        List<UnifyPayRequest> sent = UnifyPayPlugin.getInstance(activity).getSentRequests();
        UnifyPayRequest request = sent.get(sent.size() - 1);
        assertEquals(UnifyPayRequest.CHANNEL_ALIPAY_MINI_PROGRAM, request.payChannel);
        assertEquals("ORDER-1", request.payData);
        // The module keeps the callback under "aliUnionCallback" for a later Alipay answer instead
        // of calling it now.
        assertSame(callback, CallbackRegistry.Companion.getInstance().getCallback("aliUnionCallback"));
        // no payment app answers: nothing is reported as paid
        assertTrue(results.isEmpty());
    }
}
