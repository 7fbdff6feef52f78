/*
 * Launch screen that holds the user until a state value in a PageStateMachine allows entry to the
 * app's main screens. onCreate builds the state machine and a device id, attaches view-model
 * observers that save document config and the first ad into PrefsHelper, and seeds home-menu JSON
 * from assets. onResume then runs advancePageState, which adjusts screen density, may start a
 * version check, and starts a short RxJava timer. The timer, patch-update events from EventBus and
 * the timer's completion all call showPrivacyOrProceed. That method proceeds only when the state
 * reads exactly 28, and it sets 200 so it navigates at most once. It routes either to a privacy
 * modal or to openMainPage, which picks a main-tab route by the stored app type.
 */
package com.zalrivik.price.main.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StatusBarUtils;
import com.velrovex.base.util.StringUtils3;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.apptype.AppApplication;
import app.apptype.AppTypeStore;
import app.galtevik.AssetReader;
import jw.CECAdBatchListBean;
import jw.CECDocumentConfigBean;
import jw.PositionListBean;
import io.reactivex.disposables.Disposable;
import app.cache.TaggedMap;
import com.google.gson.Gson;
import json.RequestParams;
import app.log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import app.route.RouteNavigator;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import io.reactivex.schedulers.Schedulers;
import splashstate.PageStateMachine;
import splashstate.SplashViewModel;
import app.storage.PrefsHelper;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪屏页
 */
@Route(path = "/mainPage/SplashActivity")
public class CECSplashActivity extends CECBaseActivity implements CancelAdapt {

    /**
     * Used as the extra delay in seconds before the countdown value is passed on, so zero adds no
     * wait.
     */
    public static final int INITIAL_VALUE = 0;


    /**
     * 广告管理类
     */
    public PositionListBean propagandaManager = new PositionListBean();

    /**
     * Shared list passed to propagandaManager as the ad positions to request.
     */
    public List<String> propagandaKeys = new ArrayList<>();


    /**
     * 其他页面跳转进来，使用参数传递的url
     */
    public String redirectPageUrl;

    /**
     * Holds the JSON of the last first ad received, and keeps its old value when a later update
     * has no ad.
     */
    public String advertisementJson = "";

    /**
     * Created once in initViewModels; loadPropaganda does nothing while this is null.
     */
    public SplashViewModel viewModel;

    /**
     * Created in onCreate; it must exist before onResume calls advancePageState.
     */
    public PageStateMachine pageState;

    /**
     * 倒计时任务，页面切换后停止
     */
    public Disposable disposable;

    public final void startCountdown() {
        runCountdown();
    }

