package orderbean;

import app.order.event.CancelReason;

/**
 * The cancel reason of an order detail; the header view reads it as a {@link CancelReason}.
 */
public class CancelReasonInfo extends CancelReason {
}
