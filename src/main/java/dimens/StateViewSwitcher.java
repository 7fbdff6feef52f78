package dimens;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one state view (content, loading, empty, error ...) in the place of the content view:
 * the shown view takes the content view's slot and layout params in its parent.
 */
public class StateViewSwitcher {

    private final View contentView;
    private View current;

    public StateViewSwitcher(View contentView) {
        this.contentView = contentView;
        this.current = contentView;
    }

    public void show(View view) {
        if (view == null || view == current) return;
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        parent.addView(view, index, contentView.getLayoutParams());
        current = view;
    }
}
