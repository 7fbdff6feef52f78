/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state changes, so subclasses get one call per transition rather than one per scroll step. An
 * offset of 0 means EXPANDED, an absolute offset at or past the total scroll range means
 * COLLAPSED, and anything in between is IDLE.
 */
package app.inquiry.nav;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBar状态监听类
 **/
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first offset strictly between the two ends fires no callback.
     */
    public AppBarState state = AppBarState.IDLE;

    @Override public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            // The callback runs before the field is updated, so inside onStateChanged the public
            // state field still holds the previous value.
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            state = AppBarState.COLLAPSED;
        } else {
            if (state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            state = AppBarState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);

    public enum AppBarState {
        IDLE, EXPANDED, COLLAPSED;
    }
}
