/*
 * Callback that hands loaded cancel reasons back wrapped in a BaseHttpObserver.
 */
package order.cancel;

import app.net.callback.BaseHttpObserver;
import app.order.cancel.CancelReasonList;

public interface CancelReasonCallback {

    // 取消原因回调
    void onCancelReasonsLoaded(BaseHttpObserver<CancelReasonList> result);

}
