/*
 * Fetches the latest app version from the remote VersionApi, which is built once per instance from
 * the shared ApiClient. The five arguments are passed through in order, and the caller's observer
 * is wrapped in a DelegatingHttpObserver before subscribing.
 */
package app.apk;

import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.net.callback.BaseHttpObserver;
import app.net.callback.DelegatingHttpObserver;
import app.update.VersionApi;
import app.update.VersionCallback;

import updateinfo.AppUpdateInfo;

public class RemoteDataSource implements VersionCallback {
    public VersionApi api = ApiClient.Companion.getInstance().create(VersionApi.class);
    @Override
    public void fetchLatestVersionAsync(String os, String packageName, String version, String versionCode, String area, BaseHttpObserver<AppUpdateInfo> callback) {
        api.fetchLatestVersion(os, packageName, version, versionCode, area)
                .compose(new SchedulerTransformer<>())
                .subscribe(new DelegatingHttpObserver<>(callback));
    }
}
