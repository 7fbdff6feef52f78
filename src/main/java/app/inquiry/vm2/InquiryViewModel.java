/*
 * Holds an error message as LiveData, which observers of this view model can watch, on top of
 * BaseViewModel.
 */
package app.inquiry.vm2;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;

public class InquiryViewModel extends BaseViewModel {

    public MutableLiveData<String> errorMessage = new MutableLiveData<>();


    public InquiryViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }
}
