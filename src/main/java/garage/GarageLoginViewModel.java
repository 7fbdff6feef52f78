package garage;

import android.app.Application;

import app.user.login.LoginViewModel;

/**
 * Sign-in of the garage role; it reaches the same account endpoints as the parts buyer's.
 */
public class GarageLoginViewModel extends LoginViewModel {

    public GarageLoginViewModel(Application application) {
        super(application);
    }
}
