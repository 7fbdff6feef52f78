/*
 * ViewModel that builds its own ContactNumberRepositoryImpl and publishes results through
 * contactNumberLiveData. loadContactNumber wraps that LiveData in a LiveDataHttpObserver, so
 * responses reach whoever observes getContactNumberLiveData.
 */
package order;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.LiveDataHttpObserver;
import app.order.event.StorePhoneBean;

public class ContactNumberViewModel extends BaseViewModel {

    public ContactNumberRepository repository;
    public MutableLiveData<StorePhoneBean> contactNumberLiveData;

    public ContactNumberViewModel(Application application) {
        super(application);
        repository = new ContactNumberRepositoryImpl();
        contactNumberLiveData = new MutableLiveData<>();
    }

    /**
     * Each call starts a separate request, and every response it delivers lands in the same
     * LiveData instance.
     */
    public void loadContactNumber(String storeId) {
        repository.fetchContactNumber(storeId, new LiveDataHttpObserver<>(contactNumberLiveData));
    }

    public MutableLiveData<StorePhoneBean> getContactNumberLiveData() {
        return contactNumberLiveData;
    }
}
