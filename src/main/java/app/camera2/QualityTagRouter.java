package app.camera2;

import android.content.Intent;
import android.net.Uri;

import app.activity.ActivityStack;
import app.route.RouteNavigator;
import app.bootstrap.b_2;
import qv.o_2;

public class QualityTagRouter {

    public static void showWarrantyLabelDetail(String tagNo) {
        o_2 requestParams = new o_2();
        requestParams.p("tagNo", tagNo);
        // The route receives the params object's string form, with the tag number under the key
        // "tagNo".
        RouteNavigator.performRnRoute("WarrantyLabelDetail", requestParams.toString(), false);
    }

    public static void openQualityTagInput() {
        b_2.b().a("/core/qualityTagInput").j(Intent.FLAG_ACTIVITY_SINGLE_TOP).c(ActivityStack.getTopActivity());
    }

    /**
     * Uri.parse does not validate its input, so a malformed URL still reaches the navigator.
     */
    public static void openUri(String brandRegUrl) {
        RouteNavigator.handleRouteUri(Uri.parse(brandRegUrl), true);
    }
}
