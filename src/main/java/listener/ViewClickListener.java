package listener;

import android.view.View;

/**
 * Click listener whose clicks arrive in onViewClick, or in onSingleClick, the name some callers
 * override.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public void onViewClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
    }
}
