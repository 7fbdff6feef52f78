/*
 * Gives one shared Retrofit-backed client for fetching OSS STS tokens. Token results are delivered
 * to the caller's BaseHttpObserver.
 */
package app.oss;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import oss.OssStsToken;

public class OssServiceClient {

    private OssUploadApi ossApi;
    private StsTokenService stsService;

    /**
     * The holder class creates the single instance the first time getInstance touches it. The
     * JVM's class initialization makes this creation run only once.
     */
    private static class OssClientHolder {
         private static OssServiceClient instance = new OssServiceClient();
        public static OssServiceClient getInstance() {
            return instance;
        }
    }

    private OssServiceClient() {
        // Both services come from the same getInstance client.
        this.stsService = ApiClient.Companion.getInstance().create(StsTokenService.class);
        this.ossApi = ApiClient.Companion.getInstance().create(OssUploadApi.class);
    }

    public static OssServiceClient getInstance() {
        return OssClientHolder.getInstance();
    }

    /**
     * SchedulerTransformer is applied before subscribe, so its scheduler choice applies to the
     * observer.
     */
    public void requestStsToken(String type, BaseHttpObserver<OssStsToken> observer) {
        stsService.fetchStsToken(type)
            .compose(new SchedulerTransformer<>())
            .subscribe(observer);
    }



}
