/*
 * Wraps the QuoteSettingApi calls. Each method builds the request, applies SchedulerTransformer
 * and subscribes the given observer, which receives the result or the error.
 */
package app.quote.setting;

import com.velrovex.platform.bean.CECSuccessBean;

import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.net.callback.BaseHttpObserver;
import app.brivora.QuoteSettings;

public class QuoteSettingRepo {
    public QuoteSettingApi api;

    public QuoteSettingRepo() {
        // Creates the Retrofit service once per repository instance, using the shared ApiClient
        // singleton.
        this.api = ApiClient.Companion.getInstance().create(QuoteSettingApi.class);
    }

    /**
     * 获取客户报价设置项
     */
    public void getSetting(final BaseHttpObserver<QuoteSettings> observer) {
        // Nothing is returned here; the request starts on subscribe, and the caller learns the
        // outcome only through the observer.
        api.getSetting()
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    /**
     * 保存客户报价设置
     * @param settings 设置项
     */
    public void saveSetting(final QuoteSettings settings, final BaseHttpObserver<CECSuccessBean> observer) {
        api.saveSetting(settings)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

}
