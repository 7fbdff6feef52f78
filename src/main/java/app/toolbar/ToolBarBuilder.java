/*
 * Builds a Toolbar in code with a back icon, a black single-line centred title and an optional
 * icon at the end. The title and icon are child views added to the Toolbar, so setTitle writes to
 * titleView and not to the Toolbar's own title.
 */
package app.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The default title bar: a white Toolbar with the title centred.
 */
public class ToolBarBuilder implements ToolBarConfig {

    public Toolbar toolbar;
    public TextView titleView;
    /** The icon at the right end of the bar; shown once an image is set. */
    public ImageView rightIcon;

    public ToolBarBuilder(Context context) {
        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(Color.WHITE);
        // The back icon that CECBaseActivity.setupToolbar's navigation listener answers.
        toolbar.setNavigationIcon(com.zalrivik.price.R.drawable.placeholder_icon);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        // setTextSize with a plain number is in scaled pixels, so 17 here means 17sp and grows
        // with the user's font setting.
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        toolbar.addView(titleView, params);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(View.GONE);
        Toolbar.LayoutParams iconParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // END with CENTER_VERTICAL puts the icon at the trailing edge, which is the right in
        // left-to-right layouts, and centres it in the bar's height.
        iconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(rightIcon, iconParams);
    }

    public void setRightIconRes(int drawableRes) {
        rightIcon.setImageResource(drawableRes);
        rightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The listener can be set before or after the image, but it only gets clicks once
     * setRightIconRes has made the icon visible.
     */
    public void setOnRightIconClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    @Override
    public Toolbar getToolbarView() {
        return toolbar;
    }

    @Override
    public void setTitle(int stringRes) {
        titleView.setText(stringRes);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
