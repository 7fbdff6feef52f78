/*
 * Drives the VIN inquiry home screen, where a VIN is typed, scanned or picked from history and
 * then checked, matched to a car model, checked for required pictures and finally sent to the
 * inquiry page or returned to a caller. Control moves through view-model calls and their LiveData
 * observers in this order: loadVinInfo, checkAllowed, onVinAllowed, startInquiry (with a quota
 * check for unauthenticated users), loadVinBrands, onVinBrandsResult, selectBrand,
 * processBrandSelection, submitVinQuery and onNameplateResult. These steps share vinCode,
 * vinImagePath and nameplatePath, plus the VIN-keyed brandListMap and selectIndexMap. The
 * pending-inquiry fields carry a candidate from onVinLookupResult to onNameplateResult. Dialog
 * choices come back through onResult by request code, and VIN changes reach other instances as
 * "updateVin" tagged maps handled in onEvent.
 */
package com.velrovex.inquiry.publish;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.DensityUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord;
import com.velrovex.inquiry.publish.adapter.CECInquiryHistoryAdapter;
import com.velrovex.inquiry.publish.bean.CECAdvertisementItem;
import com.velrovex.inquiry.publish.bean.CECAdvertisementResult;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryDemoBean;
import com.velrovex.inquiry.publish.bean.CECInquiryDemoHeader;
import com.velrovex.inquiry.publish.bean.CECInquiryDemoList;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryBean;
import com.velrovex.inquiry.publish.bean.CECInquiryHistoryHeader;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.dialog.CECInquiryAttestationDialog;
import com.velrovex.inquiry.publish.widget.CECInquiryRewardPointView;
import com.velrovex.inquiry.publish.widget.CECInquiryScanVinBar;
import com.velrovex.inquiry.publish.widget.CECInquiryTitleBar;
import com.velrovex.platform.exposure.view.ExposureLayout;
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog;
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import app.inquiry.auth.CECInquiryAuthViewModel;
import parts.basket.PartsBasketStore;
import app.callback.Callback2;
import app.dialog2.DialogBuilder;
import app.inquiry.model.InquiryPublishRequest;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.exposure2.ExposureManager;
import app.inquiry.ui.HistoryItemDecoration;
import app.inquiry.ui.InquiryDialogs;
import app.inquiry.ui.InquiryDraftCache;
import app.inquiry10.InquiryViewModel;
import listener.SimpleTextWatcher;
import listener.ViewClickListener;
import app.log.Logger;
import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;
import app.network.response.BaseResponse;
import app.ocr2.OcrViewModel;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionUtils;
import car.picture.CarPictureRecord;
import car.picture.MatchDraftBean;
import res.R;
import app.route.RouteNavigator;
import app.inquiry5.InquiryServiceDelegate;
import app.apptype.UserSession;
import app.storage.PrefsHelper;
import inquiry.tracking.InquiryNavigator;
import inquiry.tracking.SensorsInquiryTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.bootstrap.ModuleRegistry;

/**
 * 询价首页：输入或扫描 VIN、匹配车型并发起询价，同时展示询价历史、询价示例、广告和奖励积分。
 */
@Route(path = "/inquiry/newInquiryMain")
public class CECInquiryHomeActivity extends CECBaseActivity implements Callback2 {

    // ─────────────────────────────────────────────────────────────────────────
    // 常量
    // ─────────────────────────────────────────────────────────────────────────

    /** 首次进入询价页引导浮层所用的 SharedPreferences 文件名 */
    private static final String PREF_NAME = "ec_inquiry_data";
    /** 首次进入询价页引导浮层的 SharedPreferences key */
    private static final String KEY_FIRST_USE = "inquiry_is_first_time_use_inquiry";

    // ─────────────────────────────────────────────────────────────────────────
    // UI 控件
    // ─────────────────────────────────────────────────────────────────────────

    /** VIN 扫码/输入条：包含 VIN 输入框、扫一扫按钮 */
    public CECInquiryScanVinBar scanVinBar;
    /** 自定义 VIN 键盘容器 */
    public LinearLayout keyboardContainer;
    /** 提交/询价按钮 */
    public AppCompatButton submitButton;
    /** 标题栏 */
    public CECInquiryTitleBar titleBar;
    /** 点击后隐藏键盘的区域 */
    public RelativeLayout hintContainer;
    /** VIN 图片预览 */
    public CECImageUrlView vinImageView;
    /** 删除 VIN 图片按钮 */
    public AppCompatImageView clearImageButton;

    /** 引导浮层上箭头的闪烁动画 */
    public ObjectAnimator guideAnimatorOne;
    /** 引导浮层下箭头的闪烁动画 */
    public ObjectAnimator guideAnimatorTwo;
    /** 首次进入询价页的引导浮层 */
    private PopupWindow guidePopupWindow;

    // ─────────────────────────────────────────────────────────────────────────
    // ViewModel
    // ─────────────────────────────────────────────────────────────────────────

    /** 询价主 ViewModel */
    public InquiryViewModel inquiryViewModel;

    /** 获取车型所需图片清单的 ViewModel */
    public OcrViewModel vinViewModel;

    // ─────────────────────────────────────────────────────────────────────────
    // 历史记录
    // ─────────────────────────────────────────────────────────────────────────

    /** 询价历史列表 */
    public CECRecyclerView recyclerView;

    /** 询价历史与示例列表的适配器 */
    public CECInquiryHistoryAdapter historyAdapter;

    /** 进入询价页时，走配额校验的 ViewModel（获取剩余询价次数） */
    public CECInquiryAuthViewModel timesViewModel;

    /**
     * Quota panel, shown only for unauthenticated users; remainTimesText holds the HTML-formatted
     * remaining count and authButtonView opens the qualification flow with the last known
     * authentication status.
     */
    public View inquiryTimesLayout;
    public TextView remainTimesText;
    public View authButtonView;

    // ─────────────────────────────────────────────────────────────────────────
    // VIN 状态
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 当前请求的 VIN 码。
     * volatile：buildVinInfoText 在 IO 线程中写入。
     */
    public volatile String vinCode;
    /** VIN 图片的本地文件路径 */
    public String vinImagePath;
    /** 铭牌图片的 OSS 路径 */
    public String nameplatePath;

    /** 广告轮播 Banner */
    public Banner adBanner;

    /** 广告曝光容器 */
    public ExposureLayout exposureLayout;

    /** 询价奖励积分展示面板 */
    public CECInquiryRewardPointView rewardPointView;

    /** 询价历史与询价示例合并后的列表数据 */
    public List<MultiItemEntity> listItems;

    // ─────────────────────────────────────────────────────────────────────────
    // VIN 识别状态
    // ─────────────────────────────────────────────────────────────────────────

    /** 是否自动识别：为 true 时直接使用传入的 VIN 码发起识别 */
    public boolean autoRecognize;

    /** 询价历史数据 */
    public CECInquiryHistoryBean historyBean;

    /**
     * Last example list passed to showDemoList; the list the adapter actually shows is the merged
     * listItems.
     */
    public CECInquiryDemoList demoList;

    /**
     * 用户在历史记录列表中点击选择的一条记录。
     * 选中后会把该记录的 VIN 填入输入框，并清空 VIN 图片。
     */
    public CECInquiryHistoryBean.RecordsBean selectedRecord;

    // ─────────────────────────────────────────────────────────────────────────
    // VIN 批量匹配
    // ─────────────────────────────────────────────────────────────────────────

    /** VIN → 候选车型列表的缓存，等用户选定车型后再取值 */
    public final HashMap<String, ArrayList<CECInquiryVINCarBrandBean>> brandListMap = new HashMap<>();

    /** VIN → 用户选中车型索引的缓存，与 brandListMap 配合使用 */
    public final HashMap<String, Integer> selectIndexMap = new HashMap<>();

    // ─────────────────────────────────────────────────────────────────────────
    // VIN 输入状态
    // ─────────────────────────────────────────────────────────────────────────

