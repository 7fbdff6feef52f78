package app.view;

import android.view.View;

/**
 * A click listener of the base screens.
 */
public interface ViewClickListener extends View.OnClickListener {
}
