/*
 * Registers the two "rn" group routes, each mapping a navigation path to the activity ARouter
 * starts for it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.react.common.CECReactCommonActivity;
import com.velrovex.react.ec.video.VideoPlayActivity;

import java.util.Map;

/**
 * The "rn" group's routes (their @Route annotations), in the form of the generated tables.
 */
public class ARouter$$Group$$rn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/rn/common", RouteMeta.build(RouteType.ACTIVITY, CECReactCommonActivity.class, "/rn/common", "rn", null, -1, -2147483648));
    // Unlike most route tables here, both paths are already lowercase, so the map key and the path
    // stored in RouteMeta are identical.
    atlas.put("/rn/video/play", RouteMeta.build(RouteType.ACTIVITY, VideoPlayActivity.class, "/rn/video/play", "rn", null, -1, -2147483648));
  }
}
