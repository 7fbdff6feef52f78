package com.velrovex.live;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.platform.webview.CECWebViewActivity;

/**
 * The live page (/pay/liveWebview, opened from the debug page with its title and nav_hide): a web
 * page shown as the platform web view shows one.
 */
@Route(path = "/pay/liveWebview")
public class CECLiveWebViewActivity extends CECWebViewActivity {
}
