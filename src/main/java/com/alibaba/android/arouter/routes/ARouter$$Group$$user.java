/*
 * Fills ARouter's route map with the "user" group: account, password, policy and profile screens
 * as ACTIVITY routes and three services as PROVIDER routes. Each entry is keyed by the path as
 * written, while RouteMeta holds the same path lowercased together with the group name "user". The
 * three provider paths are the ones the providers table also lists, so those classes can be found
 * either by path or by service type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.velrovex.profile.lottery.address.CECLotterySaveAddressActivity;
import com.velrovex.profile.lottery.record.CECLanvaNorActivity;
import com.velrovex.user.account.login.CECJPushAuthActivity;
import com.velrovex.user.account.login.CECLoginActivity;
import com.velrovex.user.account.modify.CECBindPhoneActivity;
import com.velrovex.user.account.modify.CECChangePwdActivity;
import com.velrovex.user.account.modify.CECModifyTelActivity;
import com.velrovex.user.account.paymentpassword.setup.CECSetupPaymentPasswordActivity;
import com.velrovex.user.account.paymentpassword.update.CECUpdatePayPwdActivity;
import com.velrovex.user.account.privacy.CECAfterSalePolicyActivity;
import com.velrovex.user.account.privacy.CECPrivacyPolicyActivity;
import com.velrovex.user.account.register.CECPhoneNumberRegisterActivity;
import com.velrovex.user.account.register.CECSetPasswordActivity;
import com.velrovex.user.account.status.CECLoginExpireActivity;
import com.velrovex.user.account.wishSign.CECWishESignActivity;
import com.velrovex.user.credit.livingface.CECLivingFaceH5Activity;
import com.velrovex.user.export.CECUserService;
import com.velrovex.user.export.CompanyProvider;
import com.velrovex.user.export.OauthService;
import com.velrovex.user.password.CECPayPasswordActivity;
import com.velrovex.user.select.SelectTypeActivity;
import com.velrovex.userlogin.UserLoginActivity;

import java.util.Map;

/**
 * The "user" group's routes (their @Route annotations), in the form of the generated tables.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  /**
   * Every put targets the caller's map, so a later put with the same key would replace an earlier
   * one; all 22 keys here differ.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/account/auth", RouteMeta.build(RouteType.ACTIVITY, CECJPushAuthActivity.class, "/user/account/auth", "user", null, -1, -2147483648));
    // Mixed-case key, lowercase stored path: "/user/account/bindPhone" becomes
    // "/user/account/bindphone" in RouteMeta.
    atlas.put("/user/account/bindPhone", RouteMeta.build(RouteType.ACTIVITY, CECBindPhoneActivity.class, "/user/account/bindphone", "user", null, -1, -2147483648));
    atlas.put("/user/account/changePwd", RouteMeta.build(RouteType.ACTIVITY, CECChangePwdActivity.class, "/user/account/changepwd", "user", null, -1, -2147483648));
    atlas.put("/user/account/expire", RouteMeta.build(RouteType.ACTIVITY, CECLoginExpireActivity.class, "/user/account/expire", "user", null, -1, -2147483648));
    // Two login routes: "garageLogin" starts CECLoginActivity and "login" starts UserLoginActivity
    // from another package.
    atlas.put("/user/account/garageLogin", RouteMeta.build(RouteType.ACTIVITY, CECLoginActivity.class, "/user/account/garagelogin", "user", null, -1, -2147483648));
    atlas.put("/user/account/login", RouteMeta.build(RouteType.ACTIVITY, UserLoginActivity.class, "/user/account/login", "user", null, -1, -2147483648));
    atlas.put("/user/account/modifyPhone", RouteMeta.build(RouteType.ACTIVITY, CECModifyTelActivity.class, "/user/account/modifyphone", "user", null, -1, -2147483648));
    // register and register/setPassword are separate keys; the longer path is not nested under the
    // shorter one in the map.
    atlas.put("/user/account/register", RouteMeta.build(RouteType.ACTIVITY, CECPhoneNumberRegisterActivity.class, "/user/account/register", "user", null, -1, -2147483648));
    atlas.put("/user/account/register/setPassword", RouteMeta.build(RouteType.ACTIVITY, CECSetPasswordActivity.class, "/user/account/register/setpassword", "user", null, -1, -2147483648));
    atlas.put("/user/financial/livingfaceh5", RouteMeta.build(RouteType.ACTIVITY, CECLivingFaceH5Activity.class, "/user/financial/livingfaceh5", "user", null, -1, -2147483648));
    // Three separate payment-password routes: input, modify and setup each start their own
    // activity.
    atlas.put("/user/inputPaymentPassword", RouteMeta.build(RouteType.ACTIVITY, CECPayPasswordActivity.class, "/user/inputpaymentpassword", "user", null, -1, -2147483648));
    atlas.put("/user/modifyPaymentPassword", RouteMeta.build(RouteType.ACTIVITY, CECUpdatePayPwdActivity.class, "/user/modifypaymentpassword", "user", null, -1, -2147483648));
    // The two policy modals are ordinary ACTIVITY routes; nothing here marks them as dialogs.
    atlas.put("/user/privateAfterSalePolicyModal", RouteMeta.build(RouteType.ACTIVITY, CECAfterSalePolicyActivity.class, "/user/privateaftersalepolicymodal", "user", null, -1, -2147483648));
    atlas.put("/user/privatePolicyModal", RouteMeta.build(RouteType.ACTIVITY, CECPrivacyPolicyActivity.class, "/user/privatepolicymodal", "user", null, -1, -2147483648));
    // The group follows the path's first segment, not the class's package: these profile-package
    // activities sit in "user".
    atlas.put("/user/profile/lanvaNor", RouteMeta.build(RouteType.ACTIVITY, CECLanvaNorActivity.class, "/user/profile/lanvanor", "user", null, -1, -2147483648));
    atlas.put("/user/profile/saveLotteryAddress", RouteMeta.build(RouteType.ACTIVITY, CECLotterySaveAddressActivity.class, "/user/profile/savelotteryaddress", "user", null, -1, -2147483648));
    // Same class and path as the IUserProvider entry in the providers table, so path lookup and
    // service-type lookup reach the same class.
    atlas.put("/user/provider/account", RouteMeta.build(RouteType.PROVIDER, CECUserService.class, "/user/provider/account", "user", null, -1, -2147483648));
    // CompanyProvider, listed under ICompanyProvider in the providers table with this same path.
    atlas.put("/user/provider/company", RouteMeta.build(RouteType.PROVIDER, CompanyProvider.class, "/user/provider/company", "user", null, -1, -2147483648));
    atlas.put("/user/provider/oauth", RouteMeta.build(RouteType.PROVIDER, OauthService.class, "/user/provider/oauth", "user", null, -1, -2147483648));
    // Here the key keeps the class-style capitals while the stored path is fully lowercased to
    // "/user/select/selecttypeactivity".
    atlas.put("/user/select/SelectTypeActivity", RouteMeta.build(RouteType.ACTIVITY, SelectTypeActivity.class, "/user/select/selecttypeactivity", "user", null, -1, -2147483648));
    atlas.put("/user/setupPaymentPassword", RouteMeta.build(RouteType.ACTIVITY, CECSetupPaymentPasswordActivity.class, "/user/setuppaymentpassword", "user", null, -1, -2147483648));
    atlas.put("/user/wishESign", RouteMeta.build(RouteType.ACTIVITY, CECWishESignActivity.class, "/user/wishesign", "user", null, -1, -2147483648));
  }
}
