/*
 * Registers three activity routes for the "garage" group in the router's route table: two map
 * screens and a vicinity screen, each opened by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalrivik.price.garage.CECGarageVicinityActivity;
import com.zalrivik.price.garage.CECNearMapActivity;
import com.zalrivik.price.garage.CECSurveyMapActivity;

import java.util.Map;

public class ARouter$$Group$$garage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last three arguments are the same for all three routes: a null parameter map, priority
    // -1 and the smallest int value.
    atlas.put("/garage/nearMap", RouteMeta.build(RouteType.ACTIVITY, CECNearMapActivity.class, "/garage/nearmap", "garage", null, -1, -2147483648));
    atlas.put("/garage/surveyMap", RouteMeta.build(RouteType.ACTIVITY, CECSurveyMapActivity.class, "/garage/surveymap", "garage", null, -1, -2147483648));
    atlas.put("/garage/vicinity", RouteMeta.build(RouteType.ACTIVITY, CECGarageVicinityActivity.class, "/garage/vicinity", "garage", null, -1, -2147483648));
  }
}
