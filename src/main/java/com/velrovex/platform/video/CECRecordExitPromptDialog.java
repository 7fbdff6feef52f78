/*
 * A three-choice prompt shown as a dialog pinned to the bottom of the screen. A caller creates it
 * with newInstance, attaches an ExitListener with setListener and shows it; onViewCreated wires
 * the three buttons. Confirm and discard report to the listener when one is set and then dismiss,
 * while close only dismisses.
 */
package com.velrovex.platform.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import styles.Themes;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import listener.ViewClickListener;

public class CECRecordExitPromptDialog extends DialogFragment {

    /**
     * Receives the confirm or discard choice. It may stay null, and the buttons still dismiss the
     * dialog in that case.
     */
    public ExitListener listener;
    public AppCompatTextView confirmButton;
    public AppCompatTextView discardButton;
    public AppCompatTextView closeButton;

    @Override
    public int getTheme() {
        return Themes.bottomDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root's own layout params are dropped;
        // onStart sets the position and width through the window instead.
        return inflater.inflate(LayoutRes.recordExitPromptDialog, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart so that the dialog window exists. Gravity BOTTOM and
        // MATCH_PARENT width stretch the window across the bottom edge, and the transparent
        // drawable replaces the window's default background so only the inflated layout is drawn.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = view.findViewById(ViewIds.confirmButton);
        discardButton = view.findViewById(ViewIds.discardButton);
        closeButton = view.findViewById(ViewIds.closeButton);
        confirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        discardButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onDiscard();
                }
                dismiss();
            }
        });
        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * No arguments are stored, so the listener must be attached separately with setListener before
     * a choice is made.
     */
    public static CECRecordExitPromptDialog newInstance() {
        return new CECRecordExitPromptDialog();
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public interface ExitListener {
        void onConfirm();
        void onDiscard();
    }
}
