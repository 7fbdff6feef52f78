// Stand-in for China UMS's unified payment SDK (UnifyPayPlugin), which no registry serves.
// The real plugin hands the request to the payment app (Alipay's mini program for channel 04),
// which there is none of here: the request is kept, nothing is paid and no result comes back,
// so the order stays unpaid.
package com.chinaums.pppay.unify;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;
    private final List<UnifyPayRequest> sent = new ArrayList<>();

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        sent.add(request);
    }

    /** The requests handed to the plugin, oldest first. */
    public List<UnifyPayRequest> getSentRequests() {
        return sent;
    }
}
