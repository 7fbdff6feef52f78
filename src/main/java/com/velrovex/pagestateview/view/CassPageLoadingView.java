/*
 * Full-page loading indicator. Both constructors reach initView, which inflates the loading layout
 * into this view and then points the image view inside it at an animated drawable resource. The
 * image is loaded through Fresco with autoplay on, so the animation starts as soon as the view is
 * built, and Fresco must already be initialised by then.
 */
package com.velrovex.pagestateview.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velrovex.base.image.CECImageUrlView;
import pagestateres.DrawableIds;
import pagestateres.ItemLayoutIds;
import pagestateres.ItemViewIds;

/**
 * 页面加载View
 *
 */
public class CassPageLoadingView extends LinearLayout {

    public CassPageLoadingView(Context context) {
        this(context, null);
    }

    public CassPageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(ItemLayoutIds.pageLoadingView, this);
        CECImageUrlView gifImageView = findViewById(ItemViewIds.loadingImage);

        loadImage(gifImageView);
    }

    public final void loadImage(CECImageUrlView imageView) {
        Uri uri = Uri.parse("res://com.velrovex.pagestateview/" + DrawableIds.pageLoading);
        imageView.setController(Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build());
    }
}
