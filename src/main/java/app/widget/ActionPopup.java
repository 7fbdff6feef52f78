/*
 * Popup with three buttons inflated from one layout. Any click closes the popup first and then
 * tells an optional ActionListener which button was pressed. Both constructors run init, which
 * builds the content and wires every button to this class's onClick, so the listener can be set at
 * any time before a click.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.resids.AppResources.IdRes;
import app.resids.AppResources.ResourceIdsPrimary;

/**
 * 行动弹窗类型
 */
public class ActionPopup extends PopupWindow implements View.OnClickListener {
    /**
     * 第一个按钮
     */
    public View firstButton;
    /**
     * 第二个按钮
     */
    public View secondButton;
    /**
     * 第三个按钮
     */
    public View thirdButton;
    /**
     * 行动监听
     */
    public ActionListener listener;

    public ActionPopup(Context context) {
        this(context, null);
    }

    public ActionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Final, so a subclass cannot change what the constructor runs. The inflated layout must
     * contain all three button ids, or the setOnClickListener calls fail on a null view.
     */
    public final void init(Context context) {
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable(null, Uri.EMPTY.toString()));
        View rootView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.popupAction, null);
        firstButton = rootView.findViewById(IdRes.actionFirst);
        firstButton.setOnClickListener(this);
        secondButton = rootView.findViewById(IdRes.actionSecond);
        secondButton.setOnClickListener(this);
        thirdButton = rootView.findViewById(IdRes.actionThird);
        thirdButton.setOnClickListener(this);
        // Outside touches and focus are enabled so that tapping outside the popup dismisses it and
        // the popup receives key events.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listener check, so a click closes the popup even when no listener
        // is set. Views with ids other than the three buttons are ignored.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == IdRes.actionFirst) {
            listener.onFirstClick();
        } else if (v.getId() == IdRes.actionSecond) {
            listener.onSecondClick();
        } else if (v.getId() == IdRes.actionThird) {
            listener.onNeutralClick();
        }
    }

    public View getFirstButton() {
        return firstButton;
    }

    public View getThirdButton() {
        return thirdButton;
    }

    public View getSecondButton() {
        return secondButton;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 行动监听
     */
    public interface ActionListener {

        /**
         * 第一个按钮
         */
        void onFirstClick();

        /**
         * 第二个按钮
         */
        void onSecondClick();

        /**
         * 第三个按钮
         */
        void onNeutralClick();
    }
}
