/*
 * Stand-in for SensorsFocus (com.sensorsdata.sf.core.SFConfigOptions), an in-app campaign/popup SDK
 * that no registry serves. It holds the server URL and the listeners.
 */
package com.sensorsdata.sf.core;

import com.sensorsdata.sf.ui.listener.PopupListener;
import com.sensorsdata.sf.ui.listener.SensorsFocusCampaignListener;

public class SFConfigOptions {
    public final String serverUrl;
    public SensorsFocusCampaignListener campaignListener;
    public PopupListener popupListener;
    public boolean popupEnabled = true;

    public SFConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SFConfigOptions setCampaignListener(SensorsFocusCampaignListener listener) {
        this.campaignListener = listener;
        return this;
    }

    public SFConfigOptions setPopupListener(PopupListener listener) {
        this.popupListener = listener;
        return this;
    }

    public SFConfigOptions enablePopup(boolean enable) {
        this.popupEnabled = enable;
        return this;
    }
}
