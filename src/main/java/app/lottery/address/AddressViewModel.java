/*
 * Backs the lottery address screen with two MutableLiveData holders, one for the loaded address
 * and one for the save result, and fills them through an AddressRepositoryImpl. Each request
 * method wraps its holder in a fresh LiveDataHttpObserver and passes that observer to the
 * repository. The UI observes through the getters, then triggers requestAddress or saveAddress.
 */
package app.lottery.address;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;

import addressdata.AddressRepository;

import com.velrovex.profile.lottery.address.bean.CECLotteryAddressBean;
import com.velrovex.profile.lottery.address.bean.CECLotterySaveAddressBean;

import json.RequestParams;

import app.net.callback.LiveDataHttpObserver;

/**
 * 抽奖送货地址逻辑控制层
 */
public class AddressViewModel extends BaseViewModel {
    /** 收货地址逻辑接口 */
    public AddressRepository repository;

    /** 获取用户地址LiveData */
    public MutableLiveData<CECLotteryAddressBean> addressLiveData;

    /** 保存地址LiveData */
    public MutableLiveData<CECLotterySaveAddressBean> saveAddressLiveData;


    public AddressViewModel(Application application) {
        super(application);

        repository = new AddressRepositoryImpl();

        // Both holders are created once here and start empty. Later calls reuse them, so anything
        // observing a getter's result stays attached to the same holder each new observer is
        // given.
        addressLiveData = new MutableLiveData<>();

        saveAddressLiveData = new MutableLiveData<>();
    }

    /**
     * 获取用户地址
     */
    public void requestAddress(){
        repository.loadAddress(new LiveDataHttpObserver<>(addressLiveData));
    }

    /**
     * 获取用户地址LiveData
     * @return 用户地址LiveData
     */
    public MutableLiveData<CECLotteryAddressBean> getAddressLiveData(){
        return addressLiveData;
    }

    /**
     * 获取保存用户地址LiveData
     * @return 保存用户地址Livedata
     */
    public MutableLiveData<CECLotterySaveAddressBean> getSaveAddressLiveData(){
        return saveAddressLiveData;
    }

    /**
     * 保存收货地址
     * @param parameters 请求参数
     */
    public void saveAddress(RequestParams parameters){
        repository.saveAddress(parameters, new LiveDataHttpObserver<>(saveAddressLiveData));
    }
}
