/*
 * Adds three activity routes of the "mainPage" group to the route table: a splash screen and two
 * main tab screens reached as Tabs and Tabs2.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalrivik.price.garage.CECMainGarageActivity;
import com.zalrivik.price.main.CECMainActivity;
import com.zalrivik.price.main.splash.CECSplashActivity;

import java.util.Map;

public class ARouter$$Group$$mainPage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // In this group the group argument is lowercased too, "mainpage", like the stored path, while
    // the keys keep "/mainPage".
    atlas.put("/mainPage/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, CECSplashActivity.class, "/mainpage/splashactivity", "mainpage", null, -1, -2147483648));
    atlas.put("/mainPage/Tabs", RouteMeta.build(RouteType.ACTIVITY, CECMainActivity.class, "/mainpage/tabs", "mainpage", null, -1, -2147483648));
    atlas.put("/mainPage/Tabs2", RouteMeta.build(RouteType.ACTIVITY, CECMainGarageActivity.class, "/mainpage/tabs2", "mainpage", null, -1, -2147483648));
  }
}
