/*
 * Registers the "pay" group's two routes: an activity that opens a live web view, and a provider,
 * WechatServiceImpl, that the router returns as an object rather than starting as a screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.live.CECLiveWebViewActivity;
import com.velrovex.pay.WechatServiceImpl;

import java.util.Map;

public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/pay/liveWebview", RouteMeta.build(RouteType.ACTIVITY, CECLiveWebViewActivity.class, "/pay/livewebview", "pay", null, -1, -2147483648));
    // Provider entries use the same RouteMeta shape as activities; only the RouteType differs.
    atlas.put("/pay/pathWechatHelp", RouteMeta.build(RouteType.PROVIDER, WechatServiceImpl.class, "/pay/pathwechathelp", "pay", null, -1, -2147483648));
  }
}
