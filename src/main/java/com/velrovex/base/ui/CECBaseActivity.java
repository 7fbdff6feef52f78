/*
 * Serves as a base activity that inflates a shared layout holding a toolbar container and a
 * content container, and redirects every setContentView overload into the content container. It
 * keeps the page's protocolUri, read from the intent extra of that name in onCreate and again in
 * onNewIntent. getModuleName, getQueryParams and removeQueryParam derive their results from it,
 * and removeQueryParam also writes the rewritten URI back to the intent. It also owns a reusable
 * loading dialog, a screen-on broadcast receiver and a lazily created Rx lifecycle provider, and
 * it releases the dialogs and receiver in onDestroy. observeViewState maps ViewModel load states
 * to a StateCallback and to the activity's own loading dialog.
 */
package com.velrovex.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import app.apptype.UserSession;
import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;
import app.dialog.GalteVikDialog;
import app.resource.LayoutIds;
import app.resource.ResourceIds;
import app.state2.IndexHolder;
import app.state2.ScreenReceiver;
import app.state3.StateCallback;
import app.toolbar.ToolBarBuilder;
import app.toolbar.ToolBarConfig;
import app.view.ViewClickListener;

import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.FontStyleUtils;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.StatusBarUtil;
import com.velrovex.base.util.UriUtils;
import com.google.gson.Gson;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import java.io.File;
import java.util.Map;
import java.util.Set;

public abstract class CECBaseActivity extends AppCompatActivity {

    /**
     * 页面协议，可为空
     */
    public String protocolUri;

    /**
     * 顶部标题栏
     */
    public ToolBarConfig toolbar;

    /**
     * 主内容区container，缺省状态下为空白。
     */
    public ViewGroup contentContainer;

    /**
     * 默认loading窗口
     */
    public GalteVikDialog loadingHelper;

    /**
     * 错误加载的弹窗
     */
    public GalteVikDialog errorLoadingHelper;

    /**
     * 屏幕开启广播
     */
    public ScreenReceiver screenReceiver;

    //LifecycleProvider
    public LifecycleProvider<Lifecycle.Event> lifecycleProvider;

    /**
     * Rx2Flowable发起一个请求与RxJava生命周期绑定
     * 使用方法：compose(bindLifecycle())
     */
    public <R> LifecycleTransformer<R> bindLifecycle() {
        return getLifecycleProvider().bindToLifecycle();
    }

