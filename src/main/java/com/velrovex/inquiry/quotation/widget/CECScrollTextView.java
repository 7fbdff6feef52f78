/*
 * A rotating single-line text ticker built on a ViewFlipper that it creates and fills itself.
 * Styled attributes set the interval, color, size and animation length, and setDatas rebuilds one
 * TextView per item. startFlipping posts a runnable that shows the next child every interval plus
 * animation time. Detaching stops the rotation, and a click reports the displayed item and its
 * index.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;

import java.util.List;

import res.R;

/**
 * 滚动提示文字View
 */
public class CECScrollTextView extends RelativeLayout {

    private ViewFlipper flipper;
    private List<String> items;
    private boolean running;
    private boolean detached;
    // 默认间隔时间
    private int interval = 3000;
    // 默认颜色
    private int textColor = Color.WHITE;
    // 默认字体大小
    private int textSize = 12;
    // 默认对齐方式
    private int gravity = Gravity.CENTER;
    // 默认入场动画
    private int inAnimRes = R.anim.scroll_text_in;
    // 默认出场动画
    private int outAnimRes = R.anim.scroll_text_out;
    // 动画默认时长
    private int animDuration = 300;
    private ItemClickListener itemClickListener;
    /**
     * A single instance, so removeCallbacks in stopFlipping removes exactly what was posted.
     */
    private FlipRunnable flipRunnable = new FlipRunnable();

    public CECScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray vf = context.obtainStyledAttributes(attrs, R.styleable.CECScrollTextView, defStyleAttr, 0);
        interval = vf.getInteger(R.styleable.CECScrollTextView_interval, interval);
        textColor = vf.getColor(R.styleable.CECScrollTextView_textColor, textColor);
        int cusTextSize = R.styleable.CECScrollTextView_textSize;
        if (vf.hasValue(cusTextSize)) {
            // The dimension comes back in px and is converted to sp, because
            // TextView.setTextSize(float) takes sp; 12 sp is used when no size is given.
            textSize = (int) vf.getDimension(cusTextSize, textSize);
            textSize = DensityUtil.px2sp(context, textSize);
        }
        animDuration = vf.getInt(R.styleable.CECScrollTextView_animDuration, animDuration);
        vf.recycle();

        flipper = new ViewFlipper(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(params);
        addView(flipper);
        flipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed child's index matches its item index because setDatas adds views
                // in list order. items must have been set before a click reaches a listener.
                int currentPosition = flipper.getDisplayedChild();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(items.get(currentPosition), currentPosition);
                }
            }
        });
    }

    private void setAnimations(int inAnimRes, int outAnimRes) {
        android.view.animation.Animation inAnimation = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        // Both animations take animDuration, overriding any duration in the animation resources.
        inAnimation.setDuration(animDuration);
        flipper.setInAnimation(inAnimation);

        android.view.animation.Animation outAnimation = AnimationUtils.loadAnimation(getContext(), outAnimRes);
        outAnimation.setDuration(animDuration);
        flipper.setOutAnimation(outAnimation);
    }

    private void bindItem(TextView textView, int position) {
        textView.setText(items.get(position));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
    }

    public class FlipRunnable implements Runnable {
        @Override
        public void run() {
            if (running) {
                setAnimations(inAnimRes, outAnimRes);
                flipper.showNext();
                // The first flip comes after interval, and each later one after interval +
                // animDuration; the defaults 3000 + 300 give 3300 ms.
                postDelayed(this, interval + animDuration);
            } else {
                stopFlipping();
            }
        }
    }

    public void startFlipping() {
        // Starts only when not running and not detached. detached starts false, so a call before
        // the first attach is accepted.
        if (!running & !detached) {
            running = true;
            postDelayed(flipRunnable, interval);
        }
    }

    public void stopFlipping() {
        if (running) {
            removeCallbacks(flipRunnable);
            running = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching does not restart the rotation; startFlipping must be called again.
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        stopFlipping();
    }

    public void setDatas(List<String> datas) {
        // A null or empty list returns before removing children, so the previous views and items stay.
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        // The caller's list is kept by reference, and click lookups read from it.
        this.items = datas;
        // Old children are removed so the children map one-to-one onto the new items.
        flipper.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            bindItem(tv, i);
            flipper.addView(tv, i);
        }
    }

    public void setItemOnClickListener(ItemClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(String content, int position);
    }
}
