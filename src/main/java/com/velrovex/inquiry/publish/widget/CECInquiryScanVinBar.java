/*
 * A VIN entry bar. It holds the text field, a clear icon shown only while there is text, and a
 * hint line that shows the typed length in one color at exactly 17 characters and another
 * otherwise. It also has a supported-brands link, a help icon that opens a dialog, and a scan
 * button whose click handler the caller supplies. Input comes from a custom VIN keyboard attached
 * with bindKeyboard; tapping the field shows the keyboard's container and the help icon hides it.
 * Child views and listeners are set up in onFinishInflate, so the other methods are usable only
 * after inflation.
 */
package com.velrovex.inquiry.publish.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.bootstrap.ModuleRegistry;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog;
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;

import java.util.Locale;
import java.util.Objects;

import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import listener.SimpleTextWatcher;
import listener.ViewClickListener;

/**
 * VIN码扫码框
 */
public class CECInquiryScanVinBar extends ConstraintLayout {

    public Context context;

    public AppCompatImageView clearIcon;
    public AppCompatTextView hintText;
    public AppCompatImageView helpIcon;
    public AppCompatTextView supportedBrandText;
    public FrameLayout scanButton;

    public AppCompatEditText vinEditText;

    public ViewGroup parentContainer;

    public CECInquiryScanVinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // A null context fails here with a NullPointerException rather than later during
        // inflation.
        Objects.requireNonNull(context, "context is null within CECStandardScanVinBar");
        this.context = context;
        inflate(context, ResourceIdsPrimary.viewInquiryScanVinBar, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        vinEditText = findViewById(IdRes.etVin);
        scanButton = findViewById(IdRes.layoutVinScan);
        clearIcon = findViewById(IdRes.ivVinClear);
        hintText = findViewById(IdRes.tvVinHint);
        helpIcon = findViewById(IdRes.ivVinHelp);
        supportedBrandText = findViewById(IdRes.tvSupportedBrand);

        // Shows the hint for zero characters before any input exists.
        setVinInputHintState("");
        setListeners();

    }

    public final void setListeners() {

        vinEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Each text change refreshes the length hint; the clear icon is visible only while
                // the field holds text.
                if (s == null || s.length() == 0) {
                    setVinInputHintState("");
                    clearIcon.setVisibility(GONE);
                } else {
                    setVinInputHintState(s.toString());
                    clearIcon.setVisibility(VISIBLE);
                }
            }
        });


        clearIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Setting empty text fires the watcher above, which resets the hint and hides this
                // icon.
                vinEditText.setText("");
            }
        });

        supportedBrandText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the supported-brand page through the module registry by its route.
                ModuleRegistry.getInstance().getModule("/inquiry/simple/supportedBrand").navigate(context);
            }
        });

        helpIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // parentContainer is set only by bindKeyboard, so before that the help icon just
                // opens the dialog.
                if (parentContainer != null) {
                    parentContainer.setVisibility(GONE);
                }
                // The context is cast to CECBaseActivity for its fragment manager, so the bar has
                // to be hosted in one; any other context throws ClassCastException here.
                CECNotSupportVinDialog.newInstance(1).show(((CECBaseActivity) context).getSupportFragmentManager(), "vinNotSupport");
            }
        });
    }


    /**
     * VIN码输入提示
     */
    private void setVinInputHintState(String vinInput) {
        // The hint is built from a format resource with the character count as its argument.
        int vinInputLength = vinInput.length();
        String vinInputFormat = String.format(Locale.getDefault(), context.getString(ResIds.vinInputHintFormat), vinInputLength);
        SpannableString vinInputSp = new SpannableString(vinInputFormat);
        ForegroundColorSpan foregroundColor;
        // 17 is the length of a full VIN.
        if (vinInputLength == 17) {
            foregroundColor = new ForegroundColorSpan(Color.parseColor("#43c62c"));
        } else {
            foregroundColor = new ForegroundColorSpan(Color.parseColor("#FC7739"));
        }
        // The color covers from index 3 up to four characters before the end of the formatted
        // text, so the format has to produce at least 7 characters or setSpan throws; for a
        // 12-character result that is indices 3 to 8.
        vinInputSp.setSpan(foregroundColor, 3, vinInputSp.length() + 3 - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(vinInputSp);
    }


    /**
     * 绑定键盘
     *
     * @param keyboard          vin 键盘
     * @param parentContainer   键盘的父容器
     */
    public void bindKeyboard(CECVINKeyboardView keyboard, final ViewGroup parentContainer) {
        // Hands the field to the VIN keyboard and keeps its container for showing and hiding.
        keyboard.bindEditText(context, vinEditText);
        this.parentContainer = parentContainer;
        vinEditText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // getText can be null, which is treated as empty input.
                if (vinEditText.getText() == null) {
                    setVinInputHintState("");
                } else {
                    setVinInputHintState(vinEditText.getText().toString());
                }
                parentContainer.setVisibility(VISIBLE);
            }
        });
    }


    public AppCompatEditText getVinInput() {
        return vinEditText;
    }

    public void setVinScanOnClickListener(ViewClickListener onClickListener) {
        // Scanning is handled entirely by the caller's listener.
        scanButton.setOnClickListener(onClickListener);
    }





}
