/*
 * Registers the "app" group's single route in the router's route table: a provider,
 * CECVersionComparatorProvider, that callers fetch by path rather than by class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalrivik.price.main.splash.export.CECVersionComparatorProvider;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capitals, but the stored path is lowercased to "/app/checkupdate".
    atlas.put("/app/checkUpdate", RouteMeta.build(RouteType.PROVIDER, CECVersionComparatorProvider.class, "/app/checkupdate", "app", null, -1, -2147483648));
  }
}
