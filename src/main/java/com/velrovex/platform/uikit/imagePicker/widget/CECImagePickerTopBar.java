/*
 * Top bar of the image picker, which inflates its layout and then finds the return and OK controls
 * once inflation finishes. Callers attach click listeners to both controls and call
 * setImagePickerOkState whenever the selection changes, which switches the OK button's label and
 * background between an empty style and a selected style. The fields are null until
 * onFinishInflate runs, so every setter depends on it having been called first.
 */
package com.velrovex.platform.uikit.imagePicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources.AppConfig;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import java.util.Objects;

import listener.ViewClickListener;

public class CECImagePickerTopBar extends RelativeLayout
{
    public AppCompatButton okButton;
    public AppCompatTextView returnView;

    public CECImagePickerTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context)
    {
        Objects.requireNonNull(context, "context is null within CECImagePickerBar");
        inflate(context, LayoutRes.imagePickerTopBar, this);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // These fields are assigned only here, and the listener and state setters dereference them
        // without a null check.
        returnView = findViewById(ViewIds.returnButton);
        okButton = findViewById(ViewIds.okButton);
    }

    /**
     * 设置确定按钮状态
     *
     * @param count 图片个数
     */

    public void setImagePickerOkState(int count)
    {

        // Zero and negative counts are handled alike, showing the plain label and the empty
        // background.
        if (count <= 0)
        {
            okButton.setText(StringRes.imagePickerOk);
            okButton.setBackgroundResource(AppConfig.okButtonEmptyBackground);
        }
        else
        {
            // The count is substituted into the format resource, so that resource must hold
            // exactly one integer specifier; for example, a count of 3 fills that specifier with 3
            // and switches to the selected background.
            okButton.setText(String.format(getContext().getString(StringRes.imagePickerOkCount), count));
            okButton.setBackgroundResource(AppConfig.okButtonSelectedBackground);
        }
    }

    /***
     * 确认按钮点击监听
     *
     * @param viewClickListener
     */

    public void setImagePickerOkListener(ViewClickListener viewClickListener)
    {
        okButton.setOnClickListener(viewClickListener);
    }

    /**
     * 设置退出页面
     *
     * @param viewClickListener
     */

    public void setImagePickerReturnListener(ViewClickListener viewClickListener)
    {
        returnView.setOnClickListener(viewClickListener);
    }
}
