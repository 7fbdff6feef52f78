/*
 * Sends lottery shipping-address requests through an AddressApi built by the shared ApiClient and
 * passes each result to the caller's observer. Each call builds the request, applies
 * SchedulerTransformer and subscribes the given BaseHttpObserver.
 */
package app.lottery.address;

import addressdata.AddressApi;
import addressdata.AddressRepository;

import com.velrovex.profile.lottery.address.bean.CECLotteryAddressBean;
import com.velrovex.profile.lottery.address.bean.CECLotterySaveAddressBean;

import app.network.ApiClient;
import app.network.SchedulerTransformer;

import json.RequestParams;

import app.net.callback.BaseHttpObserver;

/**
 * 抽奖收货地址接口适配器
 */
public class AddressRepositoryImpl implements AddressRepository {
    /**
     * 收货地址接口
     */
    public AddressApi api;

    public AddressRepositoryImpl(){
        api = ApiClient.Companion.getInstance().create(AddressApi.class);
    }

    /**
     * 保存地址
     * @param params 请求参数
     * @param loadCallback 加载回调
     */
    @Override
    public void saveAddress(RequestParams params, BaseHttpObserver<CECLotterySaveAddressBean> loadCallback) {
        // The params are converted to a JSON object here, so they must be non-null. The response
        // or any error reaches loadCallback through subscribe.
        api.saveAddress(params.toJsonObject())
                .compose(new SchedulerTransformer<>())
                .subscribe(loadCallback);
    }

    /**
     * 加载用户地址
     */
    @Override
    public void loadAddress(BaseHttpObserver<CECLotteryAddressBean> loadCallback) {
        api.getAddress()
                .compose(new SchedulerTransformer<>())
                .subscribe(loadCallback);
    }
}
