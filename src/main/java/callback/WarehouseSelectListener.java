package callback;

/**
 * Told which warehouse row of the stock popup was picked.
 */
public interface WarehouseSelectListener {
    void onWarehouseSelected(int position);
}
