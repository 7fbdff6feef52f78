/*
 * Static navigation helpers. One passes a tag number as a JSON string to a named route through
 * RouteNavigator. One opens the quality tag input screen with ARouter from the top activity. One
 * hands a parsed URI to RouteNavigator.
 */
package app.camera2;

import android.content.Intent;
import android.net.Uri;

import app.activity.ActivityStack;
import app.route.RouteNavigator;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

public class QualityTagRouter {

    public static void showWarrantyLabelDetail(String tagNo) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("tagNo", tagNo);
        RouteNavigator.performRnRoute("WarrantyLabelDetail", requestParams.toString(), false);
    }

    public static void openQualityTagInput() {
        ARouter.getInstance().build("/core/qualityTagInput").withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(ActivityStack.getTopActivity());
    }

    public static void openUri(String brandRegUrl) {
        RouteNavigator.handleRouteUri(Uri.parse(brandRegUrl), true);
    }
}