    /** VIN 码最小有效长度 */
    public int minVinLength = 10;

    /**
     * 进入询价页的来源标识：
     * <ul>
     *   <li>"inquiry"（默认）</li>
     *   <li>"carModelConfirm"</li>
     *   <li>"addAccessory"</li>
     * </ul>
     */
    public String fromPage = "inquiry";

    /** 是否由历史记录触发识别：为 true 时按记录中的品牌匹配车型 */
    public boolean fromVinRecognize = false;

    /**
     * Read from the "isOcrRecognize" intent extra. In carModelConfirm mode it lets
     * onNameplateResult open the inquiry directly when no more pictures are needed. It also
     * decides whether a preset VIN may trigger the 17-character auto lookup.
     */
    public boolean isOcrRecognize = false;

    /**
     * 为 false 时，程序填入的 VIN 不会触发自动识别；
     * 每次文本变化后恢复为 true。
     */
    public boolean vinEditable = true;
    /**
     * Set from the intent or the scan result; when it equals "handleInput", selectBrand skips
     * trackVinQuery.
     */
    public String inputType;

    /** onStop 时是否需要重新填入 VIN 和 VIN 图片 */
    public boolean needRefreshOnStop = false;

    /** 是否有待确认的车型信息 */
    public boolean hasPendingInquiry = false;

    /** 待确认的候选车型 */
    public CECInquiryVINCarBrandBean pendingBean = null;

    /** 待确认候选车型在列表中的索引 */
    public int pendingIndex = 0;

    /** 待确认车型的提示文本，展示在确认弹窗中 */
    public String pendingInfo = "";

    /** 为 "Inquiry" 时，获取到剩余询价次数后继续发起车型查询 */
    public String pageSource = null;

    /** 业务来源：为 "ProductSearch" 时上报埋点 */
    public String origin = null;

    /** 关键词类型（origin 为 "ProductSearch" 时上报） */
    public String keywordType = null;

    /**
     * 从询价草稿中构建车型信息的展示文本：
     * 格式为"车型：XXX\nVIN码：XXX"，
     * 优先显示销售车型名，其次品牌名。
     *
     * @param bean 车型信息 bean
     * @param i    未使用
     * @return 格式化的展示文本，没有草稿时返回空字符串
     */
    private String buildVinInfoText(CECInquiryVINCarBrandBean bean, Integer i) throws Exception {
        // 只有从"询价"页面进入时才需要展示车型信息
        if (!"inquiry".equals(fromPage)) {
            // An empty result makes processBrandSelection skip the draft path and fall back to the
            // parts-basket check.
            return "";
        }
        String vinCode = bean.getVinCode();
        String brandName = bean.getModel();

        // The draft cache is keyed by VIN plus model, so both must be present to look one up.
        if (TextUtils.isEmpty(vinCode) || TextUtils.isEmpty(brandName)) {
            return "";
        }

        // Runs on an IO thread, because selectBrand calls this method inside map() after
        // subscribeOn(Schedulers.io()).
        InquiryPublishRequest params = InquiryDraftCache.INSTANCE.loadDraft(vinCode,
                brandName);
        if (params == null) {
            return "";
        }

        // A draft without a selected car brand produces no text and is treated as if no draft
        // existed.
        CECInquiryVINCarBrandBean subBean =
                params.getInquiryParamsBean().getSelectedCarBrandCode();
        if (subBean == null) {
            return "";
        }

        // 优先用销售车型名，其次品牌名
        String carName = TextUtils.isEmpty(subBean.getSaleModelName())
                ? subBean.getCarBrandName()
                : subBean.getSaleModelName();

        // Side effect: the activity's current VIN and image path are replaced with the draft's
        // values, which is why vinCode is volatile.
        this.vinCode = params.getInquiryParamsBean().getVin();
        this.vinImagePath = params.getInquiryParamsBean().getVinImagePath();

        // Two lines joined by a newline; for example, sale model "A4L" gives "车型：A4L" followed by
        // "VIN码：" and the draft brand's VIN.
        return String.format("车型：%s\nVIN码：%s", carName, subBean.getVinCode());
    }

    /**
     * 处理 {@link #buildVinInfoText} 的结果：
     * 有草稿信息时交给 ViewModel 处理；否则检查配件篮记录，有记录时弹窗确认，没有则直接查询车型所需图片。
     *
     * @param bean      用户选中的车型
     * @param index     候选列表中的索引
     * @param vinResult {@link #buildVinInfoText} 生成的文本
     */
    private void processBrandSelection(CECInquiryVINCarBrandBean bean, int index, String vinResult) throws Exception {
        // Non-empty text means a saved draft matched this VIN and model, so loading is hidden and
        // the view model's checkAccident receives the bean, index and text instead of starting a
        // picture query here.
        if (!TextUtils.isEmpty(vinResult)) {
            hideLoading();
            inquiryViewModel.checkAccident(bean, index, vinResult);
            return;
        }

        // 查询配件篮中是否有该 VIN 的 EPC 记录
        String vinCode = bean.getVinCode();
        String brandName = bean.getModel();
        // Only a basket record whose item list is non-empty triggers the confirmation dialog; a
        // record with no items is treated like no record.
        CECEpcRecord record = PartsBasketStore.INSTANCE.getRecord(vinCode, brandName);
        if (record != null && StringUtils3.isNotEmpty(record.getItems())) {
            hideLoading();
            // 优先销售车型名，其次 EPC 车型名，最后品牌名
            final String carName;
            // Name fallback order is sale model, then EPC model, then brand; for example, an empty
            // sale name and the EPC name "X" give "X".
            if (!TextUtils.isEmpty(bean.getSaleModelName())) {
                carName = bean.getSaleModelName();
            } else if (!TextUtils.isEmpty(bean.getEpcModelName())) {
                carName = bean.getEpcModelName();
            } else {
                carName = bean.getCarBrandName();
            }
            String tip = String.format("车型：%s\nVIN码：%s", carName, vinCode);
            // The user either publishes from the basket record or discards it and continues with
            // the picture query.
            showEpcConfirmDialog(bean, index, tip, record);
        } else {
            // No draft and no basket items, so the flow goes straight to fetching the pictures
            // this model needs.
            submitVinQuery(bean, index);
        }
    }

    /**
     * Observer of the quota LiveData registered in initTimesViewModel; a null value only stops the
     * loading indicator.
     */
    private void onInquiryTimesLoaded(CECInquiryTimesBean bean) {
        hideLoading();
        if (bean == null) {
            return;
        }
        updateInquiryTimesUi(bean);

        // Only a request made by startInquiry (pageSource "Inquiry") continues to the brand
        // lookup, and only while quota remains; the initial request from loadInitialData just
        // updates the panel.
        if (bean.getRemainInquiryTimes() > 0 && "Inquiry".equals(pageSource)) {
            inquiryViewModel.loadVinBrands(vinCode);
        }
    }

    /**
     * The basket record is deleted before publishing from it, so the same VIN and model will not
     * raise this dialog again.
     */
    private void onEpcRecordConfirmed(String vinCode, String brandName, CECEpcRecord epcRecord,
            DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        PartsBasketStore.INSTANCE.deleteRecord(vinCode, brandName);
        InquiryDraftCache.INSTANCE.publishFromEpc(this, epcRecord);
    }

    /**
     * Declining also deletes the record, then continues with the normal picture query for the same
     * candidate and index.
     */
    private void onEpcRecordDeclined(String vinCode, String brandName, CECInquiryVINCarBrandBean bean, int index,
            DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        PartsBasketStore.INSTANCE.deleteRecord(vinCode, brandName);
        submitVinQuery(bean, index);
    }

