/*
 * Shows a non-cancelable dialog and reports the user's response to the host activity.
 * onCreateDialog inflates the layout, binds the details button and sizes the window to wrap its
 * content. Tapping details dismisses the dialog and, if the host implements
 * DialogInterface.OnClickListener, calls it with the ordinal of QuoteDialogType.EXPIRED as the
 * which argument. Every dismissal is also passed to a host that implements
 * DialogInterface.OnDismissListener.
 */
package com.velrovex.inquiry.proposal.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.quote.item.QuoteDialogType;

import res.Styles;

import app.resids.IdRes;

import app.resids.ResourceIdsPrimary;

/**
 * 询价单已过期弹框
 */
public class CECInquiryExpiredDialog extends DialogFragment {

    public static CECInquiryExpiredDialog newInstance() {
        return new CECInquiryExpiredDialog();
    }

    // 查看详情点击事件
    private void onDetailsClicked(View view) {
        // Dismissing with state loss allowed avoids an exception if the tap arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
        FragmentActivity activity = getActivity();
        // Hosts without the listener get no callback. The which value is an enum ordinal, so
        // reordering the QuoteDialogType constants changes what the host receives.
        if (activity instanceof DialogInterface.OnClickListener) {
            ((DialogInterface.OnClickListener) activity).onClick(getDialog(), QuoteDialogType.EXPIRED.ordinal());
        }
    }

    // 绑定查看详情点击事件
    public final void bindDetailButton(View dialogView) {
        TextView mDetailsTv = dialogView.findViewById(IdRes.detailsButton);
        mDetailsTv.setText("查看详情");
        mDetailsTv.setOnClickListener(this::onDetailsClicked);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Activity can not be null");
        }
        Dialog dialog = new Dialog(activity, Styles.dialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflating with a null parent drops the root's layout parameters, which is why the window
        // size is set explicitly below.
        View dialogView = layoutInflater.inflate(ResourceIdsPrimary.dialogInquiryExpired, null);

        dialog.setContentView(dialogView);
        bindDetailButton(dialogView);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(layoutParams);
        }

        // Back presses and outside touches are both blocked, so the details button is the only way
        // to close the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
