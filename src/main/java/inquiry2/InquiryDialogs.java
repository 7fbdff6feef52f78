/*
 * Static helpers that build and show the inquiry dialogs. Every show method returns at once on a
 * null context, inflates its layout into a Dialog, and binds its texts and buttons. Each then
 * passes the dialog to showCloseableDialog, which applies one shared centered, non-cancelable
 * window style and shows it. The two checkbox dialogs persist a Gson-serialized UserPolicy under
 * the "ec_inquiry_data" store when the box is ticked.
 */
package inquiry2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.apptype.UserSession;
import listener.ViewClickListener;
import app.inquiry.nav.InquiryNavigator;
import app.promotion.UserPolicy;
import app.res.StringRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResIdsExtra;
import app.resids.ResourceIdsPrimary;
import app.storage.PrefsHelper;

import com.velrovex.base.util.ResourceUtils;

/**
 * <pre>
 *     description   :  询价单相关弹窗管理器
 * </pre>
 */
public class InquiryDialogs {

    /**
     * Shared finishing step: wires closeView, when given, to dismiss the dialog. It then sizes the
     * window to its content, centers it with the dialog animation and calls show(). A null dialog
     * is ignored.
     */
    public static void showCloseableDialog(@Nullable Dialog dialog, @Nullable TextView closeView) {
        if (dialog == null) {
            return;
        }

        if (closeView != null) {
            closeView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            window.setWindowAnimations(ResIdsExtra.dialogAnimation);
            window.setGravity(Gravity.CENTER);
        }

        // Back presses and outside taps are ignored, so only closeView or a button inside the
        // dialog can dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }




    // =========================
    // 询价单报价结果提示弹窗
    // =========================
    public static void showQuotationResultDialog(@Nullable Context context, String inquiryId) {
        // Returns without showing anything when context is null.
        if (context == null) return;

        Dialog dialog = new Dialog(context, StringRes.CusDialog);
        View dialogView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.quotationResultDialogLayout, null);
        dialog.setContentView(dialogView);

        TextView title = dialogView.findViewById(IdRes.dialogTitle);
        TextView message = dialogView.findViewById(IdRes.dialogMessage);
        TextView closeBtn = dialogView.findViewById(IdRes.closeButton);
        TextView actionBtn = dialogView.findViewById(IdRes.actionButton);

        title.setText(ResourceUtils.getStringById(ResIds.quotationResultTitle));
        message.setText(ResourceUtils.getStringById(ResIds.quotationResultMessage));
        actionBtn.setText(ResourceUtils.getStringById(ResIds.quotationResultAction));
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens invoice editing for this inquiryId, passing a fixed source path, then
                // closes the dialog.
                InquiryNavigator.openInvoiceEdit(inquiryId, "/inquiry/quotationResult");
                dialog.dismiss();
            }
        });

        // closeBtn gets the dismiss handler, so this dialog has two ways to close: the close
        // button and the action button.
        showCloseableDialog(dialog, closeBtn);
    }


    // =========================
    // 询价单确认提示弹窗
    // =========================
    public static void showInquiryConfirmDialog(
            @Nullable Context context,
            String title,
            String description,
            Boolean isDomestic,
            ConfirmCallback callback) {
        if (context == null) return;

        Dialog dialog = new Dialog(context, StringRes.CusDialog);
        View dialogView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.inquiryConfirmDialogLayout, null);
        dialog.setContentView(dialogView);

        TextView titleView = dialogView.findViewById(IdRes.dialogTitle);
        titleView.setText(title);

        TextView detailTextView = dialogView.findViewById(IdRes.detailText);
        // The detail line is hidden for a null or empty description and shown otherwise.
        if (TextUtils.isEmpty(description)) {
            detailTextView.setVisibility(View.GONE);
        } else {
            detailTextView.setVisibility(View.VISIBLE);
            detailTextView.setText(description);
        }

        final CheckBox checkBox = dialogView.findViewById(IdRes.checkBox);
        TextView confirmBtn = dialogView.findViewById(IdRes.confirmButton);

        confirmBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Only a ticked checkbox writes a policy. isDomestic picks both the flag that is
                // cleared and the storage key, and both branches also store the user id and the
                // current time.
                if (checkBox.isChecked()) {

                    UserPolicy userPolicy = new UserPolicy();
                    String value;
                    // isDomestic is unboxed here, so callers must pass a non-null Boolean.
                    if (isDomestic) {
                        userPolicy.setDispatch(false);
                        userPolicy.setUserId(UserSession.getUserLoginId());
                        userPolicy.setCheckedTime(System.currentTimeMillis());
                        com.google.gson.Gson jsonConverter = new com.google.gson.Gson();
                        value = jsonConverter.toJson(userPolicy);

                        // 保存到本地存储
                        PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quality_transfer", value);
                    } else {
                        userPolicy.setInsurance(false);
                        userPolicy.setUserId(UserSession.getUserLoginId());
                        userPolicy.setCheckedTime(System.currentTimeMillis());
                        com.google.gson.Gson jsonConverter = new com.google.gson.Gson();
                        value = jsonConverter.toJson(userPolicy);

                        // 保存到本地存储
                        PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quality_no_demestic_4s", value);
                    }
                }
                // The callback always receives true, ticked or not, because the confirm button is
                // the only control wired in this dialog.
                if (callback != null) {
                    callback.onResult(true);
                }
                dialog.dismiss();
            }
        });

        // No close view is passed, so confirming is the only way out of this dialog.
        showCloseableDialog(dialog, null);
    }


    // =========================
    // 询价质量提示弹窗
    // =========================
    public static void showQualityDialog(@Nullable Context context) {
        if (context == null) return;

        Dialog dialog = new Dialog(context, StringRes.CusDialog);
        View dialogView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.qualityDialogLayout, null);
        dialog.setContentView(dialogView);

        final CheckBox checkBox = dialogView.findViewById(IdRes.checkBox);
        TextView confirmBtn = dialogView.findViewById(IdRes.confirmButton);

        confirmBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // When ticked, writes both keys at once, with dispatch cleared in one and
                // insurance cleared in the other. Unlike the confirm dialog, it stores no checked
                // time.
                if (checkBox.isChecked()) {

                    UserPolicy userPolicy = new UserPolicy();
                    userPolicy.setDispatch(false);
                    userPolicy.setUserId(UserSession.getUserLoginId());
                    com.google.gson.Gson jsonConverter = new com.google.gson.Gson();
                    String value = jsonConverter.toJson(userPolicy);

                    // 保存到本地存储
                    PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quality_transfer", value);


                    UserPolicy userPolicy2 = new UserPolicy();
                    userPolicy2.setInsurance(false);
                    userPolicy2.setUserId(UserSession.getUserLoginId());
                    com.google.gson.Gson jsonConverter2 = new com.google.gson.Gson();
                    String value2 = jsonConverter2.toJson(userPolicy2);

                    // 保存到本地存储
                    PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quality_no_demestic_4s", value2);
                }
                dialog.dismiss();
            }
        });

        showCloseableDialog(dialog, null);
    }


    // =========================
    // 回调接口
    // =========================
    public interface ConfirmCallback {
        /**
         * Called with true by showInquiryConfirmDialog once its confirm button is tapped.
         */
        void onResult(boolean confirmed);
    }
}
