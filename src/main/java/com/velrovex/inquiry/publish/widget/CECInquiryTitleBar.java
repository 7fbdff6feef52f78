/*
 * A title bar with three text views: a back-navigation label that can carry a left icon, the page
 * title, and a right-hand text. Each can be set from a CharSequence or a string resource id. Click
 * listeners attach to the navigation label and the right text. The views are resolved in
 * onFinishInflate, so the setters work only after inflation.
 */
package com.velrovex.inquiry.publish.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.Objects;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import listener.ViewClickListener;

public class CECInquiryTitleBar extends RelativeLayout {

    public AppCompatTextView navigationTitleView;
    public AppCompatTextView titleView;
    public AppCompatTextView rightTextView;

    public CECInquiryTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryTitleBar");
        // Inflated with this bar as the parent, so the layout's views become its children.
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.viewInquiryTitleBar, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        navigationTitleView = findViewById(IdRes.tvNavigationTitle);
        titleView = findViewById(IdRes.tvTitle);
        rightTextView = findViewById(IdRes.tvRight);
    }

    /**
     * 设置上一页面的图标
     */
    public void setNavigationIcon(int resId) {
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first; without that the icon would not show. A missing drawable leaves the current icon
        // unchanged.
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            navigationTitleView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置上一页面的文字
     */
    public void setNavigationTitle(CharSequence text) {
        navigationTitleView.setText(text);
    }

    /**
     * 设置右侧文字
     */
    public void setRightTv(CharSequence text) {
        rightTextView.setText(text);
    }

    /**
     * 设置当前页面的标题
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置上一页面的文字
     */
    public void setNavigationTitle(int id) {
        // The int overloads treat the argument as a string resource id, and an unknown id throws
        // Resources.NotFoundException.
        navigationTitleView.setText(id);
    }


    /**
     * 设置右侧文字
     */
    public void setRightTv(int id) {
        rightTextView.setText(id);
    }

    /**
     * 设置当前页面的标题
     */
    public void setTitle(int id) {
        titleView.setText(id);
    }

    /**
     * 清除IconResource
     */
    public void clearNavigationIcon() {

        // Removes drawables from every side of the navigation label, not just the left icon.
        navigationTitleView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 清除IconResource
     */
    public void resetNavigationIcon() {
        // Same effect as clearNavigationIcon.
        navigationTitleView.setCompoundDrawables(null, null, null, null);
    }


    /**
     * 添加点击事件(返回)
     */
    public void setNavigationOnClickListener(ViewClickListener onClickListener) {
        // Taps on the navigation label go to the caller's listener.
        navigationTitleView.setOnClickListener(onClickListener);
    }

    /**
     * 添加点击事件(文字)
     */
    public void setRightTvOnClickListener(ViewClickListener onClickListener) {
        rightTextView.setOnClickListener(onClickListener);
    }



}
