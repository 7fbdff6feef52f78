/*
 * Singleton that keeps one AMapLocationClient per LocationCallback and starts it, or, when device
 * location is off, first shows a non-cancelable dialog. While that dialog is up, the client waits
 * in locationClient and a providers-changed receiver is registered; the client starts once
 * location turns on, or at once if the user picks the negative button. stopLocation tears a
 * callback's client down and, if that client was the waiting one, also drops the receiver and the
 * dialog. init must run before any other method, since it creates the map, the flag and the
 * location manager.
 */
package app.location;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.dialog2.DialogBuilder;

/**
 * 定位帮助类
 */
public class LocationHelper {
    public static LocationHelper instance;
    public Dialog dialog;
    public Context context;
    public AMapLocationClient locationClient;
    public LocationManager locationManager;
    /**
     * Tracks whether providersReceiver is registered, so repeated calls neither register it twice
     * nor unregister it when it is not registered, which Android rejects with an exception.
     */
    public AtomicBoolean receiverRegistered;
    /**
     * Keyed by callback, so a second request with the same callback reuses its client instead of
     * building another; entries leave only through stopLocation.
     */
    public Map<LocationCallback, AMapLocationClient> clientMap;

    /**
     * Creates the instance lazily; synchronized so two threads cannot each build one.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 初始化定位
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // This context builds every client, registers the receiver and opens settings; the
        // contexts passed to later methods serve only to show the dialog.
        this.context = context;
        receiverRegistered = new AtomicBoolean(false);
        clientMap = new HashMap<>(8);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 检查是否开启定位
     *
     * @return 是否开启了定位
     */
    public final boolean isLocationEnabled() {
        // From API 28 the system-wide location switch is read directly; below that, location
        // counts as on if either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        }
    }

    /**
     * 注册定位提供器广播接收器
     */
    public final void registerProvidersReceiver() {
        if (!receiverRegistered.get()) {
            context.registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            receiverRegistered.set(true);
        }
    }

    /**
     * 创建一个定位提供器广播接收器
     */
    public BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no waiting client there is nothing to start, so the receiver stops listening.
            if (context == null || locationClient == null) {
                unregisterProvidersReceiver();
                return;
            }
            // If location is still off, the receiver stays registered and waits for the next
            // providers change.
            if (isLocationEnabled()) {
                unregisterProvidersReceiver();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Clearing locationClient after starting it keeps stopLocation and later
                // broadcasts from treating it as still waiting.
                locationClient.startLocation();
                locationClient = null;
            }
        }
    };

    /**
     * 注销定位提供器广播接收器
     */
    public final void unregisterProvidersReceiver() {
        if (receiverRegistered.get()) {
            context.unregisterReceiver(providersReceiver);
            receiverRegistered.set(false);
        }
    }

    /**
     * 对话框取消按钮点击事件：不去设置，直接开始定位
     *
     * @param client 高德地图定位客户端
     * @param dialog 对话框
     * @param which  选择下标
     */
    private void onEnableLocationConfirmed(AMapLocationClient client, DialogInterface dialog, int which) {
        // Starts the client even though location is off, then undoes the waiting state that
        // showEnableLocationDialog set up.
        dialog.dismiss();
        client.startLocation();
        locationClient = null;
        unregisterProvidersReceiver();
    }

    /**
     * 打开手机设置定位服务页面
     *
     * @param dialog 对话框
     * @param which  选择下标
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        try {
            // The flag is needed because the init context need not be an Activity; the dialog
            // stays open, and providersReceiver dismisses it once location turns on.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示打开手机定位的对话框
     *
     * @param client   高德地图定位客户端
     * @param callback 定位回调
     * @param context  显示对话框的上下文
     */
    public final void showEnableLocationDialog(AMapLocationClient client, LocationCallback callback, Context context) {
        try {
            // Recorded as waiting before the dialog appears, so providersReceiver can start it if
            // the user enables location from settings.
            locationClient = client;
            registerProvidersReceiver();
            DialogBuilder builder = new DialogBuilder(context);
            // Without cancel, the dialog closes only through its negative button, the receiver, or
            // stopLocation.
            builder.setCancelable(false);
            builder.setMessage("定位服务未打开，无法定位");
            builder.setNegativeButton(LocationResourceIds.NEGATIVE_BUTTON_TEXT, (dialog, which) -> onEnableLocationConfirmed(client, dialog, which));
            builder.setPositiveButton("去设置", this::openLocationSettings);
            dialog = builder.create();
            dialog.show();
        } catch (Exception exception) {
            Log.e("CECLocationHelper", exception.getMessage());
            // If building or showing the dialog throws, the callback instead gets error code 2
            // with the same message.
            callback.onLocationResult(new LocationResult(2, "定位服务未打开，无法定位"));
        }
    }

    /**
     * 开始定位
     *
     * @param callback 定位回调
     * @param option   定位选项
     * @param context  定位用户所属上下文
     */
    public final void startLocationWithOption(LocationCallback callback, AMapLocationClientOption option, Context context) {
        // The option is applied only when a client is first created; a later call for the same
        // callback with a different option keeps the first one.
        AMapLocationClient client = clientMap.containsKey(callback) ? clientMap.get(callback) : null;
        if (client == null) {
            client = new AMapLocationClient(this.context);
            client.setLocationOption(option);
            client.setLocationListener(callback);
            clientMap.put(callback, client);
        }
        if (isLocationEnabled()) {
            client.startLocation();
        } else {
            // The client is not started here; the dialog's negative button or providersReceiver
            // starts it later.
            showEnableLocationDialog(client, callback, context);
        }
    }

    /**
     * 开始定位
     *
     * @param callback 定位回调
     * @param context  定位用户所属上下文
     */
    public void requestLocation(LocationCallback callback, Context context) {
        // Sign-in purpose and a 20-second HTTP timeout.
        AMapLocationClientOption defaultOption = LocationOptionsFactory.createDefaultOption();
        startLocationWithOption(callback, defaultOption, context);
    }

    /**
     * 停止定位
     *
     * @param callback 定位结果回调器
     */
    public void stopLocation(LocationCallback callback) {
        if (clientMap.containsKey(callback)) {
            AMapLocationClient locationClient = clientMap.remove(callback);
            if (locationClient != null) {
                // If this client is the one waiting on the dialog, the receiver and dialog go too,
                // so a later providers change cannot start a destroyed client.
                if (locationClient == this.locationClient) {
                    this.locationClient = null;
                    unregisterProvidersReceiver();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                // With its map entry removed, the next request for this callback builds a new
                // client.
                locationClient.stopLocation();
                locationClient.onDestroy();
            }
        }
    }
}