    /**
     * Static banner callback; the cast holds because the banner adapter is built only from
     * CECAdvertisementItem lists.
     */
    public static void onAdBannerClick(Object data, int position) {
        CECAdvertisementItem adItem = (CECAdvertisementItem) data;
        // Links are routed only when non-empty, and the click is tracked only when both id and
        // name are non-null, so an item may do either, both or neither.
        if (!TextUtils.isEmpty(adItem.getPicLink())) {
            RouteNavigator.handleRouteUri(Uri.parse(adItem.getPicLink()), false);
        }
        if (adItem.getId() != null && adItem.getName() != null) {
            SensorsInquiryTracker.INSTANCE.trackAdMediaClick(adItem.getId(), adItem.getName());
        }
    }

    /**
     * Positive answer of the VIN confirmation dialog: opens page 1025 with the VIN and model.
     * needRefreshOnStop makes onStop rewrite the VIN text and image when this screen goes into the
     * background.
     */
    private void onVinCarModelRequested(CECInquiryVINCarBrandBean bean, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // 标记 onStop 时需要重置 VIN 输入框文本
        needRefreshOnStop = true;

        String vinCode = bean.getVinCode();
        String brandName = bean.getModel();

        Bundle bundle = new Bundle();
        bundle.putString("vin", vinCode);
        bundle.putString("model", brandName);
        InquiryServiceDelegate.getInstance().openPage(1025, bundle);
    }

    /**
     * Negative answer: the VIN is confirmed for this model through the service delegate, then the
     * picture query continues with the same index.
     */
    private void onVinSaveAndQuery(CECInquiryVINCarBrandBean bean, int index, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        String vinCode = bean.getVinCode();
        String brandName = bean.getModel();

        InquiryServiceDelegate.getInstance().confirmVin(vinCode, brandName);

        // 继续提交车型查询
        submitVinQuery(bean, index);
    }

    /**
     * Called through scanVinBar.post so the VIN input has been laid out and its window location is
     * valid.
     */
    private void showGuidePopup(View popupView, PopupWindow popupWindow) {
        ViewGroup cloudBackground = (FlexboxLayout) popupView.findViewById(R.id.fl_guide);
        ImageView upArrow = popupView.findViewById(R.id.iv_guide_arrow_up);
        ImageView downArrow = popupView.findViewById(R.id.iv_guide_arrow_down);

        // 显示弹窗
        popupWindow.showAtLocation(popupView, 0, 0, 0);

        // 获取输入框在窗口中的位置来定位提示气泡
        int[] location = new int[2];
        // Only location[1], the vertical position, is used to place the bubble.
        scanVinBar.getVinInput().getLocationInWindow(location);

        ViewGroup.LayoutParams bgParams = cloudBackground.getLayoutParams();
        if (bgParams instanceof RelativeLayout.LayoutParams) {
            // 将气泡定位到输入框上方
            ((RelativeLayout.LayoutParams) bgParams).topMargin = (int) (location[1] - DensityUtil.dp2px(this, 12.0F));
            cloudBackground.setLayoutParams(bgParams);
        }

        // 上箭头闪烁动画，结束或取消后点击浮层即可关闭
        guideAnimatorOne = ObjectAnimator
                .ofFloat(upArrow, "alpha", new float[]{1.0F, 0.0F})
                .setDuration(300L);
        guideAnimatorOne.setRepeatMode(2);  // REVERSE 模式：正向渐隐后反向渐显
        // Five repeats mean six 300ms passes, so each arrow blinks for about 1800ms.
        guideAnimatorOne.setRepeatCount(5);
        // Only the up arrow's animator gets the listener, so the overlay becomes tap-to-dismiss
        // once this animation ends or is cancelled.
        guideAnimatorOne.addListener(new PopupDismissAnimatorListener(this, popupView, popupWindow));
        guideAnimatorOne.start();

        // 下箭头同步播放相同动画
        guideAnimatorTwo = ObjectAnimator
                .ofFloat(downArrow, "alpha", new float[]{1.0F, 0.0F})
                .setDuration(300L);
        guideAnimatorTwo.setRepeatMode(2);
        guideAnimatorTwo.setRepeatCount(5);
        // The down arrow uses the same duration and repeat settings without a listener, so it ends
        // together with the up arrow and does not affect dismissal.
        guideAnimatorTwo.start();
    }

    /**
     * Stores a candidate that waits for the picture-demand result; onNameplateResult consumes it,
     * and clearPendingInquiry (also run in onStop) discards it.
     */
    public final void setPendingInquiry(CECInquiryVINCarBrandBean bean, int i, String info) {
        hasPendingInquiry = true;
        pendingBean = bean;
        pendingIndex = i;
        pendingInfo = info;
    }

    /**
     * Setting vinEditable to false stops the text watcher from starting a lookup when programmatic
     * text is 17 characters long; the watcher sets the flag back to true after this one change.
     */
    public final void setVinText(String vinStr, boolean show) {
        vinEditable = false;
        scanVinBar.getVinInput().setText(vinStr);
        // Puts the cursor at the end; a null VIN puts it at position 0.
        scanVinBar.getVinInput().setSelection(vinStr == null ? 0 : vinStr.length());
        // show=false 保持当前键盘状态，show=true 强制显示键盘
        keyboardContainer.setVisibility(!show ? keyboardContainer.getVisibility() : View.VISIBLE);
    }

    /**
     * Like setVinText, except the caller decides whether this programmatic text may trigger the
     * 17-character auto lookup.
     */
    public final void setVinTextWithEditable(String vinStr, boolean show, boolean editable) {
        vinEditable = editable;
        scanVinBar.getVinInput().setText(vinStr);
        scanVinBar.getVinInput().setSelection(vinStr == null ? 0 : vinStr.length());
        keyboardContainer.setVisibility(!show ? keyboardContainer.getVisibility() : View.VISIBLE);
    }

