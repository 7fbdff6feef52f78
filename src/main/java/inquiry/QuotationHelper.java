package inquiry;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog2.DialogBuilder;

import rm.c_2;

/**
 * Helper class for quotation module
 */
public class QuotationHelper {

    /**
     * Navigate to quotation page by route
     */
    public static void requestQuotation(String targetId, int pageType) {
        c_2 routeBuilder = pm.b_2.b().a("/inquiry/carOwnerQuotation");
        routeBuilder.i("pageType", pageType);
        routeBuilder.f("targetId", targetId);
        routeBuilder.g();
    }

    /**
     * Show dialog to confirm delete quotation
     */
    public static void showDeleteDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        DialogBuilder builder = new DialogBuilder(context);
        // Back key and outside taps cannot dismiss this dialog.
        builder.setTitle("确认删除该报价单？");
        builder.setCancelable(false);
        builder.setNegativeButton("再想想", QuotationHelper::dismissDialog);
        builder.setPositiveButton("确定", positiveClickListener);
        builder.create().show();
    }

    /**
     * Shaped like DialogInterface.OnClickListener so it can be passed as a method reference; the
     * button index is ignored.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

}