    /**
     * 运行倒计时任务
     * 每秒计数一次，在倒计时期间检测所有条件
     */
    public final void runCountdown() {
        // Observable.timer emits a single 0L after one second and then completes. With the zero
        // delay and the nine-second take window, onNext runs once at about one second and
        // onComplete follows. Work subscribes on the io scheduler and the callbacks run on the
        // main thread.
        Observable.timer(1, TimeUnit.SECONDS)
                .delay(INITIAL_VALUE, TimeUnit.SECONDS)
                .take(9, TimeUnit.SECONDS) // 9秒后结束
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the field so onNext and onDestroy can cancel the subscription.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick re-checks whether the page may move on; the call returns at
                        // once unless the state is exactly 28.
                        showPrivacyOrProceed();
                        // 如果已切换但任务还在运行，手动停止
                        if (pageState.getState() == 200) {
                            // State 200 means navigation has started, so the subscription is
                            // disposed to stop further callbacks.
                            if (!disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer error takes the same path as a tick, so the page can still
                        // advance.
                        showPrivacyOrProceed();
                    }

                    @Override
                    public void onComplete() {
                        //倒计时结束，进入主包页面
                        pageState.addState(28);
                        Logger.debug(PageStateMachine.getStateName(pageState.getState())+"");
                        // This call proceeds only if getState() now reads 28; otherwise the page
                        // waits for a later call, such as the patch-complete event.
                        showPrivacyOrProceed();
                    }
                });
    }


    //--------------------------------------以下是补丁升级---------------------------------------------

    /** 监听补丁升级结果 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodePushEvent(String event) {
        // Events arrive as plain strings on the main thread, and strings other than the two below
        // are only logged.
        Logger.info("onCodePushEvent:" + event);
        //CodePush检查更新完成
        if ("checkUpdateComplete".equals(event)) {
            // Completion clears the force-update state and the dialog-shown state added in
            // checkAppVersion, then adds 4 and retries proceeding.
            pageState.removeState(2);
            pageState.removeState(1);
            pageState.addState(4); //即时更新补丁完成
            showPrivacyOrProceed();
        } else if ("hasForceUpdate".equals(event)) {
            // A forced update only records state 2 and does not try to proceed.
            pageState.addState(2); //需要强制更新
        }
    }

    /** 监听屏幕字体变化，固定字体大小 */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //重置系统字体为默认样式
        if (newConfig.fontScale != 1){
            // Changing fontScale on the incoming object alone does not change the resources. The
            // application configuration is therefore reset to defaults, which resets every field
            // and not just the scale, and then pushed back with updateConfiguration. For example,
            // a scale of 1.3 returns to 1.
            newConfig.fontScale = 1;
            Resources res = getApplicationContext().getResources();
            if (res == null) {
                return;
            }
            Configuration config = res.getConfiguration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }


    /**
     * 保存报价询价配置
     */
    public static void saveInquiryData(CECDocumentConfigBean bean){
        // A null bean clears the stored config to an empty string but leaves the VIN flag and
        // supplier list as they were.
        if (bean == null) {
            PrefsHelper.INSTANCE.putString("ec_pre_data", "STORAGE_KEY_ALL", "");
            return;
        }

        String jsonStr = new Gson().toJson(bean);
        PrefsHelper.INSTANCE.putString("ec_pre_data", "STORAGE_KEY_ALL", jsonStr);

        // Stored in a separate ec_inquiry_data group from the full JSON.
        PrefsHelper.INSTANCE.putBoolean("ec_inquiry_data", "inquiry_server_vin", bean.getOpenVinOcr());

        // Suppliers are written only when StringUtils3.isNotEmpty accepts them; otherwise the
        // earlier stored list is kept.
        if (StringUtils3.isNotEmpty(bean.getStoreSuppliers())) {
            PrefsHelper.INSTANCE.putString("ec_inquiry_data", "inquiry_quotation_store_supplier", new Gson().toJson(bean.getStoreSuppliers()));
        }
    }

    /**
     * 保存广告
     */
    private void saveAdvertisement(CECAdBatchListBean firstAdvertisement) {
        // Only the first ad is kept, both in advertisementJson and in prefs; any other ads in the
        // batch are dropped.
        if (firstAdvertisement != null && firstAdvertisement.getFirstAd() != null) {
            advertisementJson = new Gson().toJson(firstAdvertisement.getFirstAd());
            PrefsHelper.INSTANCE.putString("ec_pre_data", "STORAGE_KEY_HOME_PAGE_ADVERTISEMENT", advertisementJson);
        } else {
            //不展示首页广告
            PrefsHelper.INSTANCE.putString("ec_pre_data", "STORAGE_KEY_HOME_PAGE_ADVERTISEMENT", "");
        }
    }

    public final void checkAppVersion() {
        // The comparer observes this activity's lifecycle, and its listener is set before the
        // update check begins.
        CECVersionComparer comparer = new CECVersionComparer(this);

        // 显式添加为观察者
        getLifecycle().addObserver(comparer);

        // 设置监听
        comparer.setListener(new CECVersionComparer.UpdateListener() {
            @Override
            public void onDialogShown() {
                // State 1 marks the update dialog as shown; the patch-complete event removes it
                // again.
                pageState.addState(1);
            }

            @Override
            public void onNoUpdate() {
                // 无需操作
            }
        });

        // 检查更新
        comparer.checkUpdateWithDialogGuard(this, true);
    }


    public final void advancePageState() {
        // onResume calls this on every resume, but only a state of -1 runs the setup. setState(0)
        // right after means later resumes skip it.
        if (pageState.getState() == -1) {
            //页面等待加载到页面展示
            pageState.setState(0);

            // The density step adds state 16 itself.
            applyAutoSizeDensity();

            pageState.addState(8);

            // A missing flag counts as true, so the version check runs only when the flag was
            // explicitly stored as false.
            if (PrefsHelper.INSTANCE.getBoolean("ec_core_data", "main_bundle_load_success", true)) {
                //切换到主包加载完成状态
                pageState.addState(4);
            } else {
                //检查最新版本
                checkAppVersion();
            }

            //运行时检查
            startCountdown();
        }
    }

    /**
     * 展示隐私协议或者直接跳转
     */
    public final synchronized void showPrivacyOrProceed() {
        // The method is synchronized, and it returns early for a closing activity or when
        // navigation already began (state 200).
        if (isFinishing() || isDestroyed() || pageState.getState() == 200) return;
        Logger.debug("pageState = "+PageStateMachine.getStateName(pageState.getState())+""+(pageState.getState() == 28));
        // Only a state of exactly 28 proceeds; any other value leaves the page waiting for another
        // call.
        if (pageState.getState() != 28) return;
        //切换进入跳转状态
        pageState.setState(200);

        // The flag defaults to false, so a device with no stored agreement gets the privacy modal.
        if (PrefsHelper.INSTANCE.getBoolean("ec_core_data", "ec_agree_policy", false)) {
            openMainPage();
        } else {
            // The modal receives type 0 and the redirect URL. When the user agrees, the TaggedMap
            // event handled below opens the main page.
            RequestParams params = new RequestParams();
            params.put("type", 0);
            params.put("redirectPageUrl", redirectPageUrl);
            RouteNavigator.performNativeRoute("/user/privatePolicyModal", params.toString());
        }
    }

    /**
     * 隐私协议点击了同意
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap bean) {
        // The tag must match exactly; other tagged maps posted on the bus are ignored.
        if ("privacyPolicyAgree".equals(bean.getTag())) {
            openMainPage();
        }
    }

    @Override
    public void onDestroy() {
        // The timer is stopped so its callbacks cannot run after destruction.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();

        // Matches the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When a launcher MAIN intent starts this screen while it is not the task root, the
        // instance finishes at once. This keeps a second splash from being stacked on a task that
        // is already running.
        if (!isTaskRoot() && intent != null) {
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        // 设置状态栏为沉浸模式
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTransparent(getWindow());
            StatusBarUtils.setLightMode(this, false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //在启动页处理
        Map params = getQueryParams();
        // The redirect URL is read and then removed from the query params; it is later forwarded
        // to the privacy modal or the main tabs.
        if (params != null) {
            redirectPageUrl = (String) params.get("redirectPageUrl");
            removeQueryParam("redirectPageUrl");
        }

        // 初始化状态机
        pageState = new PageStateMachine();

        // initViewModels must run before loadPropaganda, which needs viewModel to be non-null.
        initDeviceId();
        initViewModels();
        initPlaceholder();

        // 加载广告和首页菜单
        loadPropaganda();
        loadHomeMenuAssets();

        // Registered last, after all setup, so events are handled only once pageState exists.
        EventBus.getDefault().register(this);
    }


    public final void initDeviceId() {
        String deviceId;
        // The random default is used only if the key vanished between the contains check and the
        // read.
        if (PrefsHelper.INSTANCE.contains("", "ec_storage_key_device_id")) {
            deviceId = PrefsHelper.INSTANCE.getString("", "ec_storage_key_device_id", UUID.randomUUID().toString().toUpperCase(Locale.getDefault()));
        } else {
            // 生成唯一id
            deviceId = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());

            // 保存GUID到本地
            PrefsHelper.INSTANCE.putString("", "ec_storage_key_device_id", deviceId);
        }
        // The same id is reported to the Bugly crash service on every start.
        CrashReport.setDeviceId(getApplicationContext(), deviceId);
    }

    /**
     * 加载首页菜单
     */
    public final void loadHomeMenuAssets() {
        // Each of the three keys is seeded from its bundled asset file only when absent, so a
        // value already stored is never overwritten here.
        if (!PrefsHelper.INSTANCE.contains("", "STORAGE_KEY_HOME_PAGE_FLOORS")) {
            String homePageFloor = AssetReader.readAsset(this, "floor.json");
            PrefsHelper.INSTANCE.putString("", "STORAGE_KEY_HOME_PAGE_FLOORS", homePageFloor);
        }

        if (!PrefsHelper.INSTANCE.contains("", "STORAGE_KEY_HOME_PAGE_NORMAL_MENU")) {
            String homePageMenu = AssetReader.readAsset(this, "normalmenu.json");
            PrefsHelper.INSTANCE.putString("", "STORAGE_KEY_HOME_PAGE_NORMAL_MENU", homePageMenu);
        }

        if (!PrefsHelper.INSTANCE.contains("", "STORAGE_KEY_HOME_PAGE_SMALLVERSION_MENU")) {
            String smallVersionMenu = AssetReader.readAsset(this, "smallmenu.json");
            PrefsHelper.INSTANCE.putString("", "STORAGE_KEY_HOME_PAGE_SMALLVERSION_MENU", smallVersionMenu);
        }
    }


    public final void applyAutoSizeDensity() {

        try {
            // State 16 is added before the conversion, so it is recorded even if the conversion
            // throws; exceptions are only logged.
            pageState.addState(16);
            // Both the activity's resources and the application's resources are converted.
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
            AutoSizeCompat.autoConvertDensityOfGlobal(AppApplication.getInstance().getResources());
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }

    }

    public final void initViewModels() {
        // The null guard keeps the observers from being attached twice; both observers use this
        // activity as the lifecycle owner.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            viewModel.getDocumentConfig().observe(this, CECSplashActivity::saveInquiryData);
            viewModel.getAdvertisement().observe(this, this::saveAdvertisement);
        }
    }

    public final void initPlaceholder() {
    }


    /**
     * 加载广告
     */
    public final void loadPropaganda() {
        // Ads are requested only for launcher starts. Each call appends another "PROPAGANDA" entry
        // to the shared key list.
        if (viewModel != null && isOpenedByLaunch()) {
            propagandaKeys.add("PROPAGANDA");
            propagandaManager.setPositions(propagandaKeys);
            viewModel.loadAdvertisement(propagandaManager);
        }
    }


    /**
     * Whether the launcher started this screen (the app's launch), not a route or link.
     */
    public final boolean isOpenedByLaunch() {
        // Only the action is checked, not the launcher category; a null intent counts as not
        // launched.
        Intent intent = getIntent();
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    /**
     * 打开下一个页面
     */
    public final void openMainPage() {
        // Starts that did not come from the launcher go to the login route and finish immediately.
        if (isOpenedByLaunch()) {
            RequestParams params = new RequestParams();
            params.put("redirectPageUrl", redirectPageUrl);
            // Example: with no stored type the value is -1, so 1 is stored and the first main-tab
            // route opens. Any value other than 1 opens the second route.
            int currentAppType = AppTypeStore.INSTANCE.getAppTypeOrDefault(-1);
            if (currentAppType == -1){
                currentAppType = 1;
                AppTypeStore.INSTANCE.setAppType(currentAppType);
            }
            if (currentAppType == 1) {
                RouteNavigator.openMainTabsWithCallback(params.toString(), new NavCallback() {
                    // The splash finishes only when the route arrives, so it stays visible until
                    // then.
                    @Override
                    public void onArrival(Postcard routeBuilder) {
                        finish();
                    }
                });
            } else {
                RouteNavigator.openMainTabs2WithCallback(params.toString(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard routeBuilder) {
                        finish();
                    }
                });
            }
        } else{
            //没有登录
            RouteNavigator.openLoginAgain();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; advancePageState itself ensures the setup runs only from state
        // -1.
        advancePageState();
    }

    /** 屏蔽返回键 */
    @Override
    public void onBackPressed() {
    }
}
