package app.selection;

/**
 * Callback for change partName
 */
public interface PartChangeListener {

    /**
     * Called with the part number and its position when a part changes.
     */
    void onPartChanged(String partNo, int position);
}
