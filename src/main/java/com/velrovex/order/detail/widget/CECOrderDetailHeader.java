/*
 * A header view for the order-detail screen, filled from a CECOrderHeader. It shows the status
 * text, a next-weekday notice, a countdown or a fixed status detail, the cancel reason and the
 * fulfilment store. setOrderHeader stores the data and calls bindHeader, which runs the binders in
 * a fixed order. A single CountDownTimer field holds the countdown. That timer is cancelled on
 * detach and rebuilt by re-binding on reattach, which recomputes the remaining time from the
 * stamps. When the timer finishes it asks the fragment given to setFragment to reload the order
 * detail.
 */
package com.velrovex.order.detail.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.order.detail.CECOrderDetailFragment;
import com.velrovex.order.detail.bean.CECOrderHeader;
import com.velrovex.order.detail.bean.CECOrderSeller;
import com.google.android.flexbox.FlexboxLayout;

import popup.BubblePopup;

import app.analytics2.ColorRes;
import app.analytics2.DrawableRes;
import app.analytics2.LayoutIds;
import app.analytics2.OrderStrings;
import app.analytics2.ResourceIds;

import app.log.Logger;

import app.order.event.CancelReason;
import app.order.event.FulfillStore;

import listener.ViewClickListener;

public class CECOrderDetailHeader extends RelativeLayout {

    public AppCompatTextView statusView = null;
    public FlexboxLayout flexLayout = null;
    public TextView cancelReasonView = null;
    public TextView subtitleView = null;
    public TextView fulfillStoreView = null;
    public TextView nextWeekdayView = null;
    public TextView statusDetailView = null;

    public Context context;

    public CECOrderDetailFragment fragment;

    /**
     * The last header passed to setOrderHeader; onAttachedToWindow binds it again.
     */
    public CECOrderHeader orderHeader;

    /**
     * At most one timer is held. cancelCountDown stops it and clears the field, and onFinish
     * clears it too.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set only when detaching stopped a running timer, so reattaching re-binds only in that case.
     */
    private boolean countDownPaused;

    public void setOrderHeader(CECOrderHeader orderHeader) {
        this.orderHeader = orderHeader;
        bindHeader();
    }

    /**
     * The (Context, AttributeSet) constructor is the one used when the view is inflated from XML.
     */
    public CECOrderDetailHeader(Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.context = context;
        initViews( context );
    }

