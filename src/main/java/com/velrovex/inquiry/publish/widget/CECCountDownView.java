/*
 * A countdown display: start2 runs a CountDownTimer that fires about once a second, splits the
 * remaining milliseconds into day, hour, minute and second fields, and writes hours, minutes and
 * seconds as two-digit text. On finish all three read 00 and the optional finish listener is
 * called. Only one timer is held at a time; starting again or calling cancelTimer stops the
 * previous one.
 */
package com.velrovex.inquiry.publish.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

/**
 * 倒计时显示控件
 */
public class CECCountDownView extends RelativeLayout {

    public TextView hoursView;
    public TextView daysView;
    public TextView minutesView;
    public TextView unitView;
    public TextView secondsView;

    public long days;
    public long hours;
    public long minutes;
    public long seconds;

    public Context context;

    public long remainingMillis;

    public CountDownTimer timer;

    public OnCountdownFinishListener finishListener;



    public CECCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    public final void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.viewCountDown, this, true);

        hoursView = view.findViewById(IdRes.tvHours);
        daysView = view.findViewById(IdRes.tvDays);
        minutesView = view.findViewById(IdRes.tvMinutes);
        unitView = view.findViewById(IdRes.tvUnit);
        secondsView = view.findViewById(IdRes.tvSeconds);
    }


    /**
     * 开始倒计时
     *
     * @param millisInFuture 倒计时总时长(毫秒)
     */
    public CECCountDownView start2(long millisInFuture) {
        // Stops any running countdown so two timers never update the same views.
        cancelTimer();
        // 1000 ms tick interval; onTick receives the time still left.
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;

                splitRemaining();
                // Hours are the remainder after whole days, and days are not displayed here, so
                // 90,061,000 ms shows 01:01:01 even though one day is also left.
                setHoursText(padTwoDigits(hours))
                        .setMinutesText(padTwoDigits(minutes))
                        .setSecondsText(padTwoDigits(seconds));
            }

            @Override
            public void onFinish() {
                setHoursText("00")
                        .setMinutesText("00")
                        .setSecondsText("00");
                // The listener is optional; with none set, finishing only zeroes the text.
                if (finishListener != null) {
                    finishListener.onCountdownFinished();
                }
            }
        };
        timer.start();
        return this;
    }

    /**
     * 将剩余时间分解为天、小时、分钟、秒
     */
    public CECCountDownView splitRemaining() {
        // Integer division drops partial seconds. Trace for 90,061,000 ms: sec 90061, days 1,
        // hours 25 % 24 = 1, minutes 1501 % 60 = 1, seconds 1.
        long sec = remainingMillis / 1000;

        days = sec / 3600 / 24;
        hours = sec / 3600 % 24;
        minutes = sec / 60 % 60;
        seconds = sec % 60;
        return this;
    }

    /**
     * 设置小时显示文本
     *
     * @param text 要显示的文本
     */
    public CECCountDownView setHoursText(String text) {
        hoursView.setText(text);
        return this;
    }

    /**
     * 设置分钟显示文本
     *
     * @param text 要显示的文本
     */
    public CECCountDownView setMinutesText(String text) {
        minutesView.setText(text);
        return this;
    }

    /**
     * 设置秒显示文本
     *
     * @param text 要显示的文本
     */
    public CECCountDownView setSecondsText(String text) {
        secondsView.setText(text);
        return this;
    }

    /**
     * Clearing the reference makes a second call a no-op.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinished();
    }

    public CECCountDownView setFinishListener(OnCountdownFinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    /**
     * 将数值格式化为两位数显示
     * 例如将3格式化为"03"
     */
    public final String padTwoDigits(long num) {
        // 3 gives "03" and 12 gives "12"; values of 100 or more keep all their digits.
        return num >= 10 ? "" + num : "0" + num;
    }
}
