/*
 * Both methods return void, so callers get results and errors only through the observer they pass.
 */
package addressdata;

import com.velrovex.profile.lottery.address.bean.CECLotteryAddressBean;
import com.velrovex.profile.lottery.address.bean.CECLotterySaveAddressBean;

import app.net.callback.BaseHttpObserver;
import json.RequestParams;

/**
 * Loads and saves the prize delivery address.
 */
public interface AddressRepository {

    /**
     * Takes RequestParams rather than a JSON body.
     */
    void saveAddress(RequestParams params, BaseHttpObserver<CECLotterySaveAddressBean> loadCallback);

    void loadAddress(BaseHttpObserver<CECLotteryAddressBean> loadCallback);
}
