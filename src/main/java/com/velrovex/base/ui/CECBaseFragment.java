/*
 * Serves as a base fragment with three pieces of shared behaviour. It creates an Rx lifecycle
 * provider lazily for bindLifecycle. It keeps a single loading dialog that is created on the first
 * show, reused afterwards, and dismissed and released in onDestroy. It reports the fragment to
 * AnalyticsUtils when it attaches.
 */
package com.velrovex.base.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.dialog.GalteVikDialog;

import com.velrovex.base.util.AnalyticsUtils;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

public abstract class CECBaseFragment extends Fragment {

    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    public GalteVikDialog loadingHelper;

    /**
     * This method is private here, unlike the activity's public final one; subclasses reach the
     * provider only through bindLifecycle or the public field.
     */
    private LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        if (lifecycleProvider == null) {
            lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        }
        return lifecycleProvider;
    }

    /**
     * Rx2Flowable发起一个请求与RxJava生命周期绑定
     * 使用方法：compose(bindLifecycle())
     */
    public <R> LifecycleTransformer<R> bindLifecycle() {
        return getLifecycleProvider().bindToLifecycle();
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoadingDefault() {
        showLoading(true);
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoading(boolean cancelable) {
        // Without an activity there is no context for the dialog, so the call is ignored while
        // detached.
        if (getActivity() == null) {
            return;
        }

        if (loadingHelper != null) {
            // A dialog that is already showing is left as it is, so a second call does not change
            // its cancelable setting.
            if (loadingHelper.isShowing()) {
                return;
            }
            loadingHelper.show(cancelable);
        } else {
            // The dialog is created without a message.
            loadingHelper = new GalteVikDialog(getActivity());
            loadingHelper.show(cancelable);
        }
    }

    /**
     * 隐藏默认加载窗口
     */
    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    public boolean isLoading() {
        if (loadingHelper == null) {
            return false;
        }
        return loadingHelper.isShowing();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reports the fragment once per attach, after super.onAttach.
        AnalyticsUtils.trackFragment(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and then released, and is not reused afterwards.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
            loadingHelper.release();
        }

        super.onDestroy();
    }

}
