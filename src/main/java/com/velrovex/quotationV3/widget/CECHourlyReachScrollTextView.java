/*
 * Shows a list of strings one at a time in a fixed-height ViewFlipper, swapping texts with in and
 * out animations. init reads the interval, text color and animation duration from XML attributes
 * and adds the flipper. setDatas rebuilds one styled single-line TextView per string. While
 * running is true, ScrollRunnable applies fresh animations, advances to the next child and posts
 * itself again. stopScrolling removes that callback and clears running, and detaching from the
 * window calls it.
 */
package com.velrovex.quotationV3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;

import java.util.List;

import quotationres.AnimRes;
import quotationres.StyleableRes;

public class CECHourlyReachScrollTextView extends FrameLayout {
    /**
     * Defaults that init replaces with XML attribute values when they are present; flipInterval
     * and animDuration are in milliseconds.
     */
    public int flipInterval = 3000;
    public int textColor = 0xFFFC6405;
    public int inset = 8;
    public int gravity = Gravity.CENTER;

    public int inAnimation = AnimRes.scroll_in;
    public int outAnimation = AnimRes.scroll_out;
    public int animDuration = 300;
    /**
     * Checked on every tick: while true the runnable keeps reposting, and once false the next tick
     * calls stopScrolling instead.
     */
    public boolean running;
    public boolean paused = false;

    public int margin = 0;
    public ViewFlipper flipper;
    public ScrollRunnable scrollRunnable = new ScrollRunnable();
    public List<String> datas;

    public CECHourlyReachScrollTextView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        this.init(context, attributeSet, 0);
    }

    public final void init(Context context, AttributeSet attributeSet, int defStyle){
        margin = (int) DensityUtil.sp2px(context, 10);

        // Each getter falls back to the field's current value, so a missing attribute keeps the
        // default; recycle returns the TypedArray after reading.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableRes.CECHourlyReachScrollTextView, defStyle, 0);
        flipInterval = typedArray.getInteger(StyleableRes.CECHourlyReachScrollTextView_interval, flipInterval);
        textColor = typedArray.getColor(StyleableRes.CECHourlyReachScrollTextView_textColor, textColor);
        animDuration = typedArray.getInt(StyleableRes.CECHourlyReachScrollTextView_animDuration, animDuration);
        typedArray.recycle();

        flipper = new ViewFlipper(getContext());
        // The flipper is 15dp tall regardless of content; longer strings are cut to one line with
        // an end ellipsis in styleTextView.
        final int FIXED_HEIGHT_TPX = (int) DensityUtil.dp2px(context, 15);
        final LayoutParams LP = new LayoutParams(LayoutParams.WRAP_CONTENT, FIXED_HEIGHT_TPX);

        flipper.setLayoutParams(LP);
        this.addView(flipper);
    }


    /**
     * Loads new Animation objects on each call and forces both to animDuration, so a changed
     * animDuration takes effect on the next flip.
     */
    public final void applyAnimations(int in, int out){
        Animation animation = AnimationUtils.loadAnimation(getContext(), in);
        animation.setDuration(animDuration);
        flipper.setInAnimation(animation);
        animation = AnimationUtils.loadAnimation(getContext(), out);
        animation.setDuration(animDuration);
        flipper.setOutAnimation(animation);
    }

    /**
     * idx must be a valid index into datas; setDatas only passes indices from 0 to size-1.
     */
    public final void styleTextView(TextView textView, final int idx){
        textView.setText(datas.get(idx));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Styles.
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setGravity(gravity);
    }

    public class ScrollRunnable implements Runnable {
        public void run(){
            if(running) {
                applyAnimations(inAnimation, outAnimation);
                flipper.showNext();
                // Reposts after interval plus animation time, so with defaults 3000 + 300 = 3300
                // ms pass between showNext calls, leaving each text settled for about 3000 ms
                // after its 300 ms transition; showNext wraps from the last child back to the
                // first.
                postDelayed(this, flipInterval + animDuration);
            } else {
                stopScrolling();
            }
        }
    }


    public void stopScrolling(){
        // The running guard makes repeated calls harmless, since the callback is removed and the
        // flag cleared only once.
        if(running){
            removeCallbacks(scrollRunnable);
            running = false;
        }
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable so it does not keep posting to a view that is no
        // longer attached.
        stopScrolling();
    }

    public void setDatas(List<String> datas){
        this.datas = datas;
        // When StringUtils3.isEmpty reports the list empty, datas is still replaced but the
        // flipper keeps its old children.
        if (!StringUtils3.isEmpty(datas)) {
            flipper.removeAllViews();
            // 赋值并且设置文本样式
            for(int i = 0; i < this.datas.size(); ++i){
                TextView textView = new TextView(getContext());
                styleTextView(textView, i);
                LayoutParams LP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LP.gravity = Gravity.CENTER;
                textView.setLayoutParams(LP);
                // Inserting at i keeps the flipper's child order the same as the list order.
                flipper.addView(textView, i);
            }
        }

    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
    }

}
