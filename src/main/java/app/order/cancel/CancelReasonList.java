/*
 * Serializable wrapper around a list of CECOrderCancelReason entries; getReasons returns the
 * stored list itself, which is null if never set.
 */
package app.order.cancel;

import com.velrovex.order.cancel.bean.CECOrderCancelReason;

import java.io.Serializable;
import java.util.List;

public class CancelReasonList implements Serializable {

    private List<CECOrderCancelReason> reasons;

    public List<CECOrderCancelReason> getReasons() {
        return reasons;
    }
}
