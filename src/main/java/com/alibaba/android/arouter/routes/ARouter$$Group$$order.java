/*
 * Fills the route table with the "order" group's three activity routes: an order detail screen and
 * two logistics detail screens, one for orders and one for sales.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.order.detail.CECOrderDetailActivity;
import com.velrovex.order.logistics.CECOrderLogisticsDetailsActivity;
import com.velrovex.order.logistics.CECSalesLogisticsDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // logisticsInfo and salesLogisticsInfo are separate keys that open separate classes from the
    // same logistics package.
    atlas.put("/order/logisticsInfo", RouteMeta.build(RouteType.ACTIVITY, CECOrderLogisticsDetailsActivity.class, "/order/logisticsinfo", "order", null, -1, -2147483648));
    atlas.put("/order/orderDetail", RouteMeta.build(RouteType.ACTIVITY, CECOrderDetailActivity.class, "/order/orderdetail", "order", null, -1, -2147483648));
    atlas.put("/order/salesLogisticsInfo", RouteMeta.build(RouteType.ACTIVITY, CECSalesLogisticsDetailsActivity.class, "/order/saleslogisticsinfo", "order", null, -1, -2147483648));
  }
}
