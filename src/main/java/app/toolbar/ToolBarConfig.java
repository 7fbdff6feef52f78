package app.toolbar;

import androidx.appcompat.widget.Toolbar;

/**
 * The title bar of a screen: its Toolbar view and title.
 */
public interface ToolBarConfig {
    Toolbar getToolbarView();

    void setTitle(int stringRes);

    void setTitle(String title);
}
