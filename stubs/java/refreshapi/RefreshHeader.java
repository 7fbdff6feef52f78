// Stands in for the refresh header interface of SmartRefreshLayout (obfuscated as refreshapi in the
// original build; no served version has these exact signatures).
package refreshapi;

import android.view.View;

import refreshconstant.RefreshState;
import refreshconstant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshLayout layout, int headerHeight, int extendHeight);

    void onHorizontalDrag(float headerInsetStart, int extendHeight, int maxDragHeight);

    void onReleased(RefreshKernel kernel, int headerHeight, int extendHeight);

    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    boolean isSupportHorizontalDrag();

    void onStartAnimator(RefreshKernel kernel, int height, int maxDragHeight);

    int onFinish(RefreshKernel kernel, boolean success);

    void onStateChanged(RefreshKernel kernel, RefreshState oldState, RefreshState newState);
}
