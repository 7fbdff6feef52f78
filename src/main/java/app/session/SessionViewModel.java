/*
 * AndroidViewModel whose SessionManager reference stays null until ensureManager or
 * ensureManagerForAlias first fetches the singleton. Later calls keep that same reference.
 */
package app.session;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class SessionViewModel extends AndroidViewModel {
    private SessionManager manager;

    public SessionViewModel(@NonNull Application application) {
        super(application);
    }

    public void ensureManager() {
        if (manager == null) {
            manager = SessionManager.getInstance();
        }
    }

    public void ensureManagerForAlias(String alias) {
        if (manager == null) {
            manager = SessionManager.getInstance();
        }
    }
}
