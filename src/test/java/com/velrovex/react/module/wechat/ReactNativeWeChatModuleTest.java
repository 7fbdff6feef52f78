package com.velrovex.react.module.wechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.torrevik.WeChatApi;

/**
 * JS's WeChat and MiniProgram modules go through the app's WeChat API: before the app registers
 * with WeChat they answer "registerApp required."; after it, WeChat's own answers (here: no
 * WeChat app on the phone) come back error-first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeWeChatModuleTest {

    @Test
    public void callsReachWeChatOnceTheAppIsRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        WeChatModule weChat = new WeChatModule(context);
        MiniProgramModule miniProgram = new MiniProgramModule(context);
        assertEquals("WeChat", weChat.getName());
        assertEquals("MiniProgram", miniProgram.getName());
        List<Object[]> answers = new ArrayList<>();

        // This process has not registered with WeChat yet.
        WeChatApi.getInstance().api = null;
        weChat.checkAppInstalled(answers::add);
        miniProgram.launchMiniProgram("pages/order/detail?id=9", "gh_0123456789ab", "0", answers::add);
        assertArrayEquals(new Object[]{"registerApp required."}, answers.get(0));
        assertArrayEquals(new Object[]{"registerApp required."}, answers.get(1));

        // The app's start registers it.
        WeChatApi.getInstance().init(app);
        weChat.checkAppInstalled(answers::add);
        assertArrayEquals(new Object[]{null, false}, answers.get(2));
        miniProgram.launchMiniProgram("pages/order/detail?id=9", "gh_0123456789ab", "0", answers::add);
        assertArrayEquals(new Object[]{null, false}, answers.get(3));
        weChat.registerApp("another-app-id", answers::add);
        assertArrayEquals(new Object[]{null, true}, answers.get(4));
    }
}
