/*
 * Shows a bottom dialog for picking a start time and an end time on two tabbed pages. Callers set
 * initial times and listeners, then call create. create inflates the layout, connects the tabs to
 * a two-page ViewPager whose adapter makes one TimePickerView per page, binds the buttons and
 * places the window at the bottom. Confirm compares the two picked times and only then runs the
 * confirm listener and dismisses; cancel dismisses and runs the cancel listener. The initial-time
 * setters must run before the pages are created, because the adapter reads them at that point.
 */
package ui.timepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;
import app.log.Logger;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.uikit.ThemeRes;
import listener.ViewClickListener;

import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.timePicker.widget.TimePickerView;
import com.velrovex.uikit.core.tab.CECTabLayout;
import com.velrovex.uikit.core.tab.CECTabView;
import com.google.android.material.tabs.TabLayout;

public class TimePickerDialog {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Both flags default to true in the constructor and are applied to the dialog in create.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public CECTabLayout tabLayout;
    public ViewPager viewPager;
    public AppCompatTextView cancelView, confirmView;
    public TimePagerAdapter adapter;

    public TimePickerDialog(Context context) {
        this.context = context;
        this.cancelable = true;
        this.canceledOnTouchOutside = true;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Dialog create() {
        Dialog dialog = new Dialog(context, ThemeRes.dialogTheme);
        //init views
        View layout = inflater.inflate(LayoutRes.timePickerDialog, null);
        dialog.setContentView(layout);
        // initViews must run before bindClickListeners, because the listeners use the button views
        // and adapter it assigns. It also sets the adapter that getSelectedStartTime and
        // getSelectedEndTime read, so those calls must come after create.
        initViews(layout);
        bindClickListeners(dialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // Full width and content height, together with the bottom gravity set below, make the
            // dialog sit as a sheet along the bottom edge of the screen.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
            //设置背景色透明
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置动画
            dialogWindow.setWindowAnimations(StyleRes.bottomDialogAnimation);
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    public final void bindClickListeners(Dialog dialog) {
        cancelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The dialog is dismissed before the cancel listener runs.
                dialog.dismiss();
                if (null != cancelListener) {
                    cancelListener.onClick(v);
                }
            }
        });
        confirmView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                final int[] startTimes = adapter.getStartTimeValues();
                final int[] endTimes = adapter.getEndTimeValues();
                // Both times are converted to seconds since midnight for the comparison. For
                // example, start 9:30:00 gives 34200 and end 9:00:00 gives 32400, so start >= end
                // and the toast appears.
                final int startM = startTimes[0] * 60 * 60 + startTimes[1] * 60 + startTimes[2];
                final int endM = endTimes[0] * 60 * 60 + endTimes[1] * 60 + endTimes[2];
                // An equal start and end is rejected as well. On rejection the dialog stays open
                // and the confirm listener is not called.
                if (startM >= endM) {
                    ToastUtils.showShortToast(context.getString(StringRes.invalidTimeRange));
                } else {
                    if (null != confirmListener) {
                        // For a valid range the confirm listener runs first, and the dialog is
                        // dismissed after it.
                        confirmListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            }
        });
    }


    public final void initViews(View rootView) {
        tabLayout = rootView.findViewById(ViewIds.tabLayout);
        viewPager = rootView.findViewById(ViewIds.viewPager);
        cancelView = rootView.findViewById(ViewIds.cancelButton);
        confirmView = rootView.findViewById(ViewIds.confirmButton);
        adapter = new TimePagerAdapter();
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the custom tab views below can
        // only be attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the page count, so both pages are created and kept. This fills both
        // picker slots that the confirm check reads.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        String[] tabs = {context.getString(StringRes.startTime), context.getString(StringRes.endTime)};
        ColorStateList colors = ContextCompat.getColorStateList(context, ColorRes.tabTextColor);
        // Tab titles are matched by index: 0 is the start page and 1 is the end page. A missing
        // tab is skipped.
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                CECTabView tabView = new CECTabView(context);
                tabView.setText(tabs[i]);
                tabView.setTabTextColor(colors);
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * Initial times are given as {hour, minute}. Only the first two entries are used, seconds
     * start at 0, and arrays shorter than two are ignored.
     */
    public int[] startTime, endTime;

    public void setStartTime(int[] startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int[] endTime) {
        this.endTime = endTime;
    }

    public int[] getSelectedStartTime() {
        return adapter.getStartTimeValues();
    }

    public int[] getSelectedEndTime() {
        return adapter.getEndTimeValues();
    }

    public TimePickerDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public TimePickerDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public class TimePagerAdapter extends PagerAdapter {
        /**
         * Holds each page's picker by position, 0 for start and 1 for end. A slot stays null until
         * its page is instantiated.
         */
        public final TimePickerView[] pickers;

        public TimePagerAdapter() {
            pickers = new TimePickerView[2];
        }

        public int[] getStartTimeValues() {
            return new int[]{
                    pickers[0].getHour(),
                    pickers[0].getMinute(),
                    pickers[0].getSecond()
            };
        }

        public int[] getEndTimeValues() {
            return new int[]{
                    pickers[1].getHour(),
                    pickers[1].getMinute(),
                    pickers[1].getSecond()
            };
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TimePickerView view = new TimePickerView(context);
            pickers[position] = view;
            if (position == 0 && startTime != null && startTime.length >= 2) {
                view.setTime(startTime[0], startTime[1], 0);
            }

            if (position == 1 && endTime != null && endTime.length >= 2) {
                view.setTime(endTime[0], endTime[1], 0);
            }

            // If adding the page view fails, the error is logged, but the view is still returned
            // and stays in pickers.
            try {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            return view;
        }
    }
}
