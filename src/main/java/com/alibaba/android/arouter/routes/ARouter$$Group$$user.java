package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.user.account.privacy.CECAfterSalePolicyActivity;
import com.velrovex.user.account.privacy.CECPrivacyPolicyActivity;

import java.util.Map;

/**
 * The "user" group's routes (their @Route annotations), in the form of the generated tables.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/privateAfterSalePolicyModal", RouteMeta.build(RouteType.ACTIVITY, CECAfterSalePolicyActivity.class, "/user/privateaftersalepolicymodal", "user", null, -1, -2147483648));
    atlas.put("/user/privatePolicyModal", RouteMeta.build(RouteType.ACTIVITY, CECPrivacyPolicyActivity.class, "/user/privatepolicymodal", "user", null, -1, -2147483648));
  }
}
