/*
 * Loads the "car" group into the router's route table: one activity route that opens the
 * plate-number scan screen by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.core.scan.CECPlateNumberScanActivity;

import java.util.Map;

public class ARouter$$Group$$car implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any earlier entry under the same key, so this key must be unique in the
    // table.
    atlas.put("/car/plateNumberScan", RouteMeta.build(RouteType.ACTIVITY, CECPlateNumberScanActivity.class, "/car/platenumberscan", "car", null, -1, -2147483648));
  }
}
