/*
 * Fills ARouter's route map with the four "uiKit" activities. Each put keys a RouteMeta by the
 * mixed-case path callers navigate with, and the meta carries type ACTIVITY, the class, the same
 * path lowercased and the group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.platform.uikit.imagePicker.CECImagePickerActivity;
import com.velrovex.platform.uikit.imagePicker.camera.CECCameraPickerActivity;
import com.velrovex.platform.uikit.photoView.CECPhotosActivity;
import com.velrovex.platform.uikit.picturePreview.CECPicturePreviewActivity;

import java.util.Map;

/**
 * The "uiKit" group's routes (their @Route annotations), in the form of the generated tables.
 */
public class ARouter$$Group$$uiKit implements IRouteGroup {
  /**
   * Writes into the map it is given and returns nothing; all four keys here differ.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and stored path differ only in case, e.g. "/uiKit/cameraPicker" against
    // "/uikit/camerapicker".
    atlas.put("/uiKit/cameraPicker", RouteMeta.build(RouteType.ACTIVITY, CECCameraPickerActivity.class, "/uikit/camerapicker", "uiKit", null, -1, -2147483648));
    atlas.put("/uiKit/imagePicker", RouteMeta.build(RouteType.ACTIVITY, CECImagePickerActivity.class, "/uikit/imagepicker", "uiKit", null, -1, -2147483648));
    atlas.put("/uiKit/picturePreview", RouteMeta.build(RouteType.ACTIVITY, CECPicturePreviewActivity.class, "/uikit/picturepreview", "uiKit", null, -1, -2147483648));
    atlas.put("/uiKit/viewPhoto", RouteMeta.build(RouteType.ACTIVITY, CECPhotosActivity.class, "/uikit/viewphoto", "uiKit", null, -1, -2147483648));
  }
}
