/*
 * Re-exports the ids of the share sheet's cancel, session and timeline views from the app's R
 * class; the private constructor stops instances.
 */
package wechat;

import com.zalrivik.price.R;

/** id resources of the wechat screens. */
public final class IdRes {
    private IdRes() {
    }

    public static final int cancelId = R.id.wechat_share_cancel;
    public static final int sessionId = R.id.wechat_share_session;
    public static final int timelineId = R.id.wechat_share_timeline;
}
