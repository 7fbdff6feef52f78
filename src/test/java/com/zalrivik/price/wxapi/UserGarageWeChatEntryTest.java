/*
 * Checks WeChat's two return activities by building the intent WeChat would send back: the answer
 * serialized into extras, message header fields and a checksum over them. Each test registers a
 * handler under "CassPay" on the shared WeChatApi singleton and launches the activity through
 * Robolectric. It then expects exactly one answer with its fields intact and the activity
 * finishing. The handler key is removed after each test because the singleton outlives the test
 * instance.
 */
package com.zalrivik.price.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.torrevik.WeChatApi;

/**
 * WeChat's two return points: WeChat opens them with its answer (a sign-in code, a payment
 * result); the answer goes to the handler the waiting page registered and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UserGarageWeChatEntryTest {

    /**
     * Responses delivered to the handler in arrival order; a size of 1 proves a single delivery
     * per launch.
     */
    private final List<BaseResp> answers = new ArrayList<>();

    /**
     * Stands in for the waiting page: requests are ignored and only responses are recorded.
     */
    private final IWXAPIEventHandler waitingPage = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            answers.add(resp);
        }
    };

    @After
    public void forget() {
        // The singleton outlives this test instance, so without this removal the old handler would
        // stay registered and keep recording answers from later launches.
        WeChatApi.getInstance().removeHandlerByKey("CassPay");
    }

    /** The intent WeChat sends back: its token, the signed message header, the command and the answer. */
    static Intent fromWeChat(Class<? extends Activity> screen, int command, BaseResp answer) {
        Bundle bundle = new Bundle();
        // The answer writes its own fields into the bundle, which becomes the extras the activity
        // reads back.
        answer.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        String sender = "com.tencent.mm";
        // The checksum is computed over the same content, SDK version and sender that go into the
        // extras, so all three must be exactly the values passed to it.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, sender))
                .putExtra("_wxapi_command_type", command);
    }

    @Test
    public void paymentResultReachesTheWaitingPage() {
        WeChatApi.getInstance().init(RuntimeEnvironment.getApplication());
        WeChatApi.getInstance().addHandler("CassPay", waitingPage);
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = "wx20261216";
        paid.extData = "order-7";
        // setup() drives the activity through create, start and resume, so the answer has already
        // been handled when get() returns.
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, 5, paid)).setup().get();
        assertEquals(1, answers.size());
        PayResp got = (PayResp) answers.get(0);
        assertEquals(BaseResp.ErrCode.ERR_OK, got.errCode);
        assertEquals("wx20261216", got.prepayId);
        assertEquals("order-7", got.extData);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInCodeReachesTheWaitingPage() {
        WeChatApi.getInstance().addHandler("CassPay", waitingPage);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "CODE-1";
        auth.state = "login";
        // Same path through the sign-in activity, with command type 1 and a SendAuth answer
        // instead of a pay answer.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, 1, auth)).setup().get();
        assertEquals(1, answers.size());
        assertEquals("CODE-1", ((SendAuth.Resp) answers.get(0)).code);
        assertTrue(activity.isFinishing());
    }
}
