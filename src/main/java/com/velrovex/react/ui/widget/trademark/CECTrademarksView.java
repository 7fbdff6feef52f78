/*
 * Shows a card of brand markers: twelve icons placed at fixed positions on a design width and
 * scaled to the real width, each sized by supplier count, plus up to eight small logos in a row
 * below. setMarksOnView posts the layout to the main thread; if the view is not yet measured wide
 * enough, the list is stored and onMeasure replays it. After the first full layout, a
 * single-thread scheduler pulses one random icon at a time and skips pulses while the host
 * activity is paused, as tracked through its lifecycle. Detaching stops the scheduler and
 * unregisters the lifecycle observer.
 */
package com.velrovex.react.ui.widget.trademark;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.react.bean.TrademarksResponseBean;
import com.facebook.react.uimanager.ThemedReactContext;

import app.reactnative.DrawableResources;
import app.reactnative.ViewIds;
import app.reactnative.LayoutIds;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CECTrademarksView extends CardView implements  LifecycleObserver {

    public RelativeLayout iconContainer;
    //品牌角标 随机闪烁 根据供货数量调整大小
    public LinearLayout logoContainer;
    //下边那排小的品牌logo
    public LinearLayout moreSuppliersView;
    /**
     * Toggled by onPause and onResume from the activity lifecycle; it starts true, so pulses run
     * before any lifecycle event arrives.
     */
    public boolean resumed = true;
    //页面是否处于前台
    public ScheduledExecutorService scheduler;
    //计时器
    public SecureRandom random = new SecureRandom();
    //随机数生成器
    public int lastIndex = -1;
    //上一个需要闪烁的角标

    public CECTrademarksView(Context context) {
        this(context, null);
    }

    public CECTrademarksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECTrademarksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCardElevation(0);
        setCardBackgroundColor(Color.WHITE);
        setRadius(DensityUtil.dpToPx(getContext(),9));
        LayoutInflater.from(context).inflate(LayoutIds.trademarksLayout, this,true);
        iconContainer = findViewById(ViewIds.iconContainer);
        logoContainer = findViewById(ViewIds.logoContainer);
        moreSuppliersView = findViewById(ViewIds.moreSuppliersView);
        // The context must be a ThemedReactContext and its current activity a FragmentActivity, or
        // the casts throw; a null activity just leaves the view without lifecycle tracking.
        FragmentActivity activity = (FragmentActivity) ((ThemedReactContext) context).getCurrentActivity();
        lifecycleActivity = activity;
        if (activity != null) {
            activity.getLifecycle().addObserver(this);
        }
    }

    private FragmentActivity lifecycleActivity;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifecycleActivity != null) {
            // Adding the observer again on each attach restores what onDetachedFromWindow removes.
            lifecycleActivity.getLifecycle().addObserver(this);
        }
    }

    public LinearLayout getMoreSuppliersView() {
        return moreSuppliersView;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
    }


    public List<TrademarksResponseBean.BrandsSuppliersCountListBean> brands;

    public boolean marksPending;

    public void setMarksOnView(List<TrademarksResponseBean.BrandsSuppliersCountListBean> marks) {
        post(() -> layoutMarks(marks));
    }

    /**
     * Positions in dp on a 355 dp wide design, paired by index with yOffsets; each of the twelve
     * icons takes the entry at its own index.
     */
    public final int[] xOffsets = { //X轴 偏移
            116,269,
            23,196,
            3,286,
            128,226,
            110,186,
            76,285};
    public final int[] yOffsets = { //Y轴偏移
            117,216,
            201,56,
            113,129,
            6,142,
            237,210,
            59,21};

    private void layoutMarks(List<TrademarksResponseBean.BrandsSuppliersCountListBean> marks) {
        // Fewer than twelve marks draws nothing, since each of the twelve fixed slots needs an
        // entry.
        if (null == marks || marks.size() < 12) {
            return;
        }
        // A width under 100 px is treated as not measured yet; the list is kept, and marksPending
        // makes onMeasure post it again.
        if (getMeasuredWidth() < 100) {
            this.brands = marks;
            marksPending = true;
            return;
        }
        float density = getContext().getResources().getDisplayMetrics().density;
        // Ratio of the real width to the 355 dp design width. For example, at density 2 and a
        // width of 710 px, 710 / 710.5 gives about 0.999, so the offsets land almost unchanged.
        float scale = (float) getMeasuredWidth() / (355 * density + 0.5f);
        iconContainer.removeAllViews();
        logoContainer.removeAllViews();
        for (int index = 0; index < 12; index++) {
            TrademarksResponseBean.BrandsSuppliersCountListBean icon = marks.get(index);
            TrademarkIcon trademarkIcon = new TrademarkIcon(getContext(),(int)(67 * density + 0.5),icon.getFuzzyString() + "家供货",icon.getBrandLogo()) ;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) (((xOffsets[index] * density + 0.5) * scale));
            layoutParams.topMargin = (int) (((yOffsets[index] * density + 0.5) * scale));
            trademarkIcon.setLayoutParams(layoutParams);
            // Icons start at 67 dp and shrink by tier; 160 suppliers gives 57 / 67, about 0.85.
            float iconScale = getIconSize(icon.getSuppliersCount()) / 67f;
            trademarkIcon.setScale(iconScale);
            if (icon.getSuppliersCount() >= 100) {
                trademarkIcon.setTextSize(12);
            } else {
                trademarkIcon.setTextSize(10);
            }
            iconContainer.addView(trademarkIcon);
        }
        int margin = (int) (7 * density * scale);
        // Marks 12 to 19 become small logos, so at most eight appear and any mark from index 20
        // onward is ignored.
        for (int index = 12; index < marks.size() && index < 20; index++) {
            CECImageUrlView logo = new CECImageUrlView(getContext());
            logo.setPadding(10,10,10,10);
            logo.setBackground(getResources().getDrawable(DrawableResources.imageIdAlt));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((30 * density + 0.5) * scale), (int) ((30 * density + 0.5) * scale));
            layoutParams.leftMargin = margin;
            logo.setLayoutParams(layoutParams);
            logo.setImageUrl(marks.get(index).getBrandLogo());
            logoContainer.addView(logo);
        }

        // Started only once; onDetachedFromWindow shuts it down and clears it, so a layout after
        // reattaching starts a new one.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(new MarkHighlighter(), 1000, 1700, TimeUnit.MILLISECONDS);
            //1秒后开始，每1.7秒闪烁一个角标
        }
    }

    /**
     * Maps supplier count to icon size in dp: 190 or more gives 67, 150 to 189 gives 57, 100 to
     * 149 gives 50, and anything lower gives 36.
     */
    public final int getIconSize(int suppliersCount) {
        if (suppliersCount >= 190) {
            return 67;
        } else if (suppliersCount >= 150) {
            return 57;
        } else if (suppliersCount >= 100) {
            return 50;
        } else {
            return 36;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (lifecycleActivity != null) {
            lifecycleActivity.getLifecycle().removeObserver(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Clearing the flag after posting keeps later measures from scheduling the same layout
        // again.
        if (marksPending && brands != null) {
            setMarksOnView(brands);
            marksPending = false;
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each layout request also posts a task that measures and lays out this view at its
        // current bounds, so children added by layoutMarks get measured and placed at the view's
        // current size.
        post(relayoutTask);
    }

    public final Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public class MarkHighlighter implements Runnable {

        /**
         * Draws from 0 to 11 and draws again when the result repeats lastIndex, so the same icon
         * never pulses twice in a row; a lastIndex of -1 accepts the first draw.
         */
        public final int pickRandomIndex() {
            int index = random.nextInt(12);
            return index == lastIndex ? pickRandomIndex() : index;
        }

        @Override
        public void run() {
            post(() -> {
            int index = pickRandomIndex();
            lastIndex = index;
            // Before the icons are added the child count is 0, so the pick is skipped rather than
            // reading a missing child; lastIndex is still updated.
            if (iconContainer.getChildCount() <= index) {
                return;
            }
            View icon = iconContainer.getChildAt(index);
            if (icon instanceof TrademarkIcon) {
                // Skips the pulse while the page is paused. This body is posted from the scheduler
                // thread, so it runs on the main thread.
                if (!resumed) return;
                ((TrademarkIcon) icon).playAnimation();
            }
            });
        }
    }


}
