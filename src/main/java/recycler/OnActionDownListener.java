package recycler;

/**
 * Told when a touch starts (ACTION_DOWN) on a list.
 */
public interface OnActionDownListener {
    void onActionDown();
}
