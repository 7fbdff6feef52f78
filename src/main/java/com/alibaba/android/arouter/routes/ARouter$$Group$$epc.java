/*
 * Puts the "epc" group's single provider route, the parts-basket service, into the route table so
 * other modules can fetch it by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.inquiry.epc.partsbasket.export.provider.PartsBasketProvider;

import java.util.Map;

public class ARouter$$Group$$epc implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This path has no capitals, so the key and the stored path are identical.
    atlas.put("/epc/partsbasket", RouteMeta.build(RouteType.PROVIDER, PartsBasketProvider.class, "/epc/partsbasket", "epc", null, -1, -2147483648));
  }
}