    /**
     * Not cancelable, so the user must choose between publishing from the basket record and
     * continuing the VIN query; both choices delete the record.
     */
    public final void showEpcConfirmDialog(final CECInquiryVINCarBrandBean bean, final int index, String tip, final CECEpcRecord epcRecord) {
        final String vinCode = bean.getVinCode();
        final String brandName = bean.getModel();

        new DialogBuilder(this)
                .setTitle(getString(R.string.inquiry_dialog_title))
                .setMessage(tip)
                .setCancelable(false)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.inquiry_dialog_confirm,
                        (d, w) -> CECInquiryHomeActivity.this.onEpcRecordConfirmed(vinCode, brandName, epcRecord, d, w))
                .setNegativeButton(R.string.inquiry_dialog_cancel,
                        (d, w) -> CECInquiryHomeActivity.this.onEpcRecordDeclined(vinCode, brandName, bean, index, d, w))
                .create()
                .show();
    }

    /**
     * 广告 Banner 展示逻辑：
     * <ul>
     *   <li>数据为空 → Banner 隐藏</li>
     *   <li>有数据 → 配置轮播图、点击监听、生命周期绑定、指示器</li>
     * </ul>
     */
    public final void showAdvertisement(CECAdvertisementResult result) {
        // Only the first ad batch is used; a missing result, an empty batch list or an empty first
        // batch hides the banner.
        if (result == null || result.getAdBatchList() == null || result.getAdBatchList().size() == 0
                || result.getAdBatchList().get(0).getList() == null
                || result.getAdBatchList().get(0).getList().size() == 0) {
            adBanner.setVisibility(View.GONE);
            return;
        }

        List<CECAdvertisementItem> list = result.getAdBatchList().get(0).getList();
        if (StringUtils3.isEmpty(list)) {
            adBanner.setVisibility(View.GONE);
            return;
        }

        adBanner.setVisibility(View.VISIBLE);
        // Each slide loads its image from displayContentlink; clicks go to onAdBannerClick with
        // the slide's item.
        adBanner.setAdapter(new BannerImageAdapter<CECAdvertisementItem>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, CECAdvertisementItem data, int position, int size) {
                // 使用 Glide 加载 displayContentlink 地址的广告图片
                Glide.with(holder.itemView)
                        .load(data.getDisplayContentlink())
                        .into(holder.imageView);
            }
        }).setOnBannerListener((data, position) -> onAdBannerClick(data, position))
                .addBannerLifecycleObserver(this)   // 绑定 Activity 生命周期
                .setIndicator(new RectangleIndicator(this))  // 矩形指示器
                .setIndicatorSpace(BannerUtils.dp2px(2.0F))
                .setIndicatorSelectedWidth(DensityUtils.INSTANCE.dpToPx(10))
                .setBannerRound(20.0F);
    }

    /**
     * Not cancelable. Confirm opens the car-model page through onVinCarModelRequested; cancel
     * confirms the VIN and continues the picture query through onVinSaveAndQuery.
     */
    public final void showVinConfirmDialog(final CECInquiryVINCarBrandBean bean, final int index, String name) {
        String title = getString(R.string.inquiry_dialog_title);

        new DialogBuilder(this)
                .setTitle(title)
                .setMessage(name)
                .setCancelable(false)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setPositiveButton(R.string.inquiry_dialog_confirm,
                        (d, w) -> CECInquiryHomeActivity.this.onVinCarModelRequested(bean, d, w))
                .setNegativeButton(R.string.inquiry_dialog_cancel,
                        (d, w) -> CECInquiryHomeActivity.this.onVinSaveAndQuery(bean, index, d, w))
                .create()
                .show();
    }

    /**
     * Authenticated users never see the quota panel or the attestation dialog from this method.
     */
    public final void updateInquiryTimesUi(CECInquiryTimesBean times) {
        if (times.isAuthenticated()) {
            inquiryTimesLayout.setVisibility(View.GONE);
        } else {
            inquiryTimesLayout.setVisibility(View.VISIBLE);

            // The remaining count is formatted into the string resource and rendered as HTML.
            String hintTemplate = getResources().getString(R.string.inquiry_remain_times, times.getRemainInquiryTimes());
            remainTimesText.setText(Html.fromHtml(hintTemplate));

            // During auto recognition on first load (pageSource still null) an empty quota shows
            // no dialog. Once startInquiry has set pageSource, a count of zero or less always
            // shows the attestation dialog.
            if (!autoRecognize || pageSource != null) {
                if (times.getRemainInquiryTimes() <= 0) {
                    InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), times.getAuthenticationStatus());
                }
            }
        }
    }

    /**
     * The preference defaults to true and is set to false before the guide is built, so the guide
     * appears at most once per stored preference; returns true only when it is shown.
     */
    public final boolean showFirstUseGuide() {
        PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
        if (prefsHelper.getBoolean(PREF_NAME, KEY_FIRST_USE, true)) {
            prefsHelper.putBoolean(PREF_NAME, KEY_FIRST_USE, false);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_guide, null);
            DisplayMetrics defaultMetrics = getResources().getDisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            // Real metrics cover the whole display, and with clipping disabled the popup can span
            // the full screen as an overlay.
            display.getRealMetrics(defaultMetrics);
            final PopupWindow popupWindow = new PopupWindow(view, defaultMetrics.widthPixels,
                    defaultMetrics.heightPixels);
            popupWindow.setClippingEnabled(false);
            guidePopupWindow = popupWindow;
            // Deferred with post so that showGuidePopup can read the laid-out position of the VIN
            // input.
            this.scanVinBar.post(() -> CECInquiryHomeActivity.this.showGuidePopup(view, popupWindow));
            return true;
        }
        return false;
    }

    /**
     * The panel is hidden when the list is empty or its first task is null.
     */
    public final void showRewardPoints(List<RewardTask> tasks) {
        if (StringUtils3.isEmpty(tasks) || tasks.get(0) == null) {
            rewardPointView.setVisibility(View.GONE);
        } else {
            rewardPointView.setVisibility(View.VISIBLE);
            rewardPointView.setRewardPointData(tasks);
            rewardPointView.setCountDownEndListener(new CECInquiryRewardPointView.CountDownEndListener() {
                @Override
                public void onCountDownEnd() {
                    // Reloading the rules when the countdown ends sends fresh data back into this
                    // method through the rule LiveData observer.
                    inquiryViewModel.loadRules();
                }
            });
        }
    }

    public final void showVinImage(String path) {
        if (StringUtils3.isEmptyText(path)) {
            this.clearImageButton.setVisibility(View.GONE);
            this.vinImageView.setVisibility(View.GONE);
            return;
        }
        this.clearImageButton.setVisibility(View.VISIBLE);
        this.vinImageView.setVisibility(View.VISIBLE);
        this.vinImageView.setImageUrl("file://" + path);
    }

    /**
     * Intent parsing always runs; the quota request is made only for unauthenticated users, and
     * its result only updates the panel because pageSource is still null here.
     */
    public final void loadInitialData() {
        boolean isAuthed = UserSession.isAuthenticated();
        parseIntentParams();
        if (!isAuthed) {
            showLoadingDefault();
            initTimesViewModel();
            this.timesViewModel.getInquiryAndOrderTimes("INQUIRY");
        }
    }

    /**
     * Authenticated users go straight to the brand lookup. Others set pageSource so that
     * onInquiryTimesLoaded continues to loadVinBrands once quota is confirmed.
     */
    public final void startInquiry() {
        if (UserSession.isAuthenticated()) {
            this.inquiryViewModel.loadVinBrands(this.vinCode);
        } else {
            this.pageSource = "Inquiry";
            // Created lazily here because loadInitialData builds it only for users who were
            // unauthenticated at start.
            if (this.timesViewModel == null) {
                initTimesViewModel();
            }
            this.timesViewModel.getInquiryAndOrderTimes("INQUIRY");
        }
    }

    /**
     * Builds single-candidate inquiry parameters from the allow bean with index 0; the brand name
     * falls back from car model name to brand name.
     */
    public final void returnInquiryParams(CECInquiryByVinIsAllowBean vinIsAllowBean) {
        CECInquiryParamsBean paramsBean = new CECInquiryParamsBean();
        paramsBean.setVin(vinIsAllowBean.getVin());
        paramsBean.setInquiryId(vinIsAllowBean.getInquiryId());
        paramsBean.setSimpleInquiry(vinIsAllowBean.isSimpleInquiry());
        ArrayList<CECInquiryVINCarBrandBean> brandList = new ArrayList<>();
        CECInquiryVINCarBrandBean brandItem = new CECInquiryVINCarBrandBean();
        brandItem.setCarBrandCode(vinIsAllowBean.getCarBrandId());
        brandItem.setBrandLogo(vinIsAllowBean.getBrandLogo());
        brandItem.setEpcModelCode(vinIsAllowBean.getEpcModelCode());
        brandItem.setCarBrandName(TextUtils.isEmpty(vinIsAllowBean.getCarModelName())
                ? vinIsAllowBean.getCarBrandName()
                : vinIsAllowBean.getCarModelName());
        brandItem.setSaleModelName(vinIsAllowBean.getSaleModelName());
        brandList.add(brandItem);
        paramsBean.setCarBrandList(brandList);
        paramsBean.setSelect(0);
        // For callers other than the inquiry page, the VIN is broadcast and RESULT_OK is set
        // before finish(); finish() does not leave the method, so openInquiryFrom below runs for
        // every fromPage.
        if (!"inquiry".equals(this.fromPage)) {
            broadcastVinUpdate();
            setResult(RESULT_OK);
            finish();
        }
        InquiryNavigator.openInquiryFrom(paramsBean, "inquiryHome");
    }

    /**
     * Handles the inquiry-type result requested from onResult with code 4099; a null value stops
     * here, and a refusal to append shows a toast.
     */
    public final void onInquiryCreated(AppendPermission permission) {
        hideLoading();
        if (permission == null) {
            return;
        }
        if (!permission.isAllowAppend()) {
            ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.inquiry_append_not_allowed));
            return;
        }

        CECInquiryByVinIsAllowBean vinIsAllowBean = inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinIsAllowBean == null) {
            return;
        }

        // Name fallback is sale model, then car model, then brand; for example, empty sale and car
        // model names with brand "B" give "B".
        String carName = TextUtils.isEmpty(vinIsAllowBean.getSaleModelName())
                ? (TextUtils.isEmpty(vinIsAllowBean.getCarModelName())
                ? vinIsAllowBean.getCarBrandName()
                : vinIsAllowBean.getCarModelName())
                : vinIsAllowBean.getSaleModelName();

        // Opens the append-supplier page for the existing inquiry, passing four empty strings for
        // the unused middle arguments.
        app.inquiry.nav.InquiryNavigator.openAppendSupplier(carName, vinIsAllowBean.getCarBrandId(),
                vinIsAllowBean.getInquiryId(), "", "", "", "", vinIsAllowBean.getVin());
    }

    /**
     * 处理品质选项加载结果。
     *
     * <p>存在未勾选的选项时跳转补充品质页面；全部已勾选时仅提示。
     *
     * @param tags 品质选项列表，可能为 null 或空列表
     */
    public final void onInquiryResultsLoaded(List<QualityOption> tags) {
        hideLoading();

        if (StringUtils3.isEmpty(tags)) {
            return;
        }

        // Uses the allow bean's current LiveData value, set earlier by checkAllowed; without it
        // nothing happens.
        CECInquiryByVinIsAllowBean vinIsAllowBean = inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinIsAllowBean == null) {
            return;
        }

        String modelName = TextUtils.isEmpty(vinIsAllowBean.getSaleModelName())
                ? (TextUtils.isEmpty(vinIsAllowBean.getCarModelName())
                ? vinIsAllowBean.getCarBrandName()
                : vinIsAllowBean.getCarModelName())
                : vinIsAllowBean.getSaleModelName();

        // The first unchecked tag triggers navigation with the full tag list serialized as a JSON
        // tree; the toast appears only when every tag is checked.
        for (QualityOption tag : tags) {
            if (!tag.isChecked()) {
                // Callers other than the inquiry page first receive the VIN broadcast and
                // RESULT_OK before the add-qualities page opens.
                if (!"inquiry".equals(this.fromPage)) {
                    broadcastVinUpdate();
                    setResult(RESULT_OK);
                    finish();
                }

                app.inquiry.nav.InquiryNavigator.openAddQualities(vinIsAllowBean.getInquiryId(),
                        modelName, new Gson().toJsonTree(tags));
                return;
            }
        }

        ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.inquiry_quality_all_checked));
    }

    /**
     * Does nothing when nothing is pending; otherwise resets all four pending fields to their
     * defaults.
     */
    public final void clearPendingInquiry() {
        if (hasPendingInquiry) {
            hasPendingInquiry = false;
            pendingBean = null;
            pendingIndex = 0;
            pendingInfo = "";
        }
    }

    /**
     * Demo header and examples are always appended at the end of listItems, whichever branch runs.
     */
    public final void showDemoList(CECInquiryDemoList data) {
        try {
            this.demoList = data;
            // 询价示例
            if (this.listItems == null) {
                this.listItems = new ArrayList<>();
                // 向listItems中添加数据源
                if (data != null && StringUtils3.isNotEmpty(data.getExamples())) {
                    this.listItems.add(new CECInquiryDemoHeader());
                    this.listItems.addAll(data.getExamples());
                }
            } else {
                // History is inserted at the front by showHistoryList, so the order ends as
                // history header, records, demo header, examples, whichever list arrives first.
                if (data != null && StringUtils3.isNotEmpty(data.getExamples())) {
                    this.listItems.add(new CECInquiryDemoHeader());
                    this.listItems.addAll(data.getExamples());
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the adapter still receives whatever listItems holds.
            Logger.error(e.getMessage());
        }
        this.historyAdapter.setNewData(this.listItems);
    }

    public final void showHistoryList(CECInquiryHistoryBean data) {
        this.historyBean = data;
        if (this.listItems == null) {
            this.listItems = new ArrayList<>();
            // 向listItems中添加数据源
            if (data != null && StringUtils3.isNotEmpty(data.getRecords())) {
                this.listItems.add(new CECInquiryHistoryHeader());
                this.listItems.addAll(data.getRecords());
            }
        } else if (data != null && StringUtils3.isNotEmpty(data.getRecords())) {
            // 历史记录排在示例之前
            this.listItems.add(0, new CECInquiryHistoryHeader());
            this.listItems.addAll(1, data.getRecords());
        }
        this.historyAdapter.setNewData(this.listItems);
    }

    /**
     * Linear search for the first candidate whose car brand code equals the brand id of the chosen
     * history record; with no match, a "未能匹配" toast appears and nothing is selected.
     */
    public final void selectMatchedBrand(List<CECInquiryVINCarBrandBean> list) {
        int i = 0;
        while (true) {
            if (i >= list.size()) {
                ToastUtils.showShortToast("未能匹配");
                return;
            }
            CECInquiryVINCarBrandBean brandBean = list.get(i);
            if (brandBean.getCarBrandCode() != null && brandBean.getCarBrandCode().equals(this.selectedRecord.getCarBrandId())) {
                break;
            } else {
                i++;
            }
        }
        // The matched candidate is flagged and passed to selectBrand with its index in the list.
        list.get(i).setSelectBrandFlag(true);
        selectBrand(list.get(i), i);
    }

    /**
     * Handles the checkAllowed result; a null value only stops the loading indicator.
     */
    public final void onVinAllowed(CECInquiryByVinIsAllowBean vinIsAllowBean) {
        if (vinIsAllowBean == null) {
            hideLoading();
            return;
        }
        // When the VIN may be appended to an existing inquiry, the current VIN is put on the bean,
        // any open attestation dialog is closed and the append dialog is shown instead of starting
        // a new inquiry.
        if (vinIsAllowBean.isAllowAppend()) {
            hideLoading();
            vinIsAllowBean.setVin(this.vinCode);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CECInquiryAttestationDialog");
            if (fragment != null && (fragment instanceof CECInquiryAttestationDialog)) {
                ((CECInquiryAttestationDialog) fragment).dismissAllowingStateLoss();
            }
            InquiryDialogs.showAppendDialog(getSupportFragmentManager(), vinIsAllowBean, true);
            return;
        }
        // Otherwise a new inquiry starts, with the quota check for unauthenticated users.
        startInquiry();
    }

    /**
     * A lookup started from history matches the record's brand. Otherwise the first default brand
     * is chosen, and if there is none a picker dialog opens.
     */
    public final void selectBrandOrShowDialog(List<CECInquiryVINCarBrandBean> list) {
        if (fromVinRecognize) {
            selectMatchedBrand(list);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDefaultBrand()) {
                selectBrand(list.get(i), i);
                return;
            }
        }
        // A candidate returned through onResult with request code 4101 is passed to selectBrand
        // with its index.
        InquiryDialogs.showVinBrandDialog(getSupportFragmentManager(), list);
    }

    /**
     * Observer of the picture-demand LiveData that follows submitVinQuery; it ends the lookup by
     * navigating, returning a result or stopping.
     */
    public final synchronized void onNameplateResult(CarPictureRecord pictureRecord) {
        boolean isBatch;
        hideLoading();
        if (pictureRecord == null) {
            return;
        }

        // 存在待确认的车型信息
        if (hasPendingInquiry) {
            if (pictureRecord.isAccident()) {
                showVinConfirmDialog(pendingBean, pendingIndex, pendingInfo);
                clearPendingInquiry();
                return;
            }

            if (pendingBean != null) {
                InquiryServiceDelegate.getInstance().confirmVin(
                        pendingBean.getVinCode(),
                        pendingBean.getModel());
            }
            clearPendingInquiry();
        }

        // 是否还需要上传图片
        isBatch = StringUtils3.isNotEmpty(pictureRecord.getPictureDemands());

        Bundle bundle = new Bundle();
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(vinCode);
        params.setVinImagePath(vinImagePath);
        // The nameplate path from OCR is used once, then cleared so a later query does not reuse
        // it.
        params.setNameplateOSSPath(nameplatePath != null ? nameplatePath : null);
        nameplatePath = null;

        // 回填车型
        ArrayList<CECInquiryVINCarBrandBean> pendingList = brandListMap.get(vinCode);
        Integer select = selectIndexMap.get(vinCode);
        if (StringUtils3.isEmpty(pendingList)) {
            return;
        }
        if (select == null) {
            select = 0;
        }
        params.setCarBrandList(pendingList);
        params.setSelect(select);

        // Both caches are cleared after every use, so they only ever hold the query in progress.
        brandListMap.clear();
        selectIndexMap.clear();

        Intent intent = new Intent();

        // OCR 识别且无需上传图片 → 直接跳询价；其余 → 带参数返回
        if ("carModelConfirm".equals(fromPage)) {
            if (isOcrRecognize && !isBatch) {
                InquiryNavigator.openInquiryWithParams(params, pictureRecord.isAccident());
                setResult(4097, intent);
                finish();
                return;
            }
            params.setNameplate(pictureRecord);
            bundle.putSerializable("inquiryParams", params);
            intent.putExtras(bundle);
            broadcastVinUpdate();
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // In addAccessory mode the result is always returned to the caller with the nameplate
        // record attached.
        if ("addAccessory".equals(fromPage)) {
            params.setNameplate(pictureRecord);
            bundle.putSerializable("inquiryParams", params);
            intent.putExtras(bundle);
            broadcastVinUpdate();
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // On the inquiry home page the inquiry screen opens with the parameters and the accident
        // flag.
        InquiryNavigator.openInquiryWithParams(params, pictureRecord.isAccident());
    }

    /**
     * Requests the picture list for the chosen model. The result reaches onNameplateResult, which
     * reads the index stored here under the same VIN.
     */
    public final void submitVinQuery(CECInquiryVINCarBrandBean bean, int index) {
        // 发起请求，获取当前VIN对应的车型上传清单
        Map<String, Object> params = new HashMap<>(10);
        params.put("vin", bean.getVinCode());
        params.put("carBrandId", bean.getCarBrandCode());
        params.put("locationId", bean.getLocationId());
        params.put("locationName", bean.getLocationName());
        params.put("seriesId", bean.getSeriesId());
        params.put("seriesZh", bean.getSeriesZh());
        params.put("seriesEn", bean.getSeriesEn());

        selectIndexMap.put(bean.getVinCode(), index);

        vinViewModel.fetchPictureDemands(params);
    }

    /**
     * A null response only stops loading; code 701 shows the server message, code 0 is success,
     * and any other code only stops loading.
     */
    public final void onVinBrandsResult(BaseResponse<ArrayList<CECInquiryVINCarBrandBean>> response) {
        if (response == null) {
            hideLoading();
            return;
        }
        if (response.getErrorCode() == 701) {
            hideLoading();
            ToastUtils.showShortToast(response.getMessage());
        } else if (response.getErrorCode() == 0) {
            ArrayList<CECInquiryVINCarBrandBean> list = response.getData();
            if (StringUtils3.isEmpty(list)) {
                hideLoading();
                return;
            }
            //缓存车型列表
            brandListMap.put(list.get(0).getVinCode(), list);
            // A single supported candidate is selected at once and loading stays on for the
            // following steps; a single unsupported candidate opens the not-supported dialog.
            if (list.size() == 1) {
                if (list.get(0).isSupport()) {
                    selectBrand(list.get(0), 0);
                } else {
                    hideLoading();
                    InquiryDialogs.showNotSupportDialog(getSupportFragmentManager(), vinCode, list.get(0));
                }
            } else {
                hideLoading();
                selectBrandOrShowDialog(list);
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Tracking is skipped only when inputType is "handleInput"; a null or other value tracks the
     * query.
     */
    public final void selectBrand(CECInquiryVINCarBrandBean bean, int index) {
        if (TextUtils.isEmpty(inputType) || !inputType.equals("handleInput")) {
            trackVinQuery(bean);
        }
        bean.setSelectBrandFlag(true);

        // 在 IO 线程读取询价草稿，主线程处理结果
        Observable.just(1)
                .map(i -> buildVinInfoText(bean, i))
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> processBrandSelection(bean, index, result), throwable -> {
                    // An error in the chain stops loading and is logged; no further step of the
                    // lookup runs.
                    hideLoading();
                    Logger.error(throwable.getMessage());
                });
    }

    public final void initViews() {
        scanVinBar = findViewById(R.id.scanBar);

        CECVINKeyboardView keyboardView = findViewById(R.id.keyboard);
        keyboardContainer = findViewById(R.id.keyboard_container);
        submitButton = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.rlv_history);

        // The adapter starts with no data; showHistoryList and showDemoList fill it later.
        historyAdapter = new CECInquiryHistoryAdapter(null);

        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_inquiry_history_footer, null);
        if (footerView != null) {
            historyAdapter.addFooterView(footerView);
        }
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addItemDecoration(new HistoryItemDecoration(this, recyclerView));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        hintContainer = findViewById(R.id.container_hint);
        vinImageView = findViewById(R.id.iv_vin_img);
        clearImageButton = findViewById(R.id.btn_delete_vin_img);

        titleBar = findViewById(R.id.top_bar);
        titleBar.setTitle(R.string.inquiry_home_title);

        adBanner = findViewById(R.id.banner_ad);
        exposureLayout = findViewById(R.id.banner_ad_container);

        // Connects the custom VIN keyboard to the input bar, so typing goes through keyboardView
        // while keyboardContainer controls visibility.
        scanVinBar.bindKeyboard(keyboardView, keyboardContainer);

        rewardPointView = findViewById(R.id.view_reward_point);
        // The reward panel stays hidden until showRewardPoints receives tasks.
        rewardPointView.setVisibility(View.GONE);

        inquiryTimesLayout = findViewById(R.id.ll_inquiry_times);
        authButtonView = findViewById(R.id.btn_auth);
        remainTimesText = findViewById(R.id.tv_remain_times);
    }

    /**
     * Only the "SINGLE_QUALITY" show type is handled here; returning true makes onResult skip
     * loading tags for code 4098.
     */
    public final boolean handleSingleQualityShow() {
        CECInquiryByVinIsAllowBean vinIsAllowBean = inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinIsAllowBean != null && "SINGLE_QUALITY".equals(vinIsAllowBean.getQualityShowType())) {
            // 获取车型名称
            String modelName = TextUtils.isEmpty(vinIsAllowBean.getSaleModelName())
                    ? (TextUtils.isEmpty(vinIsAllowBean.getCarModelName())
                    ? vinIsAllowBean.getCarBrandName()
                    : vinIsAllowBean.getCarModelName())
                    : vinIsAllowBean.getSaleModelName();

            // 打开单品质页面
            app.inquiry.nav.InquiryNavigator.openSingleQualityWithModel(
                    vinIsAllowBean.getInquiryId(),
                    modelName
            );
            return true;  // 已处理，无需后续逻辑
        }
        return false;  // 未处理，继续执行后续逻辑
    }

    public final void initTimesViewModel() {
        // Activity-scoped, so repeat calls return the same view model instance.
        timesViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
        timesViewModel.getTimesLive().observe(this, times -> onInquiryTimesLoaded(times));
    }

    public final void parseIntentParams() {
        Map params = getQueryParams();
        if (params != null) {
            Object originObj = params.get("origin");
            if (originObj instanceof String) {
                this.origin = (String) originObj;
            }
            Object keywordTypeObj = params.get("keywordType");
            if (keywordTypeObj instanceof String) {
                this.keywordType = (String) keywordTypeObj;
            }
            Object autoObj = params.get("isAutoRecognize");
            if (autoObj instanceof Boolean) {
                this.autoRecognize = (boolean) autoObj;
            }
            if (this.autoRecognize) {
                String vinStr = null;
                Object vinObj = params.get("vinCode");
                if (vinObj instanceof String) {
                    vinStr = (String) vinObj;
                }
                if (!StringUtils3.isEmptyText(vinStr)) {
                    this.vinCode = vinStr;
                    // setVinText suppresses the text watcher, so loadVinInfo below is the only
                    // lookup started.
                    setVinText(this.vinCode, true);
                    Object vinImagePathObj = params.get("vinImagePath");
                    if (vinImagePathObj instanceof String) {
                        this.vinImagePath = ((String) vinImagePathObj).replace("file://", "");
                        showVinImage(this.vinImagePath);
                    }
                    loadVinInfo(false);
                    return;
                }
            }
        }
        // Without a usable query VIN, the same auto-recognize path is tried with intent extras.
        Intent intent = getIntent();
        if (intent == null) {
            showFirstUseGuide();
            return;
        }
        if (intent.hasExtra("isAutoRecognize")) {
            this.autoRecognize = intent.getBooleanExtra("isAutoRecognize", false);
        }
        if (autoRecognize) {
            String vinCode = intent.getStringExtra("vinCode");
            if (!StringUtils3.isEmptyText(vinCode)) {
                this.vinCode = vinCode;
                setVinText(this.vinCode, true);
                String imagePath = intent.getStringExtra("vinImagePath");
                // Remove "file://" prefix if present
                this.vinImagePath = imagePath == null ? null : imagePath.replace("file://", "");
                showVinImage(this.vinImagePath);
                loadVinInfo(false);
                return;
            }
        }
        String vinExtra = intent.getStringExtra("vin");
        inputType = intent.getStringExtra("inputType");
        isOcrRecognize = intent.getBooleanExtra("isOcrRecognize", false);
        // An empty "vin" extra means a normal home entry: the first-use guide may show and parsing
        // stops unless this is an OCR entry.
        if (StringUtils3.isEmptyText(vinExtra)) {
            showFirstUseGuide();
            if (!isOcrRecognize) {
                return;
            }
        }
        // From here the screen acts as a VIN editor for the caller: fromPage, VIN and image come
        // from the intent, the title changes and the keyboard is shown.
        this.fromPage = intent.getStringExtra("fromPage");
        this.vinCode = vinExtra;
        this.vinImagePath = intent.getStringExtra("vinPath");
        showVinImage(this.vinImagePath);

        // 改造VIN页面
        this.titleBar.setTitle("修改车型");
        this.titleBar.setNavigationTitle(R.string.inquiry_back);
        this.titleBar.resetNavigationIcon();
        this.keyboardContainer.setVisibility(View.VISIBLE);

        // The button is highlighted only when the VIN has at least minVinLength characters; for
        // example, 17 characters highlight it and 9 do not.
        submitButton.setSelected(this.vinCode != null && this.vinCode.length() >= this.minVinLength);
        // Auto lookup stays possible only for OCR entries, so a 17-character OCR VIN starts
        // loadVinInfo through the text watcher.
        setVinTextWithEditable(this.vinCode, true, isOcrRecognize);
    }

    public final void bindListeners() {
        titleBar.setNavigationOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the custom keyboard; other scroll states leave it
                // unchanged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        keyboardContainer.setVisibility(View.GONE);
                        break;
                }
            }
        });
        scanVinBar.getVinInput().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (editable == null) {
                    return;
                }
                int length = editable.length();
                // Highlight follows length: 10 or more characters select the button.
                submitButton.setSelected(length >= minVinLength);

                // 用户输入满 17 位时自动识别车型
                if (vinEditable && length == 17) {
                    vinCode = editable.toString();
                    loadVinInfo(false);
                }

                // 恢复为可触发自动识别的状态
                vinEditable = true;
            }
        });
        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                Editable s = scanVinBar.getVinInput().getText();
                if (s == null) {
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
                String trim = s.toString();
                // The submit button accepts any text of at least 10 characters, such as a
                // 12-character partial VIN, and uses it as the current VIN.
                if (trim.length() < minVinLength) {
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
                vinCode = trim;
                loadVinInfo(false);
            }
        });
        scanVinBar.setVinScanOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                PermissionUtils.requestCamera(new EmptyPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Opens the scanner for request code 4097 only after camera permission is
                        // granted; the scan result arrives in onActivityResult.
                        ModuleRegistry.getInstance()
                                .getModule("/core/vinScan")
                                .withInt("inputPage", 0)
                                .navigateForResult(CECInquiryHomeActivity.this, 4097);
                    }
                });
            }
        });
        clearImageButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Clears the local image, then posts a "clearVinPicture" tagged map, which onEvent
                // handles the same way.
                vinImagePath = "";
                showVinImage(vinImagePath);
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("clearVinPicture", null));
            }
        });
        vinImageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                ArrayList urlList = new ArrayList();
                if (StringUtils3.isNotEmptyText(vinImagePath) && !vinImagePath.startsWith("file://")) {
                    urlList.add("file://" + vinImagePath);
                } else {
                    urlList.add(vinImagePath);
                }
                ModuleRegistry.getInstance()
                        .getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList", urlList)
                        .navigate();
            }
        });
        bindKeyboardHide(hintContainer);
        authButtonView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                CECInquiryTimesBean data = timesViewModel.getTimesLive().getValue();
                // Before any quota data arrives, an empty status is passed.
                InquiryDialogs.openQualification(data != null ? data.getAuthenticationStatus() : "");
            }
        });
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object objItem = historyAdapter.getItem(position);
                // Only demo items react to child clicks, opening that demo's inquiry.
                if (!(objItem instanceof CECInquiryDemoBean)) {
                    return;
                }
                InquiryNavigator.submitInquiry(((CECInquiryDemoBean) objItem).getInquiryId(), true);
            }
        });
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = historyAdapter.getItem(position);
                // Only history records react, and only after history has loaded. A VIN shorter
                // than 10 characters opens the not-supported dialog.
                if (!(item instanceof CECInquiryHistoryBean.RecordsBean)) {
                    return;
                }
                if (historyBean == null) {
                    return;
                }
                selectedRecord = (CECInquiryHistoryBean.RecordsBean) item;
                if (selectedRecord == null) {
                    keyboardContainer.setVisibility(View.GONE);
                } else if (selectedRecord.getVin() == null || selectedRecord.getVin().length() < 10) {
                    CECNotSupportVinDialog.newInstance(1).show(CECInquiryHomeActivity.this.getSupportFragmentManager(), "vinNotSupport");
                } else {
                    // Fills the VIN without forcing the keyboard, clears any image and looks up
                    // with isFromVin=true, so the brand is matched from the record.
                    vinCode = selectedRecord.getVin();
                    setVinText(vinCode, false);
                    vinImagePath = "";
                    showVinImage(null);
                    loadVinInfo(true);
                }
            }
        });
    }

    /**
     * The view model is created once, and ads and rules load only then; observers are registered,
     * history loads on every call, and unauthenticated users get a reset.
     */
    public final void observeViewModels() {
        if (inquiryViewModel == null) {
            inquiryViewModel = new ViewModelProvider(this).get(InquiryViewModel.class);
            inquiryViewModel.loadAdvertisements();
            inquiryViewModel.loadRules();
        }
        inquiryViewModel.getVinBrandsLiveData().observe(this, response -> onVinBrandsResult(response));
        inquiryViewModel.getVinAllowedLiveData().observe(this, vinIsAllowBean -> onVinAllowed(vinIsAllowBean));
        inquiryViewModel.getHistoryLiveData().observe(this, historyBean -> showHistoryList(historyBean));
        inquiryViewModel.getDemoListLiveData().observe(this, demoList -> showDemoList(demoList));
        inquiryViewModel.getTagListLiveData().observe(this, tags -> onInquiryResultsLoaded(tags));
        inquiryViewModel.getInquiryTypeLiveData().observe(this, permission -> onInquiryCreated(permission));
        inquiryViewModel.getPublishLiveData().observe(this, this::onVinLookupResult);
        inquiryViewModel.getVinResultLiveData().observe(this, data -> setNameplatePath(data));

        inquiryViewModel.loadHistory();

        if (!UserSession.isAuthenticated()) {
            inquiryViewModel.reset();
        }

        if (vinViewModel == null) {
            vinViewModel = ViewModelProviders.of(this).get(OcrViewModel.class);
        }
        // Picture demands from the OCR view model drive onNameplateResult.
        vinViewModel.getPictureDemands().observe(this, data -> onNameplateResult(data));

        inquiryViewModel.getAdvertisementLiveData().observe(this, adData -> showAdvertisement(adData));
        inquiryViewModel.getRuleLiveData().observe(this, rules -> showRewardPoints(rules));
    }

    /**
     * fromVinRecognize tells selectBrandOrShowDialog to match by the history record's brand; the
     * checkAllowed result arrives in onVinAllowed.
     */
    public final void loadVinInfo(boolean isFromVin) {
        fromVinRecognize = isFromVin;
        showLoadingDefault();
        inquiryViewModel.checkAllowed(this.vinCode);
        // Button-press tracking is sent only when the screen was opened from product search.
        if ("ProductSearch".equals(origin)) {
            SensorsInquiryTracker.INSTANCE.trackPartsInquiryBtnPress(keywordType, vinCode);
        }
    }

    @Override
    public void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Scanner result. The VIN and image are shown even when the VIN is empty, but only a
        // non-empty VIN becomes current and starts a lookup.
        if (4097 == i) {
            String vinCode = data.getStringExtra("vinCode");
            String vinImagePath = data.getStringExtra("imagePath");
            String ocrPath = data.getStringExtra("nameplatePath");
            inputType = data.getStringExtra("inputType");

            setVinText(vinCode, true);
            showVinImage(vinImagePath);

            if (TextUtils.isEmpty(vinCode)) {
                ToastUtils.showShortToast("未识别到VIN码");
            } else {
                this.vinCode = vinCode;
                this.vinImagePath = vinImagePath;
                if (ocrPath != null) {
                    // A nameplate path starts recognition, whose result is stored by
                    // setNameplatePath and used by onNameplateResult.
                    inquiryViewModel.recognizeVin(ocrPath, vinCode);
                }
                loadVinInfo(false);
            }
        } else if (4098 == i) {
            // Passes the returned data straight back to this screen's caller after broadcasting
            // the current VIN.
            broadcastVinUpdate();
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityByPath("inquiry/newInquiryMain");
        setContentView(R.layout.activity_inquiry_home);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.minVinLength = 10;
        // Views come before listeners that use them, and view models before loadInitialData,
        // because intent parsing may call loadVinInfo, which needs inquiryViewModel.
        initViews();
        bindListeners();
        observeViewModels();

        loadInitialData();

        // Paired with removeObject in onDestroy.
        ObjectCacheUtil.addObject(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling the up-arrow animator runs the popup listener's cancel and end callbacks
        // before the popup is dismissed below.
        if (guideAnimatorOne != null && guideAnimatorOne.isRunning()) {
            guideAnimatorOne.cancel();
        }
        if (guideAnimatorTwo != null && guideAnimatorTwo.isRunning()) {
            guideAnimatorTwo.cancel();
        }
        if (guidePopupWindow != null && guidePopupWindow.isShowing()) {
            guidePopupWindow.dismiss();
        }
        ObjectCacheUtil.removeObject(this);
        ExposureManager.Companion.getInstance().clearPage(getModuleName());
        super.onDestroy();

        this.adBanner.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap eventData) {
        if (eventData == null) {
            return;
        }
        // "clearVinPicture" always clears the image. "updateVin" is applied only on a home-page
        // instance, which takes the VIN and path sent by broadcastVinUpdate.
        if ("clearVinPicture".equals(eventData.getTag())) {
            this.vinImagePath = "";
            showVinImage(vinImagePath);
        } else if ("updateVin".equals(eventData.getTag()) && "inquiry".equals(this.fromPage)) {
            Map params = eventData.getParams();
            this.vinCode = (String) params.get("vin");
            setVinText(vinCode, false);
            this.vinImagePath = (String) params.get("vinPath");
            showVinImage(vinImagePath);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rewrites the VIN text and image once after the car-model page was opened, without
        // triggering an auto lookup.
        if (needRefreshOnStop) {
            setVinText(vinCode, false);
            showVinImage(vinImagePath);
            needRefreshOnStop = false;
        }
        // Any pending candidate is dropped when the screen stops.
        clearPendingInquiry();

        adBanner.stop();
    }

    /**
     * Dispatch by request code. Data of any other type is ignored. For 4101, index is the candidate's
     * index.
     */
    @Override
    public void onResult(int requestCode, Object data, int index) {
        switch (requestCode) {
            case 4097:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    returnInquiryParams((CECInquiryByVinIsAllowBean) data);
                    return;
                }
                return;
            case 4098:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    // Single-quality inquiries open their page directly; other inquiries load
                    // tags, whose result arrives in onInquiryResultsLoaded.
                    if (handleSingleQualityShow()) {
                        return;  // 已处理单品质场景
                    }
                    showLoadingDefault();
                    inquiryViewModel.loadTags(((CECInquiryByVinIsAllowBean) data).getInquiryId());
                    return;
                }
                return;
            case 4099:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    showLoadingDefault();
                    // The inquiry-type result arrives in onInquiryCreated.
                    inquiryViewModel.loadInquiryType(((CECInquiryByVinIsAllowBean) data).getInquiryId());
                    return;
                }
                return;
            case 4100:
                showLoadingDefault();
                // Restarts the inquiry with the quota check for unauthenticated users.
                startInquiry();
                return;
            case 4101:
                if (data instanceof CECInquiryVINCarBrandBean) {
                    showLoadingDefault();
                    selectBrand((CECInquiryVINCarBrandBean) data, index);
                    return;
                }
                return;
            default:
                return;
        }

    }

    /**
     * A null value is ignored. An accident result stores the candidate as pending and fetches its
     * pictures, leaving the decision to onNameplateResult; otherwise the user confirms the car
     * model first.
     */
    public void onVinLookupResult(MatchDraftBean bean) {
        if (bean != null) {
            if (bean.isAccident()) {
                this.setPendingInquiry(bean.getCarBrand(), bean.getIndex(), bean.getCarModelName());
                this.submitVinQuery(bean.getCarBrand(), bean.getIndex());
            } else {
                this.showVinConfirmDialog(bean.getCarBrand(), bean.getIndex(), bean.getCarModelName());
            }
        }
    }

    /**
     * Sends a VIN_QUERY event through submitInquiry; saleModelName falls back to the brand name
     * when empty.
     */
    public final void trackVinQuery(CECInquiryVINCarBrandBean bean) {
        JsonObject parameters = new JsonObject();
        parameters.addProperty("vin", bean.getVinCode());
        parameters.addProperty("carModel", bean.getModel());
        parameters.addProperty("brandLogo", bean.getBrandLogo());
        parameters.addProperty("carBrandId", bean.getCarBrandCode());
        parameters.addProperty("carBrandName", bean.getCarBrandName());
        if (!TextUtils.isEmpty(bean.getSaleModelName())) {
            parameters.addProperty("saleModelName", bean.getSaleModelName());
        } else {
            parameters.addProperty("saleModelName", bean.getCarBrandName());
        }
        parameters.addProperty("type", "VIN_QUERY");
        inquiryViewModel.submitInquiry(parameters);
    }

    /**
     * Posts the current VIN and image path as an "updateVin" tagged map; onEvent applies it only
     * on a home-page instance.
     */
    public final void broadcastVinUpdate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("vin", vinCode);
        params.put("vinPath", vinImagePath);
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateVin", params));
    }

    /**
     * Stored only until the next onNameplateResult, which passes it on once and then clears it.
     */
    private void setNameplatePath(String path) {
        this.nameplatePath = path;
    }

    /** 点击指定区域时隐藏自定义键盘 */
    public final void bindKeyboardHide(View view) {
        // Only hides the keyboard; tapping this area never shows it.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (keyboardContainer.getVisibility() == View.VISIBLE) {
                    keyboardContainer.setVisibility(View.GONE);
                }
            }
        });
    }
}
