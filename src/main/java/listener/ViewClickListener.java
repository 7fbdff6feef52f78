package listener;

import android.view.View;

/**
 * Click listener whose clicks arrive in onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
