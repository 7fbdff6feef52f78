/*
 * Opens the car-owner quotation page through an ARouter route, passing pageType and targetId as
 * extras. It also shows a non-cancelable confirmation dialog for deleting a quotation, in which
 * the negative button only dismisses and the positive button runs the caller's listener.
 */
package inquiry;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog2.DialogBuilder;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Helper class for quotation module
 */
public class QuotationHelper {

    /**
     * Navigate to quotation page by route
     */
    public static void requestQuotation(String targetId, int pageType) {
        Postcard routeBuilder = ARouter.getInstance().build("/inquiry/carOwnerQuotation");
        routeBuilder.withInt("pageType", pageType);
        routeBuilder.withString("targetId", targetId);
        routeBuilder.navigation();
    }

    /**
     * Show dialog to confirm delete quotation
     */
    public static void showDeleteDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle("确认删除该报价单？");
        builder.setCancelable(false);
        builder.setNegativeButton("再想想", QuotationHelper::dismissDialog);
        builder.setPositiveButton("确定", positiveClickListener);
        builder.create().show();
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can be passed as a method
     * reference; which is ignored.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
