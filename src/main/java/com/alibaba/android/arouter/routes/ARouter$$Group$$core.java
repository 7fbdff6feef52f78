/*
 * Fills the router's route table with the four activity routes of the "core" group, all scan or
 * label-input screens reached by path. Each entry is keyed by its mixed-case path, while RouteMeta
 * stores the lowercase form: "/core/vinScan" is stored as "/core/vinscan".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.core.scan.CECScanLegacyActivity;
import com.velrovex.core.scan.CECVINImgRecognizeActivity;
import com.velrovex.core.scan.CECWarrantyLabelActivity;
import com.velrovex.core.scan.camera.CECScanActivity2;

import java.util.Map;

public class ARouter$$Group$$core implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/core/qualityTagInput", RouteMeta.build(RouteType.ACTIVITY, CECWarrantyLabelActivity.class, "/core/qualitytaginput", "core", null, -1, -2147483648));
    atlas.put("/core/vinImgRecognize", RouteMeta.build(RouteType.ACTIVITY, CECVINImgRecognizeActivity.class, "/core/vinimgrecognize", "core", null, -1, -2147483648));
    atlas.put("/core/vinScan", RouteMeta.build(RouteType.ACTIVITY, CECScanActivity2.class, "/core/vinscan", "core", null, -1, -2147483648));
    // The legacy scan route is a separate key beside "/core/vinScan", so callers pick which scan
    // screen opens by choosing the path.
    atlas.put("/core/vinScanLegacy", RouteMeta.build(RouteType.ACTIVITY, CECScanLegacyActivity.class, "/core/vinscanlegacy", "core", null, -1, -2147483648));
  }
}
