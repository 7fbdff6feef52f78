/*
 * Maps service type names to provider routes so ARouter can find an implementation by interface
 * rather than by path. Each key is a fully qualified interface name and the RouteMeta holds the
 * implementing class, its route path and group. Several of these paths also appear in the group
 * tables, e.g. the three user providers.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.velrovex.base.route.provider.CECPathReplaceService;
import com.velrovex.inquiry.compare.widget.adapter.CECCompareExcelProvider;
import com.velrovex.inquiry.epc.partsbasket.export.provider.PartsBasketProvider;
import com.velrovex.pay.WechatServiceImpl;
import com.velrovex.user.export.CECUserService;
import com.velrovex.user.export.CompanyProvider;
import com.velrovex.user.export.OauthService;
import com.zalrivik.price.common.CECSdkInitHelper;
import com.zalrivik.price.main.splash.export.CECVersionComparatorProvider;

import java.util.Map;

/**
 * The IProvider @Route classes by their service type, in the form of the generated tables.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  /**
   * Entries are put in order, so where two share a key the later one is what the map holds.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keyed by ARouter's own PathReplaceService type, which lets CECPathReplaceService be found by
    // that type.
    providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, CECPathReplaceService.class, "/base/PathReplaceService", "base", null, -1, -2147483648));
    providers.put("com.velrovex.inquiry.epc.partsbasket.export.IPartsBasketProvider", RouteMeta.build(RouteType.PROVIDER, PartsBasketProvider.class, "/epc/partsbasket", "epc", null, -1, -2147483648));
    providers.put("com.velrovex.platform.print.provider.WechatService", RouteMeta.build(RouteType.PROVIDER, WechatServiceImpl.class, "/pay/pathWechatHelp", "pay", null, -1, -2147483648));
    // Shares its key with the next line; after both puts the name ICTProvider maps to
    // CECSdkInitHelper, so the order of these two lines decides the result.
    providers.put("com.velrovex.route.face.ICTProvider", RouteMeta.build(RouteType.PROVIDER, CECCompareExcelProvider.class, "/inquiry/compareExcel", "inquiry", null, -1, -2147483648));
    providers.put("com.velrovex.route.face.ICTProvider", RouteMeta.build(RouteType.PROVIDER, CECSdkInitHelper.class, "/main/initSdk", "main", null, -1, -2147483648));
    providers.put("com.velrovex.user.export.provider.ICompanyProvider", RouteMeta.build(RouteType.PROVIDER, CompanyProvider.class, "/user/provider/company", "user", null, -1, -2147483648));
    providers.put("com.velrovex.user.export.provider.IOauthProvider", RouteMeta.build(RouteType.PROVIDER, OauthService.class, "/user/provider/oauth", "user", null, -1, -2147483648));
    providers.put("com.velrovex.user.export.provider.IUserProvider", RouteMeta.build(RouteType.PROVIDER, CECUserService.class, "/user/provider/account", "user", null, -1, -2147483648));
    // Group "app" comes from the path /app/checkUpdate, though the class sits in a main.splash
    // package.
    providers.put("com.zalrivik.price.main.splash.export.ICECVersionComparatorProvider", RouteMeta.build(RouteType.PROVIDER, CECVersionComparatorProvider.class, "/app/checkUpdate", "app", null, -1, -2147483648));
  }
}
