/*
 * Static helpers that show the inquiry module's dialogs. Fragment dialogs are shown under fixed
 * tags, and the two attestation helpers check that tag first so a second copy is not stacked. The
 * audit-status dialog is a plain Dialog kept in the shared currentDialog field, so each new call
 * dismisses the previous one. Its buttons lead either to logout or, through openQualification, to
 * a qualification route.
 */
package app.inquiry.ui;

import app.route.RouteNavigator;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.dialog.CECInquiryAppendDialog;
import com.velrovex.inquiry.publish.dialog.CECInquiryAttestationDialog;
import com.velrovex.inquiry.publish.dialog.CECInquiryCustomerManagerDialog;
import com.velrovex.inquiry.publish.dialog.CECInquiryNotSupportDialog;
import com.velrovex.inquiry.publish.dialog.CECInquirySelectVINResultBrandDialog;
import com.velrovex.inquiry.publish.dialog.CECOrderAttestationDialog;

import java.util.List;

import app.apptype.UserSession;
import app.dialog2.DialogBuilder;
import params.RequestParams;
import app.resids.ResIds;

public class InquiryDialogs {

    /**
     * Holds the last audit-status dialog so later calls, including one with an APPROVE status, can
     * close it.
     */
    public static Dialog currentDialog;

    public static CECInquiryAppendDialog showAppendDialog(FragmentManager fragmentManager,
                                                          CECInquiryByVinIsAllowBean appendBean,
                                                          boolean hasNext) {
        CECInquiryAppendDialog dialog = CECInquiryAppendDialog.newInstance(appendBean, hasNext);
        dialog.show(fragmentManager, "CECInquiryAppendDialog");
        return dialog;
    }

    public static void showAuditStatusDialog(Context context, String statusVal, boolean backFlag) {
        // An approved account needs no prompt: any open audit dialog is closed and nothing new is
        // shown.
        if ("APPROVE".equals(statusVal)) {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            return;
        }
        String contentTip;
        String positiveBtnStr;
        // UNAUDITED means the documents are under review. Every other non-approved status, null
        // included, asks the user to get certified.
        if ("UNAUDITED".equals(statusVal)) {
            contentTip = "您的认证资料审核中，我们将\n为您加速审核";
            positiveBtnStr = "查看进度";
        } else {
            contentTip = "您的账户尚未通过认证，请认证";
            positiveBtnStr = "去认证";
        }
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(contentTip);
        // The dialog can't be cancelled, so the user must press logout or the positive button to
        // leave it.
        builder.setCancelable(false);
        builder.setNegativeButton("退出登录", (dialog, which) -> {
            dialog.dismiss();
            // When backFlag is set, context must be a CECBaseActivity, because it is cast in order
            // to finish the screen.
            if (backFlag) {
                ((CECBaseActivity) context).finish();
            }
            UserSession.logout();
        });
        builder.setPositiveButton(positiveBtnStr, (dialog, which) -> {
            if (backFlag) {
                ((CECBaseActivity) context).finish();
            }
            // Because APPROVE already returned, this sends UNAUDITED to QualificationDetail and
            // any other status to Qualification.
            openQualification(statusVal);
        });
        currentDialog = builder.create();
        currentDialog.show();
    }

    public static void showCustomerManagerDialog(FragmentManager fragmentManager) {
        CECInquiryCustomerManagerDialog dialog = new CECInquiryCustomerManagerDialog();
        dialog.show(fragmentManager, "CECInquiryCustomerManagerDialog");
    }

    public static void showInquiryAttestationDialog(FragmentManager fragmentManager, String id) {
        // Shows nothing when a fragment with this tag is already attached, so repeated triggers
        // don't open duplicates.
        if (fragmentManager.findFragmentByTag("CECInquiryAttestationDialog") != null) return;
        CECInquiryAttestationDialog.Factory.create(id).show(fragmentManager, "CECInquiryAttestationDialog");
    }

    public static void showOrderAttestationDialog(FragmentManager fragmentManager, String id) {
        if (fragmentManager.findFragmentByTag("CECOrderAttestationDialog") != null) {
            return;
        }
        CECOrderAttestationDialog dialog = CECOrderAttestationDialog.Factory.create(id);
        dialog.show(fragmentManager, "CECOrderAttestationDialog");
    }

    public static void showVinBrandDialog(FragmentManager fragmentManager, List<CECInquiryVINCarBrandBean> beans) {
        CECInquirySelectVINResultBrandDialog.newInstance(beans).show(fragmentManager, "CECInquirySelectVINResultBrandDialog");
    }

    public static void showNotSupportDialog(FragmentManager fragmentManager, String name, CECInquiryVINCarBrandBean bean) {
        CECInquiryNotSupportDialog.newInstance(name, bean).show(fragmentManager, "CECInquiryNotSupportDialog");
    }

    public static void showExitDialog(Context context, boolean backFlag) {
        DialogBuilder builder = new DialogBuilder(context);
        // Offers only a neutral button; when backFlag is set, it also runs the activity's back
        // handling after dismissing.
        builder.setTitle(ResIds.exitDialogMessage).setCancelable(false)
                .setNeutralButton(ResIds.exitDialogButton, (dialog, which) -> {
                    dialog.dismiss();
                    if (backFlag) {
                        ((CECBaseActivity) context).onBackPressed();
                    }
                });
        builder.create().show();
    }

    public static void openQualification(String statusVal) {
        RequestParams params = new RequestParams();
        // UNAUDITED and APPROVE open the detail route and any other value opens Qualification; the
        // status is also passed as a string parameter.
        String routerName = ("UNAUDITED".equals(statusVal) ||
                "APPROVE".equals(statusVal)) ? "QualificationDetail" : "Qualification";
        params.putString("statusVal", statusVal);
        RouteNavigator.performRnRoute(routerName, params.toString(), false);
    }
}
