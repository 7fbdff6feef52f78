/*
 * Builds one brand marker: a square container holding a logo loaded from a URL, a label under it,
 * and an image that plays a pulse animation when asked. The constructor sizes the container to the
 * given square and centers it horizontally. setScale then shrinks or grows the container, the logo
 * padding and the logo margins together.
 */
package com.velrovex.react.ui.widget.trademark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrovex.base.image.CECImageUrlView;

import app.reactnative.StyleResources;
import app.reactnative.ViewIds;
import app.reactnative.LayoutIds;

public class TrademarkIcon extends RelativeLayout {

    public ImageView animatedImage;
    //这里是凸起闪动的扩散ImageView
    public RelativeLayout container;
    //最外框的容器
    public CECImageUrlView logo;

    public TextView label;
    public Animation pulseAnimation;


    public TrademarkIcon(Context context,int size,String  name, String url) {
        super(context);
        View view = LayoutInflater.from(context).inflate(LayoutIds.trademarkIconLayout, this);
        container = view.findViewById(ViewIds.trademarkContainer);
        animatedImage = view.findViewById(ViewIds.animatedImage);
        logo = view.findViewById(ViewIds.logo);
        logo.setImageUrl(url);
        label = view.findViewById(ViewIds.label);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.addRule(CENTER_HORIZONTAL);
        container.setLayoutParams(layoutParams);
        label.setText(name);
        // The animation is loaded once and reused, so each playAnimation restarts the same object.
        pulseAnimation = AnimationUtils.loadAnimation(context, StyleResources.styleId);
        pulseAnimation.setInterpolator(new DecelerateInterpolator());

    }

    public void setScale(float scale) {
        // Scales from the current values, so a second call compounds with the first.
        int padding = (int)(logo.getPaddingStart() * scale);
        logo.setPadding(padding, padding, padding, padding);
        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        if (containerParams != null) {
            containerParams.width = (int)(containerParams.width * scale);
            containerParams.height = (int)(containerParams.height * scale);
            container.setLayoutParams(containerParams);
            LayoutParams logoParams = (LayoutParams) logo.getLayoutParams();
            if (logoParams != null) {
                // Below 1, only half the shrink is applied to the margins: a scale of 0.5 gives
                // 0.75, turning a margin of 8 into 6. The top margin sets all four sides.
                float factor = scale < 1 ? scale + (1 - scale) / 2f : scale;
                int margin = (int)(logoParams.topMargin * factor);
                logoParams.setMargins(margin, margin, margin, margin);
                logoParams.addRule(CENTER_HORIZONTAL);
                logo.setLayoutParams(logoParams);
            }
        }
    }

    public void playAnimation() {
        animatedImage.startAnimation(pulseAnimation);
    }

    public void setTextSize(float size) {
        label.setTextSize(size);
    }
}
