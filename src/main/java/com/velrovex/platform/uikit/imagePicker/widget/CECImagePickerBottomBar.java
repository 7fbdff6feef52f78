/*
 * Inflates the bottom-bar layout into this FrameLayout, then finds the folder-name text, folder
 * icon and preview views so that callers can set the folder label and attach click listeners. The
 * fields are filled only in onFinishInflate, which the framework calls when the bar is inflated
 * from XML, so the setters must not be called before that point, or they will hit null fields.
 */
package com.velrovex.platform.uikit.imagePicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

import java.util.Objects;

import listener.ViewClickListener;

public class CECImagePickerBottomBar extends FrameLayout
{
    /**
     * These three views are null until onFinishInflate runs, and every setter below dereferences
     * them without a check.
     */
    public AppCompatTextView folderNameView;
    public AppCompatImageView folderIconView;
    public AppCompatTextView previewView;

    public CECImagePickerBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout is inflated with this view as its root, so its children are attached directly
        // under the bar.
        initView(context);
    }

    public final void initView(Context context)
    {
        Objects.requireNonNull(context, "context is null within CECImagePickerBottomBar");
        inflate(context, LayoutRes.imagePickerBottomBar, this);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Each id must exist in the inflated layout; if one is missing, its field stays null and
        // the matching setter would throw.
        folderNameView =  findViewById(ViewIds.folderName);
        folderIconView =  findViewById(ViewIds.folderIcon);
        previewView =  findViewById(ViewIds.preview);
    }

    /**
     * 监听选背景文件夹
     *
     * @param listener
     */

    public void setImagePickerFolderListen(ViewClickListener listener)
    {
        // The same listener goes on both the name and the icon, so a tap on either one starts
        // folder selection.
        folderNameView.setOnClickListener(listener);
        folderIconView.setOnClickListener(listener);
    }

    /***
     * 设置选中的文件夹名称
     *
     * @param folderName
     */

    public void setImagePickerFolderName(String folderName)
    {
        folderNameView.setText(folderName);
    }

    /**
     * 设置预览监听
     *
     * @param listener
     */

    public void setImagePickerPreViewListen(ViewClickListener listener)
    {
        previewView.setOnClickListener(listener);
    }
}
