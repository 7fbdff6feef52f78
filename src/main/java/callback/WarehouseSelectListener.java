package callback;

/**
 * Told which warehouse (by its position in the stock list) was picked in the warehouse popup.
 */
public interface WarehouseSelectListener {
    void onWarehouseSelected(int position);
}
