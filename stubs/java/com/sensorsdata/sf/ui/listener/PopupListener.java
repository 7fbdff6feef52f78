/*
 * Stand-in for SensorsFocus's popup listener (com.sensorsdata.sf.ui.listener), not served.
 */
package com.sensorsdata.sf.ui.listener;

import com.sensorsdata.sf.ui.view.SensorsFocusActionModel;

public interface PopupListener {
    void onPopupClick(String popupId, SensorsFocusActionModel actionModel);

    void onPopupClose(String popupId);

    void onPopupLoadSuccess(String popupId);

    void onPopupLoadFailed(String popupId, int errorCode, String errorMessage);
}
