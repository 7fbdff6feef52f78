/*
 * A React view group used as the header of a pull-to-refresh layout, so React children can supply
 * the header's content. Its refresh callbacks do nothing, so the children alone decide what is
 * drawn. The header reports the Translate spinner style and no horizontal drag, and gives itself
 * as its view.
 */
package com.velrovex.react.ui.refresh;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;

import refreshapi.RefreshHeader;
import refreshapi.RefreshKernel;
import refreshapi.RefreshLayout;

import refreshconstant.RefreshState;
import refreshconstant.SpinnerStyle;

public class RCTRefreshHeader extends ReactViewGroup implements RefreshHeader {
    public RCTRefreshHeader(Context context) {
        super(context);
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float headerInsetStart, int extendHeight, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleased(RefreshKernel kernel, int headerHeight, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is declined, so onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void onStartAnimator(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshKernel kernel, boolean success) {
        // Returns 0 for every finish, successful or not, and does no work of its own here.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshKernel kernel, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        // The layout works with the view returned here, which is this group together with its
        // React children.
        return this;
    }
}