    /**
     * The provider is created on first use and cached in the public field; bindLifecycle always
     * goes through this method, so it never sees null.
     */
    public final LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        if (lifecycleProvider == null) {
            lifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
        }
        return lifecycleProvider;
    }

    /**
     * 获取屏幕广播的索引存储器
     *
     * @return 未注册广播时为 null
     */
    public IndexHolder getScreenReceiverHolder() {
        return screenReceiver == null ? null : screenReceiver.getIndexHolder();
    }

    /**
     * 获取URI的QueryParam
     *
     * @return Bundle
     */
    public Bundle getQueryBundle(String protocolUri) {
        // Parses the argument, not the protocolUri field.
        return UriUtils.getQueryBundle(Uri.parse(protocolUri));
    }

    /**
     * getQueryParams ，URI的Query部分，Map类型表示
     *
     * @return Map
     */
    public Map getQueryParams() {
        return UriUtils.parseQueryMap(protocolUri);
    }

    /**
     * getProtocolUri ，不可为空，指定Activity protocol URI
     *
     * @return 当前页面的protocolUri。如果为空返回 Uri.EMPTY。
     */
    public String getProtocolUri() {
        return protocolUri == null ? Uri.EMPTY.toString() : protocolUri;
    }

    /**
     * @return 返回协议URI的子路径作为moduleName
     */
    public String getModuleName() {
        // Passes the raw field, which may be null, unlike getProtocolUri, which substitutes
        // Uri.EMPTY.
        return UriUtils.getSubPath(protocolUri);
    }

    public void setProtocolUri(String mProtocolUri) {
        this.protocolUri = mProtocolUri;
    }

    /**
     * @return 获取顶部标题栏
     */
    public ToolBarConfig getToolbar() {
        return toolbar;
    }

    public void setTitleRes(int stringRes) {
        // The action bar is shown even when toolbar is null and the title is then left unset.
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(stringRes);
    }

    public void setTitleText(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoadingDefault() {
        showLoading(true, null);
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoadingWithMessage(String msg) {
        showLoading(true, msg);
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoadingCancelable(boolean cancelable) {
        showLoading(cancelable, null);
    }

    /**
     * 显示默认加载窗口
     */
    public void showLoading(boolean cancelable, String message) {
        // One dialog is reused: the first call builds it with the message, and later calls only
        // update the message before showing it again.
        if (loadingHelper == null) {
            loadingHelper = new GalteVikDialog(this, message);
        } else {
            loadingHelper.setMessage(message);
        }
        loadingHelper.show(cancelable);
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * 设置内容区域的View
     *
     * @param contentView 内容View
     */
    @Override
    public void setContentView(View contentView) {
        // Before onCreate has found the container, the view is dropped silently; afterwards it
        // replaces any earlier content and fills the container.
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        contentContainer.addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置内容区域的View
     *
     * @param layoutResID 内容View的layout resource id
     */
    @Override
    public void setContentView(int layoutResID) {
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        // Inflating with a null root ignores the layout params of the XML root; the view is given
        // MATCH_PARENT on both axes instead.
        View inflateView = getLayoutInflater().inflate(layoutResID, null);
        contentContainer.addView(inflateView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置内容区域的View
     *
     * @param view   内容View
     * @param params 设置内容View的布局参数
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentContainer == null) {
            return;
        }
        contentContainer.removeAllViews();
        contentContainer.addView(view, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it comes ahead of anything the superclass sets up there.
        FontStyleUtils.enableBoldTextFactory(this, true);
        super.onCreate(savedInstanceState);
        // initToolbar only builds a ToolBarBuilder when toolbar is still null, so a toolbar
        // assigned earlier, or an overriding initToolbar, is kept.
        toolbar = initToolbar(this);

        StatusBarUtil.setStatusBarDarkMode(this, false, true, Color.WHITE);

        // Calls the superclass version directly, because the override here would find
        // contentContainer null and return without inflating the base layout.
        super.setContentView(LayoutIds.BASE_ACTIVITY);
        // Can be null when the intent has no such extra; getProtocolUri and getStacks then report
        // Uri.EMPTY.
        protocolUri = getIntent().getStringExtra("protocolUri");
        contentContainer = findViewById(ResourceIds.CONTENT_CONTAINER);
        registerScreenReceiver();
        // Must run after the toolbar is created and the base layout is inflated, since it reads
        // both.
        setupToolbar();
    }

    public ToolBarConfig initToolbar(Context context) {
        if (toolbar == null) {
            toolbar = new ToolBarBuilder(context);
        }
        return toolbar;
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including removeQueryParam's, see the new extras,
        // and protocolUri is refreshed from them.
        setIntent(intent);
        protocolUri = getIntent().getStringExtra("protocolUri");
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Configuration configuration = newBase.getResources().getConfiguration();
        // Any system font scale, for example 1.3, is reset to 1, so text sizes do not follow the
        // user's font-size setting.
        if (configuration.fontScale != 1) {//非默认值
            configuration.fontScale = 1;
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * 注册屏幕开启广播
     */
    public final void registerScreenReceiver() {
        // Guards against registering twice; onDestroy unregisters the single receiver created
        // here.
        if (screenReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver(new IndexHolder());
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * 设置标题栏
     */
    public final void setupToolbar() {
        ViewGroup toolbarContainer = findViewById(ResourceIds.TOOLBAR_CONTAINER);
        // The toolbar height is fixed at 44dp, converted to pixels for this screen's density.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(this, 44f));
        // Index 0 places the toolbar before any other child of the container.
        toolbarContainer.addView(toolbar.getToolbarView(), 0, layoutParams);
        setSupportActionBar(toolbar.getToolbarView());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.getToolbarView().setContentInsetsAbsolute(0, 0);
        toolbar.getToolbarView().setNavigationOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon acts like the back key.
                onBackPressed();
            }
        });
        toolbar.getToolbarView().setContentInsetStartWithNavigation(0);
    }

    /**
     * 记录页面路径，去掉开头的路径分隔符
     */
    public final void trackPage(String path) {
        // Drops one leading separator, so /home/list is recorded as home/list; empty or null paths
        // are passed on as they are.
        AnalyticsUtils.trackPage(this, !TextUtils.isEmpty(path) && path.startsWith(File.separator) ? path.substring(1) : path);
    }

    /** The name many screens use for trackPage. */
    public final void startActivityByPath(String path) { trackPage(path); }

    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (loadingHelper != null) {
            loadingHelper.dismiss();
            loadingHelper.release();
        }

        if (errorLoadingHelper != null) {
            errorLoadingHelper.dismiss();
            errorLoadingHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The keyboard is hidden only when some view holds focus.
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideKeyboard(this);
        }
        super.onStop();
    }

    public boolean isUserLoggedIn() {
        // Counts as logged in whenever UserSession has stored user info.
        return UserSession.loadUserInfo() != null;
    }

    /**
     * Rebuilds the protocol URI with the same parameter names. Only the parameter named query gets
     * a new value: the map from getQueryParams with the key removed, serialized as JSON by Gson.
     * Every other parameter is copied as it is. The result goes to both the field and the intent
     * extra, so a later onNewIntent read or getIntent call sees it.
     */
    public void removeQueryParam(String mRemoveKey) {
        try {
            Uri uri = Uri.parse(getProtocolUri());
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            Uri.Builder builder = uri.buildUpon().clearQuery();

            Map queryParams = getQueryParams();
            queryParams.remove(mRemoveKey);
            String queryStr = new Gson().toJson(queryParams);
            for (String key : queryParameterNames) {
                if ("query".equals(key)) {
                    builder.appendQueryParameter(key, queryStr);
                } else {
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                }
            }
            setProtocolUri(builder.toString());

            Intent mIntent = getIntent();
            mIntent.putExtra("protocolUri", builder.toString());
            setIntent(mIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void observeViewState(StateCallback stateCallback, BaseViewModel baseViewModel) {
        // The observer is tied to this activity's lifecycle and stops when the activity is
        // destroyed.
        baseViewModel.getStateLiveData().observe(this, loadState -> dispatchViewState(stateCallback, loadState));
    }

    private void dispatchViewState(StateCallback stateCallback, LoadState loadState) {
        // INIT goes to the callback's showLoading, while LOADING shows the activity's own dialog
        // instead. Each terminal state hides that dialog after updating the callback.
        switch (loadState) {
            case INIT:
                stateCallback.showLoading();
                break;
            case LOADING:
                showLoadingDefault();
                break;
            case EMPTY:
                stateCallback.showEmpty();
                hideLoading();
                break;
            case FAIL:
                stateCallback.showError();
                hideLoading();
                break;
            case SUCCESS:
                stateCallback.showContent();
                hideLoading();
                break;
            case SEARCHEMPTY:
                stateCallback.showInit();
                hideLoading();
            default:
                break;
        }
    }
}
