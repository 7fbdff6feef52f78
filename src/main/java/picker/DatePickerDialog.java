/*
 * Wraps one DatePickerView, inflated once in the constructor, in a Dialog docked full width at the
 * bottom of the screen. The setters and getters forward straight to that view, so the picked date
 * can be read back from it once confirm is clicked. The two listener fields are looked up only
 * when the handlers installed by create() fire, not when create() runs.
 */
package picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velrovex.platform.uikit.datePicker.widget.DatePickerView;

import app.uikit.ThemeRes;

import com.zalrivik.price.R;

/**
 * A bottom dialog picking one date (year, month 1..12, day) with a DatePickerView. Settings are
 * read by create(), so set them first.
 */
public class DatePickerDialog {
    public final Context context;
    public final DatePickerView pickerView;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public DatePickerDialog(Context context) {
        this.context = context;
        // Inflated without a parent, so it has no layout params until create() makes it the
        // dialog's content; every create() call uses this same view.
        this.pickerView = (DatePickerView) LayoutInflater.from(context).inflate(R.layout.rn_dialog_date_picker, null);
    }

    public void setTitle(CharSequence title) {
        pickerView.setTitle(title);
    }

    public void setDate(int year, int month, int day) {
        pickerView.setDate(year, month, day);
    }

    public void setMinDate(long minDate) {
        // Passes the view's current max as the other bound, so min and max can be set in either
        // order without losing the one set first.
        pickerView.setDateRange(minDate, pickerView.maxDateMillis);
    }

    public void setMaxDate(long maxDate) {
        // Keeps the view's current min in the same way.
        pickerView.setDateRange(pickerView.minDateMillis, maxDate);
    }

    public void setYearRange(int startYear, int endYear) {
        pickerView.setYearRange(startYear, endYear);
    }

    public int getSelectedYear() {
        return pickerView.getYear();
    }

    public int getSelectedMonth() {
        return pickerView.getMonth();
    }

    public int getSelectedDay() {
        return pickerView.getDay();
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Confirm hands the pick to the confirm listener and closes; the close button closes and tells
     * the cancel listener.
     */
    public Dialog create() {
        Dialog dialog = new Dialog(context, ThemeRes.dialogTheme);
        pickerView.refresh();
        dialog.setContentView(pickerView);
        pickerView.setOnSelectClickListener(v -> {
            if (confirmListener != null) {
                // The listener runs before dismiss, while the dialog still shows, so it can read
                // getSelectedYear(), getSelectedMonth() and getSelectedDay().
                confirmListener.onClick(v);
            }
            dialog.dismiss();
        });
        pickerView.setOnCloseClickListener(v -> {
            // Here the order is reversed: the dialog is already dismissed when the cancel listener
            // runs.
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        Window window = dialog.getWindow();
        // Dialog.getWindow() may return null; in that case the dialog keeps its default size and
        // position.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }
}
