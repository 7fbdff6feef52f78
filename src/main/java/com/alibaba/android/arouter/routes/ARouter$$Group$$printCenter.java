package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.platform.print.CECPrintPreviewActivity;

import java.util.Map;

/**
 * The "printCenter" group's routes (their @Route annotations), in the form of the generated tables.
 */
public class ARouter$$Group$$printCenter implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/printCenter/preview", RouteMeta.build(RouteType.ACTIVITY, CECPrintPreviewActivity.class, "/printcenter/preview", "printCenter", null, -1, -2147483648));
  }
}
