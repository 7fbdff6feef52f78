/*
 * Shows a full-screen dialog that replays the last ad saved in preferences as JSON. When the view
 * is created, the saved AdBean is parsed. If one exists, its image is loaded from cache or network
 * and a three-second countdown starts. The countdown updates the skip label, calls trackAdEvent
 * once for exposure and then dismisses the dialog. Tapping the image follows the ad link and
 * tracks a click; tapping the label stops the timer and closes the dialog. If nothing is saved, no
 * timer starts. On destroy, a dismiss event is sent at once and again 200 ms later.
 */
package com.zalrivik.price.main.widget;

import app.route.RouteNavigator;
import app.route.EventUrlHelper;
import app.log.Logger;
import app.storage.PrefsHelper;
import app.apptype.AppApplication;
import app.apptype.UserSession;
import com.velrovex.base.util.DeviceUtils;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.zalrivik.price.R;

import filecache.FileCacheUtils;

import androidx.core.text.HtmlCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jw.AdBean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import json.RequestParams;

public class AdvertisementFragment extends DialogFragment {

    private TextView timeLeftView;
    private ImageView adImage;
    /**
     * Keeps exposure tracking to once per fragment instance. It is never reset.
     */
    private boolean exposureReported = false; // 曝光是否已上报

    public static AdvertisementFragment newInstance() {
        return new AdvertisementFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cec_advertisement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adImage = view.findViewById(R.id.iv_ad);
        timeLeftView = view.findViewById(R.id.time_left);
        // An empty result, whether nothing is saved or the default is used, skips the ad entirely.
        String historyString = PrefsHelper.INSTANCE.getString("ec_pre_data", "STORAGE_KEY_HOME_PAGE_ADVERTISEMENT", "");
        if (!TextUtils.isEmpty(historyString)) {
            AdBean historyAdBean = null;
            try {
                historyAdBean = new Gson().fromJson(historyString, AdBean.class);
            } catch (JsonParseException e) {
                // A stored ad that fails to parse is treated as no stored ad.
                historyAdBean = null;
            }
            if (historyAdBean != null) {
                Logger.debug("本地有缓存历史广告页，先预加载此页面");
                showAd(historyAdBean, view);
            }
        }
    }

    private void showAd(AdBean adBean, View view) {
        loadCacheOrDownloadImage(adBean, view);
        // Runs for 3000 ms in total and ticks about every 200 ms.
        CountDownTimer timer = new CountDownTimer(3000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time to the nearest second. For example, 2600 ms gives 2.6
                // + 0.5, which truncates to 3, and 1400 ms gives 1. So "1" shows from about 1500
                // ms down to 500 ms left.
                String time = String.valueOf((int) (millisUntilFinished / 1000d + 0.5));
                timeLeftView.setText(HtmlCompat.fromHtml(
                        String.format(Locale.getDefault(), "<font color = \"#ffffff\"><big>%s </big></font> <font color = \"#fefefe\">%s</font>",
                                time,
                                view.getContext().getString(R.string.skip)), 0));
                //监测广告曝光
                if (time.equals("1") && !exposureReported) { // 检查标志变量
                    // 广告曝光埋点
                    trackAdEvent(adBean, "AdMediaExposure");
                    exposureReported = true; // 标记已上报

                }
            }

            @Override
            public void onFinish() {

                // The timer can fire after the host has saved its state, where a plain dismiss
                // would throw.
                dismissAllowingStateLoss();
            }
        }.start();

        // 广告跳转
        adImage.setOnClickListener(v -> onAdClick(adBean, v));
        // 跳过广告
        timeLeftView.setOnClickListener(v -> onSkipClick(timer, v));
    }


    private void loadCacheOrDownloadImage(AdBean historyAdBean, View view) {
        String displayContentLink = historyAdBean.getDisplayContentlink();
        if (!TextUtils.isEmpty(displayContentLink)) {

            // The cache file only decides which load to use. With onlyRetrieveFromCache, Glide
            // never reaches the network on that path.
            File file = FileCacheUtils.getCacheFile(displayContentLink, view.getContext().getCacheDir());
            if (file != null && file.exists()) {
                Glide.with(view.getContext())
                        .asDrawable()
                        .load(displayContentLink)
                        .onlyRetrieveFromCache(true)
                        .into(adImage);
                Logger.debug("loadCacheOrDownloadImage: 从本地中拉取图片");
            } else {
                Glide.with(view.getContext()).load(displayContentLink).into(adImage);
                Logger.debug("loadCacheOrDownloadImage: 从网络中拉取图片");
            }
        }
    }

    private void onAdClick(AdBean adBean, View v) {

        String actionUrl = adBean.getPicLink();
        // An empty link or one ending in "rn/Tabs" just closes the dialog, with no routing and no
        // click tracking.
        if (TextUtils.isEmpty(actionUrl)) {
            dismiss();
            return;
        }
        if (actionUrl != null && actionUrl.endsWith("rn/Tabs")) {
            dismiss();
            return;
        }
        // Routing happens before the click is tracked and the dialog is dismissed.
        RouteNavigator.handleRouteUri(Uri.parse(actionUrl), false);
        trackAdEvent(adBean, "AdMediaClick");
        dismiss();

    }


    private void onSkipClick(CountDownTimer timer, View v) {
        //取消计时器
        timer.cancel();
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new HashMap<String, Object>().put("SensorAlert", true);
        EventUrlHelper.performEvent("HOME_AD_DISMISS", "");
        // A Handler built with no arguments uses the current thread's looper. Here that is the
        // thread running onDestroy, which posts a second dismiss event 200 ms later.
        new Handler().postDelayed(AdvertisementFragment::reportAdDismiss, 200);
    }

    // 广告关闭消息上报方法
    private static void reportAdDismiss() {
        EventUrlHelper.performEvent("HOME_AD_DISMISS", "");
    }

    private void trackAdEvent(AdBean adBean, String eventName) {
        Map<String, Object> track = new ArrayMap<>();
        RequestParams requestParams = new RequestParams();
        requestParams.addProperty("parts_name", adBean.getName());
        // A null ad id is stored as an empty string.
        track.put("ad_id", adBean.getId() != null ? adBean.getId() : ""); //广告ID
        //广告位ID
        track.put("ad_location_id", "100110004001004");
        //广告位坑位ID
        track.put("ad_location_position_id", "100110004001004");
        //其他埋点参数
        track.put("extraProperties", requestParams.toString());
        //business_analysis_version 业务埋点版本号
        track.put("business_analysis_version", "A001");
        //display_end 显示终端
        track.put("display_end", DeviceUtils.isHuawei() ? "HarmonyOS" : "Android");
        //collect_time 采集时间
        track.put("collect_time", System.currentTimeMillis());
        // repair_shop_id is added only when user info loads and has a garage company id.
        if (UserSession.loadUserInfo() != null && (UserSession.loadUserInfo().getGarageCompanyId() != null)) {
            track.put("repair_shop_id", UserSession.loadUserInfo().getGarageCompanyId());
        }

        track.put("app_version", DeviceUtils.getVersionCode(AppApplication.getInstance()));
    }
}
