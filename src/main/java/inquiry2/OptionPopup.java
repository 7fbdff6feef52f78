/*
 * Shows a four-entry option menu as a content-sized PopupWindow. initView inflates the layout,
 * keeps the four option text views and makes the popup itself their click handler. setOptions
 * fills the labels, and a tap dismisses the popup before reporting the option index, 0 to 3, to
 * the registered OptionListener.
 */
package inquiry2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

import com.velrovex.base.util.StringUtils3;

import java.util.List;

public class OptionPopup extends PopupWindow implements View.OnClickListener {

    //注册弹出菜单选中事件处理监听
    public OptionListener listener;

    public TextView optionOneView;
    public TextView optionTwoView;
    public TextView optionThreeView;
    public TextView optionFourView;

    public OptionPopup(Context context) {
        this(context, null);
    }

    public OptionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public final void initView(Context context) {
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable is set because on older platform versions PopupWindow
        // needs one for outside taps and the back key to dismiss it.
        setBackgroundDrawable(new BitmapDrawable(null, Uri.EMPTY.toString()));

        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.optionPopupLayout, null);
        optionOneView = contentView.findViewById(IdRes.optionOne);
        optionTwoView = contentView.findViewById(IdRes.optionTwo);
        optionThreeView = contentView.findViewById(IdRes.optionThree);
        optionFourView = contentView.findViewById(IdRes.optionFour);

        optionOneView.setOnClickListener(this);
        optionTwoView.setOnClickListener(this);
        optionThreeView.setOnClickListener(this);
        optionFourView.setOnClickListener(this);

        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    /**
     * Reads indices 0 to 3, so a non-empty list must hold at least four entries. An empty list, as
     * judged by StringUtils3, leaves the labels unchanged.
     */
    public void setOptions(List<String> options) {
        if (StringUtils3.isEmpty(options)) {
            return;
        }

        optionOneView.setText(options.get(0));
        optionTwoView.setText(options.get(1));
        optionThreeView.setText(options.get(2));
        optionFourView.setText(options.get(3));
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, even when no listener is registered.
        dismiss();
        if (listener == null) {
            return;
        }

        // View ids map to indices in layout order: optionOne gives 0 and optionFour gives 3;
        // clicks on any other view report nothing.
        if (v.getId() == IdRes.optionOne) {
            listener.onOptionSelected(0);
        } else if (v.getId() == IdRes.optionTwo) {
            listener.onOptionSelected(1);
        } else if (v.getId() == IdRes.optionThree) {
            listener.onOptionSelected(2);
        } else if (v.getId() == IdRes.optionFour) {
            listener.onOptionSelected(3);
        }
    }

    //弹出菜单选中事件处理监听
    public interface OptionListener {
        /**
         * optionIdx is the 0-based position of the tapped entry, matching its index in the list
         * given to setOptions.
         */
        void onOptionSelected(int optionIdx);
    }

    //注册弹出菜单选中事件
    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

}
