/*
 * Builds a ViewModelProvider over the ViewModelStore of AppApplication.getApp() and the shared
 * AndroidViewModelFactory for the application. Every view model fetched through createDefault
 * therefore comes from that one store, not from a screen's own store.
 */
package app.base.viewmodel;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.apptype.AppApplication;

public class LoadViewModel extends ViewModelProvider {
    public static LoadViewModel createDefault() {
        return new LoadViewModel(AppApplication.getApp().getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(AppApplication.getInstance()));
    }

    public LoadViewModel(ViewModelStore viewModelStore, Factory factory) {
        super(viewModelStore, factory);
    }
}
