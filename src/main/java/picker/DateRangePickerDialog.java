package picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.velrovex.platform.uikit.datePicker.widget.DateRangePickerView;

import app.uikit.ThemeRes;

import com.zalrivik.price.R;

/**
 * A bottom dialog picking a start and an end date with a DateRangePickerView. Settings are read by
 * create(), so set them first.
 */
public class DateRangePickerDialog {
    public final Context context;
    public final DateRangePickerView pickerView;

    public DateRangePickerDialog(Context context) {
        this.context = context;
        this.pickerView = (DateRangePickerView) LayoutInflater.from(context).inflate(R.layout.rn_dialog_date_range_picker, null);
    }

    public void setTitle(CharSequence title) {
        pickerView.setTitle(title);
    }

    /**
     * Start and end in millis; 0 leaves that end at the picker's default.
     */
    public void setRange(long startDate, long endDate) {
        pickerView.setDateRange(startDate, endDate);
    }

    public void setSelectListener(DateRangePickerView.DateRangeSelectListener listener) {
        pickerView.setOnDateSelectListener(listener);
    }

    public Dialog create() {
        Dialog dialog = new Dialog(context, ThemeRes.dialogTheme);
        pickerView.refresh();
        dialog.setContentView(pickerView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }
}
