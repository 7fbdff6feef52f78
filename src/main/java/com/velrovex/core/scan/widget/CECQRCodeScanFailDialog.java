/*
 * A bottom-anchored, full-width dialog fragment shown after a failed QR code scan, with a close
 * control and a retry button. Both controls dismiss it, and retry first calls the retry listener.
 * Every dismissal passes through onDismiss, which notifies the dismiss listener. That listener
 * therefore fires for close, retry and dismissals from outside alike. Listeners are read only when
 * these events happen, so they can be set any time before.
 */
package com.velrovex.core.scan.widget;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import app.color.IdResources;
import app.color.LayoutResources;

/**
 * 二维码扫描失败Dialog
 */
public class CECQRCodeScanFailDialog extends DialogFragment {
    /**
     * Either may stay null; each use checks first.
     */
    private RetryListener retryListener;
    private DismissListener dismissListener;

    /**
     * The arguments bundle is empty.
     */
    public static CECQRCodeScanFailDialog newInstance() {
        Bundle args = new Bundle();
        CECQRCodeScanFailDialog fragment = new CECQRCodeScanFailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used without a null check, so the fragment must be shown as a dialog.
        // Transparent window and decor backgrounds leave only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getDecorView().setBackgroundColor(0);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);

        // Inflated without a parent, so the window attributes above, not the layout root, decide
        // the size.
        View root = inflater.inflate(LayoutResources.dialog_qrcode_scan_fail, null);

        FrameLayout closeView = root.findViewById(IdResources.fl_close);
        closeView.setOnClickListener(this::onCloseClick);

        Button button = root.findViewById(IdResources.btn_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a retry listener the dialog only closes. Retry runs before dismiss, and so
                // before the dismiss listener.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                dismiss();
            }
        });

        return root;
    }

    /**
     * Runs for every dismissal, whatever triggered it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Closing only dismisses and never calls the retry listener.
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface RetryListener {
        void onRetry();
    }
}
