/*
 * Shows a confirm-only notice dialog whose wording depends on an integer type passed through
 * fragment arguments. newInstance stores the type, and onViewCreated reads it back, binds the
 * views, builds the highlighted tip text and wires the button to dismiss. show turns off
 * cancelling first, so back presses and outside taps do not close the dialog and the button is the
 * only way out.
 */
package com.velrovex.platform.uikit.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import styles.ThemeRes;

import listener.ViewClickListener;

// 显示不支持Vin码提示框
public class CECNotSupportVinDialog extends DialogFragment {
    // 类型 1:询价提示，其他:查询提示
    public int dialogType = 1;

    public AppCompatTextView tipText;
    public AppCompatButton confirmButton;

    /**
     * Keeping the type in the arguments bundle rather than only in a field lets it survive the
     * fragment being recreated by the framework.
     */
    public static CECNotSupportVinDialog newInstance(int type) {
        CECNotSupportVinDialog commonDialog = new CECNotSupportVinDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    public final void setTipText(){
        if(getContext() == null)
            return;
        SpannableString tip ;
        if(dialogType == 1){
            tip = new SpannableString("       为保障您的需求被准确识别，并能够快速报价，平台已于2020年6月1日之后不再支持宝马车架号后7位识别车型，此后将需要您使用完整的17位宝马车架号进行询价。");
        }else{
            tip = new SpannableString("       为保障您的需求被准确识别，并能够快速报价，平台已于2020年6月1日之后不再支持宝马车架号后7位识别车型，此后将需要您使用完整的17位宝马车架号进行查询。");
        }
        // The two strings differ only in their final two characters before the period, so the same
        // indices color characters 32 through 59 in both, counted from the start including the
        // leading spaces; end index 60 is exclusive.
        tip.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ColorRes.highlightColor)), 32, 60
                , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipText.setText(tip);
    }

    @Override
    public int getTheme() {
        return ThemeRes.dialogTheme;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(LayoutRes.notSupportVinDialog, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which selects the second wording.
            dialogType = bundle.getInt("type");
        }
        tipText = view.findViewById(ViewIds.tipText);
        confirmButton = view.findViewById(ViewIds.confirmButton);
        // Must come after the findViewById calls, because it writes into tipText.
        setTipText();
        confirmButton.setOnClickListener(new  ViewClickListener(){
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        setCancelable(false);
        super.show(manager, tag);
    }

}
