/*
 * Registers the "main" group's one provider, CECSdkInitHelper under "/main/initSdk", in the
 * router's route table so it can be fetched by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zalrivik.price.common.CECSdkInitHelper;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/initSdk", RouteMeta.build(RouteType.PROVIDER, CECSdkInitHelper.class, "/main/initsdk", "main", null, -1, -2147483648));
  }
}
