package listener;

/**
 * Told that a button inside a list row was clicked, with the row's adapter position.
 */
public interface OnChildClickListener {
    void onChildClickListener(int position);
}
