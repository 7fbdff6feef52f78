/*
 * A base DialogFragment for the inquiry dialogs, where subclasses supply a layout id and an
 * initView hook. The base removes the window title, makes the window background transparent and
 * inflates the layout. Once the view exists it calls initView, so subclasses must read their
 * arguments before that point, as their onAttach does.
 */
package com.velrovex.inquiry.publish.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import resids.DrawableIds;

public abstract class CECInquiryBaseDialog extends DialogFragment {

    public abstract int getLayoutId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The default stops outside taps from closing the dialog, and subclasses may loosen it in
        // onViewCreated.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(DrawableIds.transparentBackground);
        return inflater.inflate(getLayoutId(), container, false);
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        initView(rootView, savedInstanceState);
    }
}
