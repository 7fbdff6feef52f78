/*
 * Selectable labelled option with selected and enabled flags, kept in public fields and mirrored
 * by getters.
 */
package option;

public class OptionItem {
    public boolean selected;
    public String label;
    public boolean enabled;

    public OptionItem() {
    }

    /**
     * Leaves enabled at its default false; use the three-argument form to make the item enabled.
     */
    public OptionItem(boolean selected, String label) {
        this.selected = selected;
        this.label = label;
    }

    public OptionItem(boolean selected, String label, boolean enabled) {
        this.selected = selected;
        this.label = label;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
