/*
 * Loads five activity routes for the "hqinquiry" group into the shared route table. Their names
 * mirror routes in the "inquiry" group, such as circle, epcDetail and replacement/require, but
 * they point to separate Hq activity classes. Only the group prefix in the path decides which of
 * the two screens opens.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.inquiry.hq.HqCECCircleActivity;
import com.velrovex.inquiry.hq.HqCECEpcDetailActivity;
import com.velrovex.inquiry.hq.HqCECEpcImageActivity;
import com.velrovex.inquiry.hq.HqCECReplacementCircleActivity;
import com.velrovex.inquiry.hq.HqCECReplacementRequireActivity;

import java.util.Map;

public class ARouter$$Group$$hqinquiry implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/hqinquiry/circle", RouteMeta.build(RouteType.ACTIVITY, HqCECCircleActivity.class, "/hqinquiry/circle", "hqinquiry", null, -1, -2147483648));
    atlas.put("/hqinquiry/epcDetail", RouteMeta.build(RouteType.ACTIVITY, HqCECEpcDetailActivity.class, "/hqinquiry/epcdetail", "hqinquiry", null, -1, -2147483648));
    atlas.put("/hqinquiry/epcImage", RouteMeta.build(RouteType.ACTIVITY, HqCECEpcImageActivity.class, "/hqinquiry/epcimage", "hqinquiry", null, -1, -2147483648));
    // A path may have more than two segments, but the group is still the first one, "hqinquiry".
    atlas.put("/hqinquiry/replacement/require", RouteMeta.build(RouteType.ACTIVITY, HqCECReplacementRequireActivity.class, "/hqinquiry/replacement/require", "hqinquiry", null, -1, -2147483648));
    // The key and the stored path differ only in case here: "replacementCircle" versus
    // "replacementcircle".
    atlas.put("/hqinquiry/replacementCircle", RouteMeta.build(RouteType.ACTIVITY, HqCECReplacementCircleActivity.class, "/hqinquiry/replacementcircle", "hqinquiry", null, -1, -2147483648));
  }
}
