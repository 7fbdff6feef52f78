/*
 * Passes its launching payment callback intent to the WeChatApi singleton without calling init,
 * then closes at once.
 */
package com.zalrivik.price.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.torrevik.WeChatApi;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApi.getInstance().handleIntent(getIntent());
        finish();

    }


}
