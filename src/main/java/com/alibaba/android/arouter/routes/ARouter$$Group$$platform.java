/*
 * Loads the "platform" group's six activity routes into the router's route table: debug and
 * environment-setting screens, print settings, video play and record, and a web view. Each put
 * maps a mixed-case key to a RouteMeta holding the same path lowercased, with a null parameter
 * map, priority -1 and the smallest int value as the last argument.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.platform.debug.CECEnvSetActivity;
import com.velrovex.platform.debug.DebugActivity;
import com.velrovex.platform.print.CECPrintSettingActivity;
import com.velrovex.platform.video.CECVideoPlayActivity;
import com.velrovex.platform.video.CECVideoRecordActivity;
import com.velrovex.platform.webview.CECWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$platform implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the stored path coincide here because the path is already all lowercase.
    atlas.put("/platform/debug", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/platform/debug", "platform", null, -1, -2147483648));
    atlas.put("/platform/envSet", RouteMeta.build(RouteType.ACTIVITY, CECEnvSetActivity.class, "/platform/envset", "platform", null, -1, -2147483648));
    atlas.put("/platform/printSetting", RouteMeta.build(RouteType.ACTIVITY, CECPrintSettingActivity.class, "/platform/printsetting", "platform", null, -1, -2147483648));
    // Nested paths such as "/platform/video/play" still belong to the group "platform", the first
    // segment.
    atlas.put("/platform/video/play", RouteMeta.build(RouteType.ACTIVITY, CECVideoPlayActivity.class, "/platform/video/play", "platform", null, -1, -2147483648));
    atlas.put("/platform/video/record", RouteMeta.build(RouteType.ACTIVITY, CECVideoRecordActivity.class, "/platform/video/record", "platform", null, -1, -2147483648));
    atlas.put("/platform/webview", RouteMeta.build(RouteType.ACTIVITY, CECWebViewActivity.class, "/platform/webview", "platform", null, -1, -2147483648));
  }
}
