package orderbean;

/**
 * The fulfilling store of an order header; the header view reads it as
 * {@link app.order.event.FulfillStore}.
 */
public class FulfillStore extends app.order.event.FulfillStore {
}
