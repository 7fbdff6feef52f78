package app.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The default title bar: a white Toolbar with the title centred.
 */
public class ToolBarBuilder implements ToolBarConfig {

    public Toolbar toolbar;
    public TextView titleView;

    public ToolBarBuilder(Context context) {
        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(17);
        titleView.setSingleLine(true);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        toolbar.addView(titleView, params);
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
