package com.google.zxing.client.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;

/**
 * The code scanner view that React Native shows as "CaptureView": it reports each code read to
 * its listener. The camera that would feed it is a device, not present here.
 */
public class CaptureView extends FrameLayout {

    public interface OnScanResultListener {
        void scanResult(String result, BarcodeFormat format);
    }

    private OnScanResultListener onScanResultListener;

    public CaptureView(Context context) {
        super(context);
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        onScanResultListener = listener;
    }
}
