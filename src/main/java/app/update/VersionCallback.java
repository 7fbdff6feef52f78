/*
 * Callback form of the latest-version lookup: it takes the same five query values and delivers
 * AppUpdateInfo to a BaseHttpObserver.
 */
package app.update;

import app.net.callback.BaseHttpObserver;
import updateinfo.AppUpdateInfo;

public interface VersionCallback {

    void fetchLatestVersionAsync(String platform, String currentVersion, String clientUniqueId, String packageHash, String deploymentKey,
                                 BaseHttpObserver<AppUpdateInfo> callback);
}
