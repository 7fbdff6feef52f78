/*
 * Receives WeChat callback intents. For each one it sets up the WeChatApi singleton with the
 * application, passes the intent on and then finishes straight away. This happens both on first
 * launch and when a new intent reaches a running instance.
 */
package com.zalrivik.price.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.torrevik.WeChatApi;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApi.getInstance().init(getApplication());
        WeChatApi.getInstance().handleIntent(getIntent());

        finish();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeChatApi.getInstance().init(getApplication());
        // Uses the new intent, not getIntent(), which would still hold the launching one.
        WeChatApi.getInstance().handleIntent(intent);

        finish();
    }
}
