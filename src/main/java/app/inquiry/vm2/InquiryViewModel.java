package app.inquiry.vm2;

import android.app.Application;

import androidx.lifecycle.x_2;

import app.base.viewmodel.BaseViewModel;

public class InquiryViewModel extends BaseViewModel {

    public x_2<String> errorMessage = new x_2<>();


    public InquiryViewModel(Application application) {
        super(application);
    }

    public x_2<String> getErrorMessage() {
        return errorMessage;
    }
}
