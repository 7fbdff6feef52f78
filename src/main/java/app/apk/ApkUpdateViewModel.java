/*
 * Asks the update service for the latest version of the app and publishes the answer through a
 * single-event LiveData. Requests go through the RemoteDataSource created in the constructor, with
 * the operating system fixed to "android". A failure publishes null and a success publishes the
 * returned AppUpdateInfo, so observers must treat null as no update information.
 */
package app.apk;

import android.app.Application;

import app.apptype.SingleLiveEvent;
import app.base.viewmodel.BaseViewModel;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.update.VersionCallback;

import updateinfo.AppUpdateInfo;

public class ApkUpdateViewModel extends BaseViewModel {
    public SingleLiveEvent<AppUpdateInfo> resultLiveData = new SingleLiveEvent<>();
    public VersionCallback dataSource;


    public ApkUpdateViewModel(Application application) {
        super(application);
        dataSource = new RemoteDataSource();
    }

    public void requestUpdate(String packageName, String versionName,String versionTwoName, String area) {
        dataSource.fetchLatestVersionAsync("android",packageName,versionName, versionTwoName,area,new BaseHttpObserver<AppUpdateInfo>() {
            @Override
            public void handleError(BaseResponse<AppUpdateInfo> response, int code, String message) {
                if (getResultLiveData() == null) return;
                getResultLiveData().setValue(null);
            }

            @Override
            public void onData(BaseResponse<AppUpdateInfo> response, AppUpdateInfo serviceApk) {
                // The base observer's own handling runs before the result is published.
                super.onData(response, serviceApk);
                if (getResultLiveData() == null) return;
                getResultLiveData().setValue(serviceApk);
            }
        });
    }

    public SingleLiveEvent<AppUpdateInfo> getResultLiveData() {
        return resultLiveData;
    }
}
