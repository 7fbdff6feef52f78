/*
 * Combines the VIN input bar, an on-screen keyboard panel and a submit button into one view built
 * in code. The constructor inflates the layout and binds the keyboard to the input bar, then sets
 * the submit button's selected state and attaches listeners; both of these need the views that
 * initViews finds first. Submitting checks only that the entered text reaches minLength
 * characters, and shows a toast when it does not.
 */
package com.velrovex.react.ui.widget.input;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;

import app.reactnative.LayoutIds;
import app.reactnative.ViewIds;

import java.util.Objects;

import listener.ViewClickListener;
import listener.SimpleTextWatcher;

public class CECInputEditView extends RelativeLayout {

    public CECInputEdit vinScanBar;
    public AppCompatButton submitButton;
    public LinearLayout keyboardPanel;

    /**
     * Minimum accepted VIN length for both the submit check and the selected state: with 10, nine
     * characters are rejected and ten pass.
     */
    public int minLength = 10;

    /**
     * Read by updateSubmitState; while it is null the submit button stays unselected.
     */
    public volatile String vin;

    public CECInputEditView(Context context) {
        super(context);
        initViews(context);
        updateSubmitState();
        initListeners();
    }

    public final void initViews(Context context) {
        Objects.requireNonNull(context, "context is null within CECStandardScanVinBar");
        LayoutInflater.from(context).inflate(LayoutIds.inputEditViewLayout, this,true);
        vinScanBar = findViewById(ViewIds.vinScanBar);
        CECVINKeyboardView keyboardview = findViewById(ViewIds.keyboardView);
        keyboardPanel = findViewById(ViewIds.keyboardPanel);
        vinScanBar.bindKeyboard(keyboardview,keyboardPanel);
        submitButton = findViewById(ViewIds.submitButton);
    }

    public final void initListeners() {
        vinScanBar.getVinInput().addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Null text and text shorter than minLength get the same toast.
                if (vinScanBar.getVinInput().getText()==null){
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
                if (vinScanBar.getVinInput().getText().toString().length()<minLength) {
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
            }
        });
    }

    public void hideKeyboard(){
        keyboardPanel.setVisibility(GONE);
    }

    public void showKeyboard(){
        keyboardPanel.setVisibility(VISIBLE);
    }

    /**
     * The constructor calls this after initViews because it needs submitButton to be found
     * already.
     */
    public final void updateSubmitState(){
        submitButton.setSelected(vin != null && vin.length()>=minLength);
    }

    public CECInputEdit getVinScanBar() {
        return vinScanBar;
    }
}