    /**
     * Flexbox line count is known only after layout, which is why bindCancelReason posts this
     * call. Two or more lines use 10sp for the subtitle and one line uses 12sp.
     */
    private void adjustSubtitleSize() {
        if (flexLayout.getFlexLines().size() > 1) {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bindHeader derives the remaining time from the stored stamps and the current clock, so
        // time spent detached is already counted.
        if (countDownPaused) {
            countDownPaused = false;
            if (orderHeader != null) {
                bindHeader();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            cancelCountDown();
            countDownPaused = true;
        }
    }

    public final void initViews( Context context ) {
        // Passing this as the root attaches the inflated children directly to this layout.
        View.inflate( context, LayoutIds.orderDetailHeader, this );
        statusView = findViewById(ResourceIds.tvStatus);
        flexLayout = findViewById(ResourceIds.flexCancelReason);
        cancelReasonView = findViewById(ResourceIds.tvCancelReason);
        subtitleView = findViewById(ResourceIds.tvCancelDescription);
        fulfillStoreView = findViewById(ResourceIds.tvFulfillStore);
        nextWeekdayView = findViewById(ResourceIds.tvNextWeekday);
        statusDetailView = findViewById(ResourceIds.tvStatusDetail);
    }

    /**
     * True only if a seller exists, today is not a weekday, the next-weekday text is non-empty and
     * the status is ORDER_CREATED.
     */
    public final boolean shouldShowNextWeekday(String statusId, CECOrderSeller seller) {
        return seller != null
                && !seller.getTodayIsWeekday()
                && !TextUtils.isEmpty(seller.getNexWeekdayDesc())
                && "ORDER_CREATED".equals(statusId);
    }

    public final void bindHeader() {
        // Any exception, for example a null orderHeader failing at getStatusId, is only logged by
        // message. Views not yet reached keep their previous state.
        try {
            setVisibility(View.VISIBLE);
            String statusId = orderHeader.getStatusId();
            bindStatusId(orderHeader, statusId, statusView );

            CECOrderSeller seller = orderHeader.getSeller();
            if (shouldShowNextWeekday(statusId, seller)) {
                nextWeekdayView.setText(seller.getNexWeekdayDesc());
            } else {
                nextWeekdayView.setText("");
                // Collapses the view to zero height while it stays VISIBLE.
                nextWeekdayView.setHeight(0);
            }

            bindStatusDetail(orderHeader, statusId, statusDetailView);

            // Runs after bindStatusDetail, so a cancel reason's GONE on the status detail view is
            // applied after the detail binding sets its visibility.
            bindCancelReason(orderHeader, statusId);

            FulfillStore fulfillStore = orderHeader.getFulfillStore();
            // The store line appears only for store-type fulfilment that has a store name; every
            // other case hides it.
            if (fulfillStore != null && FulfillStore.TYPE_STORE.equals(fulfillStore.getType()) && !TextUtils.isEmpty(fulfillStore.getStoreName())) {
                fulfillStoreView.setVisibility(View.VISIBLE);
                String prefix = ResourceUtils.getStringById(OrderStrings.fulfillStorePrefix);
                String suffix = ResourceUtils.getStringById(OrderStrings.fulfillStoreSuffix);
                String content = fulfillStore.getStoreName();

                // The bold span covers just the store name. With a 3-character prefix and the name
                // "Alpha", the bold range is [3, 8).
                int startIndex = prefix.length();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder( prefix + content + suffix );

                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableStringBuilder.setSpan(styleSpan, startIndex, content.length() + startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                fulfillStoreView.setText(spannableStringBuilder);
            } else {
                fulfillStoreView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @SuppressLint("DefaultLocale")
    public final void startCountDown( long millSecond, TextView timeDownView, String statusId ) {
        // Sent orders show days and hours, so the timer ticks hourly. Awaiting-payment orders show
        // hours and minutes, so it ticks every minute. Each call replaces any running timer.
        final int countDownInterval = statusId.equals( "ORDER_SENT" ) ? 1000*60*60 : 1000*60;
        cancelCountDown();
        countDownTimer = new CountDownTimer(millSecond,  countDownInterval ) {
            /**
             * 每隔countDownInterval毫秒会回调一次onTick()方法
             * @param millisUntilFinished 还剩下的毫秒数
             */
            @Override
            public void onTick(long millisUntilFinished) {
                timeDownView.setVisibility(View.VISIBLE);
                // Worked example at 90,061,000 ms: day = 1 and hour = (90,061,000 − 86,400,000) /
                // 3,600,000 = 1, while minute stays 0. At 5,400,000 ms: day = 0, hour = 1 and
                // minute = 1,800,000 / 60,000 = 30.
                int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                long hour;
                long minute = 0;
                if (day > 0) {
                    hour = (millisUntilFinished - ((long) day * 1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                } else {
                    hour = (int) (millisUntilFinished / (1000 * 60 * 60));
                    minute = (millisUntilFinished - (day * 1000 * 60 * 60 * 24) - hour * 1000 * 3600) / (1000 * 60);
                }
                // In both formats the highlight span covers exactly the formatted time, between
                // the fixed prefix and suffix. Any other status leaves the text unchanged.
                if (statusId.equals( "ORDER_SENT" )) {
                    String continuedTime = String.format("%d天%d时", day, hour);
                    final SpannableString spannableString = new SpannableString("还剩" + continuedTime + "自动确认收货");
                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor( ColorRes.highlightColor)), "还剩".length(), "还剩".length() + continuedTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    timeDownView.setText(spannableString);
                } else if(statusId.equals( "ORDER_WAIT_PAYED" )) {
                    String continuedTime = String.format("%d小时%d分", hour, minute);
                    final SpannableString spannableString = new SpannableString("还剩" + continuedTime + "自动取消");
                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor( ColorRes.highlightColor)), "还剩".length(), "还剩".length() + continuedTime.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    timeDownView.setText(spannableString);
                }
            }

            /**
             * 倒计时完成时执行
             */
            @Override
            public void onFinish() {
                // Clearing the field means a later detach does not set countDownPaused. The reload
                // only happens if setFragment has supplied a fragment.
                timeDownView.setVisibility( View.GONE );
                countDownTimer = null;
                // 重置刷新
                if (getFragment( CECOrderDetailHeader.this ) != null) {
                    getFragment( CECOrderDetailHeader.this ).loadOrderDetail();
                }
            }
        }.start();
    }

    /**
     * When a reason exists, the status detail view is hidden and the flex row is shown. Otherwise
     * only the flex row is hidden.
     */
    public final void bindCancelReason( CECOrderHeader orderHeader, String statusId ) {
        if (orderHeader.getCancelReason() != null) {
            statusDetailView.setVisibility( View.GONE );

            flexLayout.setVisibility( View.VISIBLE );
            CancelReason reason = orderHeader.getCancelReason();
            String title = reason.getTitle();
            String description = reason.getDescription();

            final String statusDetail = orderHeader.getStatusDetailDescription();
            if ("SHIP_CANCEL_OTHER".equals(reason.getType())) {
                // For SHIP_CANCEL_OTHER, the title, icon and click popup are set only when both
                // the status detail and the title are non-empty.
                if (!TextUtils.isEmpty(statusDetail) && !TextUtils.isEmpty(title)) {
                    cancelReasonView.setText(title);
                    Drawable drawable = context.getResources().getDrawable(DrawableRes.cancelReasonIcon);
                    drawable.setTint(context.getResources().getColor(ColorRes.highlightColor));

                    int iconSize = (int) DensityUtil.dpToPx(context, 12);
                    // setCompoundDrawables draws the drawable using its own bounds, so the bounds
                    // must be set here (12dp square).
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    cancelReasonView.setCompoundDrawablePadding((int) DensityUtil.dpToPx(context, 2));
                    cancelReasonView.setCompoundDrawables(null, null, drawable, null);
                    cancelReasonView.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            LayoutInflater mInflate = LayoutInflater.from(context);
                            //加载自定义的布局文件
                            View mContentView = mInflate.inflate(LayoutIds.cancelReasonDialog, null, false);
                            TextView textContentView = mContentView.findViewById(ResourceIds.tvCancelReasonDetail);
                            // statusDetail was captured at bind time, so the popup shows the text
                            // from the binding that attached this listener.
                            textContentView.setText(statusDetail);
                            BubblePopup.Builder.create(context, null)
                                    .setContentView(mContentView)
                                    .show(getCancelReasonView(CECOrderDetailHeader.this));
                        }
                    });
                }
            } else {
                // With a description, the title gets a trailing "-" and the description goes into
                // the subtitle. Without one, only the title is set. Empty parts leave the earlier
                // text in place.
                if (!TextUtils.isEmpty(description)) {
                    if (!TextUtils.isEmpty(title)) {
                        cancelReasonView.setText(title + "-");
                    }
                    subtitleView.setText(description);
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        cancelReasonView.setText(title);
                    }
                }
            }
            // Posted to the message queue so it runs after the flex layout has measured its lines.
            post(this::adjustSubtitleSize);
        } else {
            flexLayout.setVisibility( View.GONE );
        }
    }

    public final void bindStatusDetail( CECOrderHeader orderHeader, String statusId, TextView statusDetailView ) {
        // Cancels first so a re-bind never leaves an earlier timer ticking. The remaining time is
        // stamp minus now, for example a stamp 30 minutes ahead gives 1,800,000 ms. Zero or
        // negative hides the view.
        cancelCountDown();
        if (statusId.equals( "ORDER_WAIT_PAYED" )) {
            long millSecond = orderHeader.getPayStopStamp() - System.currentTimeMillis();
            if (millSecond > 0) {
                startCountDown(millSecond, statusDetailView, statusId);
            } else {
                statusDetailView.setVisibility( View.GONE );
            }
        } else if (statusId.equals( "ORDER_SENT" )) {
            long millSecond = orderHeader.getReceivedStamp() - System.currentTimeMillis();
            if (millSecond > 0) {
                startCountDown(millSecond, statusDetailView, statusId );
            } else {
                statusDetailView.setVisibility( View.GONE );
            }
        } else {
            // Statuses without a countdown show the fixed detail description, or hide the view
            // when it is empty.
            if (TextUtils.isEmpty( orderHeader.getStatusDetailDescription() )) {
                statusDetailView.setVisibility( View.GONE );
            } else {
                statusDetailView.setVisibility( View.VISIBLE );
                statusDetailView.setText( orderHeader.getStatusDetailDescription() );
            }
        }
    }

    /**
     * Static accessors that return the fields as they are; fragment is null until setFragment is
     * called.
     */
    public static CECOrderDetailFragment getFragment(CECOrderDetailHeader header) {
        return header.fragment;
    }

    public static Context getHeaderContext(CECOrderDetailHeader header) {
        return header.context;
    }

    public static TextView getCancelReasonView(CECOrderDetailHeader header) {
        return header.cancelReasonView;
    }

    public final void bindStatusId( CECOrderHeader orderHeader, String statusId, TextView statusView ) {
        // The status text comes straight from getStatusIdDesc, whatever statusId is.
        statusView.setText( orderHeader.getStatusIdDesc() );
    }

    /**
     * This fragment is the one told to reload when a countdown ends.
     */
    public void setFragment(CECOrderDetailFragment fragment) {
        this.fragment = fragment;
    }

}
