/*
 * Adds the "base" group's one provider route, CECPathReplaceService under
 * "/base/PathReplaceService", to the route table the router passes to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.base.route.provider.CECPathReplaceService;

import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The stored path lowercases the whole string, including "PathReplaceService".
    atlas.put("/base/PathReplaceService", RouteMeta.build(RouteType.PROVIDER, CECPathReplaceService.class, "/base/pathreplaceservice", "base", null, -1, -2147483648));
  }
}
