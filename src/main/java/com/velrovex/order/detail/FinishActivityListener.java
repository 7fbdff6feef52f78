/*
 * Empty-state button action for the order detail page; it finishes the activity that hosts the
 * given fragment.
 */
package com.velrovex.order.detail;

import app.ui.dialog.PageStateController;

public class FinishActivityListener implements PageStateController.EmptyActionListener {
    private final CECOrderDetailFragment fragment;

    public FinishActivityListener(CECOrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.getActivity().finish();
    }
}
