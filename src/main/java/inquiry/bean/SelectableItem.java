/*
 * Serializable title with a selection flag that starts selected and can be toggled, while the
 * title is fixed at construction.
 */
package inquiry.bean;

import java.io.Serializable;

public class SelectableItem implements Serializable {
    private boolean isSelected = true;
    private String title;

    public SelectableItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
