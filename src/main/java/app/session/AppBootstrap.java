/*
 * Static helpers for start-up and navigation. initialize restores a saved login off the main
 * thread, the route methods turn a URI into a screen or an action, and the session methods build a
 * SessionViewModel to set up its SessionManager. pendingUri is shared static state that
 * routePendingUri consumes once.
 */
package app.session;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.route.action.CECActionService;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.apptype.OauthSession;
import app.log.Logger;
import app.route.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppBootstrap {
    public static String pendingUri;

    public static void initialize(final Application application) {
        // Observable.empty() emits only a completion, so onComplete is the one callback that does
        // work. observeOn moves it to an IO thread, so the session load and the alias and session
        // calls run off the main thread.
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onComplete() {
                        OauthEntity oauthEntity = OauthSession.loadOauthEntity();
                        // Nothing happens unless a stored entity with a non-empty login ID exists.
                        if (oauthEntity != null && !TextUtils.isEmpty(oauthEntity.getUserLoginId())) {
                            setJPushAlias(application, oauthEntity.getUserLoginId());

                            refreshSession(application);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    public static void routeUri(String uri) {
        if (TextUtils.isEmpty(uri)) return;

        Uri uriData = Uri.parse(uri);
        String scheme = uriData.getScheme();
        // A URI with this scheme is not navigated here; routePendingUri sends such URIs to
        // CECActionService instead. Only the scheme is read. With no activity on the stack the
        // splash screen opens, otherwise the main tabs.
        if ("hqdprice".equals(scheme)) {
            return;
        }

        if (ActivityStack.size() <= 0) {
            RouteNavigator.openSplash();
        } else {
            RouteNavigator.openMainTabs(null);
        }
    }

    public static void routePendingUri() {
        if (TextUtils.isEmpty(pendingUri)) return;

        Uri uriData = Uri.parse(pendingUri);
        String scheme = uriData.getScheme();
        if (!"hqdprice".equals(scheme)) {
            routeUri(pendingUri);
        } else {
            CECActionService.getInstance().performWithUri(pendingUri);
        }
        // Cleared after either branch, so the same URI is handled once.
        pendingUri = null;
    }

    public static void refreshSession(Application application) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        // AndroidViewModelFactory.create builds a new SessionViewModel on each call without a
        // ViewModelStore, so this instance is not shared with any screen.
        SessionViewModel sessionModel = factory.create(SessionViewModel.class);
        if (sessionModel != null) {
            sessionModel.ensureManager();
        }
    }

    public static void setJPushAlias(Context context, String userLoginId) {
        if (TextUtils.isEmpty(userLoginId)) {
            Logger.error("userLoginId is null , can't set alias for JPush");
            return;
        }

        Log.d(AppBootstrap.class.getName(), "setJPushAlias() called with: alias = [" + userLoginId + "]");
    }

    public static void updateSessionAlias(String mobile) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(AppApplication.getInstance());
        SessionViewModel sessionModel = factory.create(SessionViewModel.class);
        if (sessionModel != null) {
            sessionModel.ensureManagerForAlias(mobile);
        }
    }

    public static void initWithFlag(Application application, boolean it) {
        initialize(application);
    }
}
