/*
 * Runs a VIN-based inquiry entry screen. The user types a VIN, scans one or taps a history row;
 * the fragment checks whether an inquiry can be appended, loads matching car brands, picks one,
 * checks saved drafts and parts-basket records, and requests picture demands. It then opens the
 * next inquiry step or returns a result, depending on entryType. Observers registered in
 * observeViewModels carry each async result into handlers such as onVinAllowed, onBrandResponse
 * and onPictureRecord. Dialog choices arrive through onResult codes. The steps share currentVin,
 * vinImagePath, nameplatePath, the VIN-keyed brand caches and the pending-draft fields.
 */
package com.zalrivik.price.garage.fragment;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.base.util.DensityUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord;
import com.velrovex.inquiry.publish.adapter.CECInquiryHistoryAdapter;
import com.velrovex.inquiry.publish.bean.CECAdvertisement;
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
import com.zalrivik.price.R;
import com.zalrivik.price.garage.CECMainGarageActivity;
import com.zalrivik.price.garage.fragment.widget.CECVinKeyboardContainer;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;

import app.inquiry.auth.CECInquiryAuthViewModel;
import app.callback.Callback2;
import app.dialog2.DialogBuilder;
import app.inquiry11.AppendPermission;
import app.inquiry11.QualityOption;
import app.inquiry11.RewardTask;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.exposure2.ExposureManager;
import json.JsonConverter;
import json.RequestParams;
import listener.SimpleTextWatcher;
import listener.ViewClickListener;
import app.log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.inquiry.model.InquiryPublishRequest;
import app.network.response.BaseResponse;
import app.ocr2.OcrViewModel;
import parts.basket.PartsBasketStore;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionUtils;
import car.picture.CarPictureRecord;
import car.picture.MatchDraftBean;
import app.route.RouteNavigator;
import app.bootstrap.ModuleRegistry;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import app.inquiry5.InquiryServiceDelegate;
import app.apptype.UserSession;
import inquiry.tracking.InquiryNavigator;
import inquiry.tracking.SensorsInquiryTracker;
import app.inquiry.ui.HistoryItemDecoration;
import app.inquiry.ui.InquiryDialogs;
import app.inquiry.ui.InquiryDraftCache;
import app.inquiry10.InquiryViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIN 询价入口页面。
 *
 * <p>核心功能：输入/扫描 VIN → 查询车型品牌 → 选择品牌 → 跳转询价下一步。
 * 入口类型由 {@code entryType} 区分：
 * <ul>
 *   <li>{@code "inquiry"} - 普通询价入口，选择品牌后检查草稿并跳转询价编辑</li>
 *   <li>{@code "carModelConfirm"} - 设置返回结果并关闭页面</li>
 *   <li>{@code "addAccessory"} - 设置返回结果并关闭页面</li>
 * </ul>
 *
 * <p>关键状态流转：
 * <p>1. 手动输入 VIN → startQuery()
 * <p>2. 扫码/拍照识别 → handleActivityResult() → setVinInput() → startQuery()
 * <p>3. 点击历史记录 → onHistoryItemClick() → setVinInput() → startQuery()
 */
public class CECInquiryHomeFragment extends CECBaseFragment implements
        Callback2 {

    /**
     * Brand lists keyed by the VIN of the first returned brand, written in onBrandResponse and
     * read and cleared in onPictureRecord. The lookup there uses currentVin, so the two strings
     * must match for navigation to happen.
     */
    public final HashMap<String, ArrayList<CECInquiryVINCarBrandBean>> brandCache = new HashMap<>();
    /**
     * Chosen brand index per VIN, written by requestOcrDemands before the picture request goes out
     * and read back in onPictureRecord, where a missing entry falls back to index 0.
     */
    public final HashMap<String, Integer> selectIndexCache = new HashMap<>();
    /**
     * Used as the minimum VIN length: the confirm button is marked selected and a confirm tap is
     * accepted only from this many characters on; onViewCreated sets it back to 10.
     */
    public int pageSize = 10;

    public CECVinKeyboardContainer keyboardContainer;
    public CECMainGarageActivity activity;
    public InquiryViewModel inquiryViewModel;
    public CECInquiryAuthViewModel authViewModel;
    public OcrViewModel ocrViewModel;
    /**
     * Set to "Inquiry" in checkLoginAndQuery when the user is not logged in.
     */
    public String source = null;
    public CECInquiryScanVinBar vinBar;
    public AppCompatButton confirmButton;
    public RelativeLayout rootView;
    public CECImageUrlView vinImageView;
    public AppCompatImageView closeVinImage;
    public TextView timesText;
    public CECRecyclerView recyclerView;
    public CECInquiryHistoryAdapter historyAdapter;
    /**
     * Only checked and cancelled in onDestroy when running.
     */
    public ObjectAnimator scanAnimator;
    public ObjectAnimator tipAnimator;
    public CECInquiryRewardPointView rewardPointView;
    public View attestationTip;
    public View attestationButton;
    public CECInquiryTitleBar titleBar;

    /**
     * 输入满 17 位时是否自动查询
     */
    public boolean autoQueryEnabled = true;

    /**
     * 当前 VIN 码（手动输入或识别结果）
     */
    public volatile String currentVin;

    /**
     * VIN 图片本地路径
     */
    public String vinImagePath;


    /**
     * 历史记录（询价历史 + 体验询价）
     */
    public CECInquiryHistoryBean historyBean;
    /**
     * Demo inquiry examples; setDemoList appends them with their own header after whatever rows
     * dataList already holds.
     */
    public CECInquiryDemoList demoList;

    /**
     * 入口类型："inquiry"、"carModelConfirm"、"addAccessory"
     */
    public String entryType = "inquiry";

    /**
     * History row last tapped; selectBrandByHistory matches brands against its carBrandId, so it
     * must be set before startQuery(true) runs.
     */
    public CECInquiryHistoryBean.RecordsBean selectedRecord;


    /**
     * VIN 输入方式，"handleInput" 表示手动输入
     */
    public String inputType;

    /**
     * 列表数据
     */
    public List<MultiItemEntity> dataList;

    /**
     * onStop 时需要重新设置 vin 内容
     */
    public boolean pendingRestore = false;

    /**
     * 页面直接返回标志
     */
    public boolean directReturn = false;

    /**
     * 是否根据历史记录匹配品牌
     */
    public boolean selectBySavedBrand = false;

    /**
     * 待确认的草稿弹窗信息
     */
    public boolean hasPending = false;
    /**
     * Brand, index and prompt kept by savePending while the accident check goes through the
     * picture request, so onPictureRecord can still show the restore dialog.
     */
    public CECInquiryVINCarBrandBean pendingBrand = null;
    public int pendingIndex = 0;
    public String pendingPrompt = "";

    /**
     * 来源页面与标记，用于埋点
     */
    public String fromPage = null;
    /**
     * Sent along with currentVin to tracking only when fromPage is "ProductSearch".
     */
    public String fromTag = null;
    /**
     * Looked up in initViews alongside the banner.
     */
    public ExposureLayout bannerExposure;

    /**
     * Builds the picture-demand request from the chosen brand. The result comes back through the
     * OCR view model's picture-demands LiveData into onPictureRecord, which finishes the flow.
     */
    public final void requestOcrDemands(CECInquiryVINCarBrandBean record, int selectIndex) {
        Map<String, Object> params = new HashMap<>(10);
        params.put("vin", record.getVinCode());
        params.put("carBrandId", record.getCarBrandCode());
        params.put("locationId", record.getLocationId());
        params.put("locationName", record.getLocationName());
        params.put("seriesId", record.getSeriesId());
        params.put("seriesZh", record.getSeriesZh());
        params.put("seriesEn", record.getSeriesEn());
        // Must be stored before the fetch, because onPictureRecord reads the index for this VIN
        // once the response arrives.
        selectIndexCache.put(record.getVinCode(), selectIndex);
        ocrViewModel.fetchPictureDemands(params);
    }

    /**
     * VIN 变更通知：发送事件同步当前 VIN 与图片路径。
     */
    public final void notifyVinUpdated() {
        // Carries the current VIN and image path under the "updateVin" tag, the same tag onEvent
        // handles by refilling the input when entryType is "inquiry".
        HashMap eventMap = new HashMap<>();
        eventMap.put("vin", currentVin);
        eventMap.put("vinPath", vinImagePath);
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateVin", eventMap));
    }

    /**
     * Asks whether to continue a saved draft. The dialog cannot be cancelled, so one button must
     * be chosen: positive hands off through onAppendCarConfirm, negative clears the draft in
     * onDraftDiscard and continues to the picture request.
     */
    public final void showDraftRestoreDialog(CECInquiryVINCarBrandBean record, int selectIndex, String carInfo) {
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(getString(R.string.inquiry_draft_is_continue_title));
        dialog.setMessage(carInfo);
        dialog.setCancelable(false);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButton(R.string.inquiry_draft_is_continue_positive,
                (dialog1, which) -> onAppendCarConfirm(record, dialog1, which));
        dialog.setNegativeButton(R.string.inquiry_draft_is_continue_negative,
                (dialog1, which) -> onDraftDiscard(record, selectIndex, dialog1, which));
        dialog.create().show();
    }

    /**
     * Offers to continue from a parts-basket record. Both buttons delete that record: positive
     * publishes an inquiry from the record already held in memory, and negative goes on to the
     * picture request for the chosen brand.
     */
    public final void showDraftContinueDialog(CECInquiryVINCarBrandBean record, int selectIndex,
                                              String carInfo, CECEpcRecord epcRecord) {
        // VIN and model are read once here so both button lambdas use the same keys when deleting
        // the basket record.
        String vin = record.getVinCode();
        String carBrand = record.getModel();
        DialogBuilder dialog = new DialogBuilder(activity);
        dialog.setTitle(getString(R.string.inquiry_draft_is_continue_title));
        dialog.setMessage(carInfo);
        dialog.setCancelable(false);
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButton(R.string.inquiry_draft_is_continue_positive,
                (dialog1, which) -> continueDraft(vin, carBrand, epcRecord, dialog1, which));
        dialog.setNegativeButton(R.string.inquiry_draft_is_continue_negative,
                (dialog1, which) -> discardDraftAndSelect(vin, carBrand, record, selectIndex, dialog1, which));
        dialog.create().show();
    }

    /**
     * The arguments bundle is empty, so entryType, fromPage and the other fields keep their field
     * defaults.
     */
    public static CECInquiryHomeFragment newInstance() {
        Bundle args = new Bundle();
        CECInquiryHomeFragment fragment = new CECInquiryHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 处理草稿匹配结果
     */
    public void handleMatchResult(MatchDraftBean draft) {
        // Receives the publish LiveData result that follows checkAccident. An accident draft saves
        // the dialog data as pending and requests picture demands; onPictureRecord then shows the
        // restore dialog only if the picture record is also an accident. Any other draft shows the
        // restore dialog at once. A null result does nothing.
        if (draft != null) {
            if (draft.isAccident()) {
                savePending(draft.getCarBrand(), draft.getIndex(), draft.getCarModelName());
                requestOcrDemands(draft.getCarBrand(), draft.getIndex());
            } else {
                showDraftRestoreDialog(draft.getCarBrand(), draft.getIndex(), draft.getCarModelName());
            }
        }
    }

    /**
     * Runs on the IO thread from selectBrand. Returns an empty string when the entry is not
     * "inquiry", when VIN or model is missing, when no draft exists for them, or when the draft
     * has no selected brand. Otherwise it copies the draft's VIN and image path into the fragment
     * and returns the prompt shown in the draft dialog.
     */
    private String buildVinPrompt(CECInquiryVINCarBrandBean record, Integer selectIndex) throws Exception {
        // 只有询价入口才弹 VIN 提示
        if (!"inquiry".equals(entryType)) {
            return "";
        }
        String vinCode = record.getVinCode();
        String carModelName = record.getModel();
        if (TextUtils.isEmpty(vinCode) || TextUtils.isEmpty(carModelName)) {
            return "";
        }
        InquiryPublishRequest recordBean =
                InquiryDraftCache.INSTANCE.loadDraft(vinCode, carModelName);
        if (recordBean == null) {
            return "";
        }
        CECInquiryVINCarBrandBean vinCarBrandBean = recordBean.getInquiryParamsBean().getSelectedCarBrandCode();
        if (vinCarBrandBean == null) {
            return "";
        }
        // Prefers the sale model name and falls back to the brand name when the sale model name is
        // empty.
        String selectedCarBrand = TextUtils.isEmpty(vinCarBrandBean.getSaleModelName())
                ? vinCarBrandBean.getCarBrandName()
                : vinCarBrandBean.getSaleModelName();
        // 使用草稿中的 VIN 与图片路径
        currentVin = recordBean.getInquiryParamsBean().getVin();
        vinImagePath = recordBean.getInquiryParamsBean().getVinImagePath();
        // For a sale model name "M1" and VIN "V1" the prompt reads "车型：M1" and "VIN码：V1" on two
        // lines; a non-empty prompt is what makes handleDraftCheck take the draft path.
        return String.format("车型：%s\nVIN码：%s", selectedCarBrand, vinCarBrandBean.getVinCode());
    }

    /**
     * Runs on the main thread with buildVinPrompt's result. A non-empty prompt means a draft
     * exists, so checkAccident is started and its result comes back through handleMatchResult.
     * Otherwise it looks for a parts-basket record with items and offers to continue it. Failing
     * that, it goes straight to the picture request and leaves the loading indicator for
     * onPictureRecord to hide.
     */
    private void handleDraftCheck(CECInquiryVINCarBrandBean record, int selectIndex,
                                  String carInfo) throws Exception {
        if (!TextUtils.isEmpty(carInfo)) {
            hideLoading();
            inquiryViewModel.checkAccident(record, selectIndex, carInfo);
        } else {
            String vin = record.getVinCode();
            String carBrand = record.getModel();
            CECEpcRecord epcRecord = PartsBasketStore.INSTANCE.getRecord(vin, carBrand);
            if (epcRecord != null && StringUtils3.isNotEmpty(epcRecord.getItems())) {
                hideLoading();
                // Display name order here is sale model name, then EPC model name, then brand
                // name; for example an empty sale name and an empty EPC name give the brand name.
                carInfo = String.format("车型：%s\nVIN码：%s",
                        !TextUtils.isEmpty(record.getSaleModelName()) ? record.getSaleModelName() :
                                TextUtils.isEmpty(record.getEpcModelName()) ? record.getCarBrandName() : record.getEpcModelName(),
                        vin);
                showDraftContinueDialog(record, selectIndex, carInfo, epcRecord);
            } else {
                requestOcrDemands(record, selectIndex);
            }
        }
    }

    // 储存需要弹窗的信息
    public final void savePending(CECInquiryVINCarBrandBean record, int selectIndex, String carInfo) {
        // Stores what the draft-restore dialog needs until onPictureRecord decides whether to show
        // it.
        hasPending = true;
        pendingBrand = record;
        pendingIndex = selectIndex;
        pendingPrompt = carInfo;
    }


    /**
     * Resets only when something is pending. It is called after onPictureRecord consumes the data
     * and in onStop, so pending dialog data never outlives the page being stopped.
     */
    public final void clearPending() {
        if (hasPending) {
            hasPending = false;
            pendingBrand = null;
            pendingIndex = 0;
            pendingPrompt = "";
        }
    }

    /**
     * Keeps the result and adds a demo header plus the examples to dataList, creating the list
     * first if needed. A null or empty example list adds nothing. Exceptions are logged, and the
     * adapter is refreshed in every case.
     */
    public final void setDemoList(CECInquiryDemoList result) {
        try {
            demoList = result;
            if (dataList == null) {
                dataList = new ArrayList<>();
                if (demoList != null && StringUtils3.isNotEmpty(demoList.getExamples())) {
                    dataList.add(new CECInquiryDemoHeader());
                    dataList.addAll(demoList.getExamples());
                }
            } else if (demoList != null && StringUtils3.isNotEmpty(demoList.getExamples())) {
                dataList.add(new CECInquiryDemoHeader());
                dataList.addAll(demoList.getExamples());
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // Runs even after a caught exception, so the adapter always shows the current dataList.
        historyAdapter.setNewData(dataList);
    }


    /**
     * Replaces the rows with a history header followed by the records, or with an empty list when
     * there are none. Demo rows added before this call are not carried over into the new list.
     */
    public final void setHistory(CECInquiryHistoryBean data) {
        historyBean = data;
        if (dataList == null) {
            dataList = new ArrayList<>();
            if (historyBean != null && StringUtils3.isNotEmpty(historyBean.getRecords())) {
                dataList.add(new CECInquiryHistoryHeader());
                dataList.addAll(historyBean.getRecords());
            }
        } else {
            // 重新构建dataList,避免重复显示
            dataList = new ArrayList<>();
            if (data != null && StringUtils3.isNotEmpty(data.getRecords())) {
                dataList.add(0, new CECInquiryHistoryHeader());
                dataList.addAll(1, data.getRecords());
            }
        }
        historyAdapter.setNewData(dataList);
    }

    /**
     * Scans the brands in order and selects the first whose brand code equals the tapped history
     * record's brand id, flagging it as selected. An empty list or no match shows the "未能匹配" toast
     * and selects nothing.
     */
    public final void selectBrandByHistory(List<CECInquiryVINCarBrandBean> data) {
        for (int i = 0; i < data.size(); i++) {
            CECInquiryVINCarBrandBean record = data.get(i);
            if (record.getCarBrandCode() != null && record.getCarBrandCode().equals(selectedRecord.getCarBrandId())) {
                record.setSelectBrandFlag(true);
                selectBrand(record, i);
                return;
            }
        }
        ToastUtils.showShortToast("未能匹配");

    }

    /**
     * Reached from onBrandResponse only when more than one brand came back. A history tap matches
     * by saved brand first. Otherwise the first brand flagged as default is selected directly, and
     * with none flagged the brand chooser dialog is shown.
     */
    public final void onBrandList(List<CECInquiryVINCarBrandBean> data) {
        if (selectBySavedBrand) {
            selectBrandByHistory(data);
            return;
        }
        // 如果有默认的品牌，直接进行后续工作
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isDefaultBrand()) {
                selectBrand(data.get(i), i);
                return;
            }
        }
        // 弹出品牌列表
        InquiryDialogs.showVinBrandDialog(
                activity.getSupportFragmentManager(),
                data);
    }

    /**
     * 品牌选择后的处理。
     *
     * @param selectedBean 选中的品牌车型信息
     * @param selectIndex  选中品牌在列表中的索引
     */
    public final void selectBrand(CECInquiryVINCarBrandBean selectedBean, int selectIndex) {
        // The VIN query record is submitted unless inputType is exactly "handleInput"; a null or
        // empty inputType also submits. inputType is only set from the scan result, so it keeps
        // the last scan's value for later typed VINs.
        if (TextUtils.isEmpty(inputType) || !inputType.equals("handleInput")) {
            // 手动输入不需要拉去品牌
            submitVinQuery(selectedBean);
        }
        // Flagging the brand as selected happens before the draft check regardless of input type.
        selectedBean.setSelectBrandFlag(true);
        // Observable.just(1) moves the draft lookup in buildVinPrompt onto the IO thread.
        // bindLifecycle ties the subscription to the fragment, and the prompt is handled on the
        // main thread. Any failure hides the loading indicator and logs the message, so the flow
        // stops there.
        Observable.just(1)
                .map(result -> buildVinPrompt(selectedBean, result))
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> handleDraftCheck(selectedBean, selectIndex, s), throwable -> {
                    hideLoading();
                    Logger.error(throwable.getMessage());
                });
    }

    /**
     * Records the brand chosen for this VIN as a "VIN_QUERY" request; saleModelName falls back to
     * the brand name when empty.
     */
    public final void submitVinQuery(CECInquiryVINCarBrandBean vinBeans) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("vin", vinBeans.getVinCode());
        requestParams.put("carModel", vinBeans.getModel());
        requestParams.put("brandLogo", vinBeans.getBrandLogo());
        requestParams.put("carBrandId", vinBeans.getCarBrandCode());
        requestParams.put("carBrandName", vinBeans.getCarBrandName());
        if (!TextUtils.isEmpty(vinBeans.getSaleModelName())) {
            requestParams.put("saleModelName", vinBeans.getSaleModelName());
        } else {
            requestParams.put("saleModelName", vinBeans.getCarBrandName());
        }
        requestParams.put("type", "VIN_QUERY");
        inquiryViewModel.submitInquiry(requestParams.toJsonObject());
    }

    //设置当前 vin码
    public final void setVinInput(String vin, boolean showKeyboard) {
        // Turning auto-query off before setText stops the text watcher, which fires on setText,
        // from starting a query even for a 17-character VIN. The watcher turns it back on
        // afterwards, so callers start the query themselves.
        autoQueryEnabled = false;
        vinBar.getVinInput().setText(vin);
        // Puts the cursor at the end of the text, or at 0 when the VIN is null.
        vinBar.getVinInput().setSelection(vin == null ? 0 : vin.length());
        // Shows the keyboard only when asked; otherwise its current visibility is kept, so this
        // call never hides it.
        keyboardContainer.setVisibility(showKeyboard ? View.VISIBLE : keyboardContainer.getVisibility());
    }

    /**
     * Needs activity to be set first, because it passes the activity to the keyboard setup, the
     * layout inflater, the item decoration and the layout manager.
     */
    public final void initViews(View view) {
        vinBar = view.findViewById(R.id.inquiry_vin);
        CECVINKeyboardView vinKeyboardView = view.findViewById(R.id.inquiry_keyboard);
        keyboardContainer = view.findViewById(R.id.inquiry_bottom_group);

        activity.setupKeyboardVisibility(keyboardContainer);

        confirmButton = view.findViewById(R.id.inquiry_confirm);
        recyclerView = view.findViewById(R.id.rv_standard_inquiry_history);
        historyAdapter = new CECInquiryHistoryAdapter(null);
        // 询价首页FooterView添加 询价引导图
        View footer = LayoutInflater.from(activity).inflate(R.layout.inquiry_adapter_history_item_guide, null);
        if (footer != null) {
            historyAdapter.addFooterView(footer);
        }
        recyclerView.setAdapter(historyAdapter);
        recyclerView.addItemDecoration(new HistoryItemDecoration(activity, recyclerView));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        rootView = view.findViewById(R.id.rl_root_view);
        vinImageView = view.findViewById(R.id.iv_vin_image);
        closeVinImage = view.findViewById(R.id.iv_close_vin_image);
        titleBar = view.findViewById(R.id.tb_title_bar);
        titleBar.setTitle(R.string.inquiry_inquiry);
        titleBar.clearNavigationIcon();
        banner = view.findViewById(R.id.banner);
        bannerExposure = view.findViewById(R.id.banner_exposure);
        // Connects the custom VIN keyboard and its container to the input bar.
        vinBar.bindKeyboard(vinKeyboardView, keyboardContainer);
        rewardPointView = view.findViewById(R.id.reward_point_view);
        // Stays hidden until showRewardPoints gets a non-empty rule list.
        rewardPointView.setVisibility(View.GONE);
        attestationTip = view.findViewById(R.id.tip_to_attestation);
        attestationButton = view.findViewById(R.id.bu_attestation);
        timesText = view.findViewById(R.id.inquiry_times);
    }

    /**
     * Only handles RESULT_OK with data. Code 4097 is the one used when launching "/core/vinScan"
     * from the scan button.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK && data != null) {
            if (requestCode == 4097) {
                String vin = data.getStringExtra("vinCode");
                String imagePath = data.getStringExtra("imagePath");
                String nameplate = data.getStringExtra("nameplatePath");
                inputType = data.getStringExtra("inputType");
                // The scanned text and image are shown even when no VIN was recognized, so the
                // user sees what came back before the toast.
                setVinInput(vin, true);
                showVinImage(imagePath);
                if (TextUtils.isEmpty(vin)) {
                    ToastUtils.showShortToast("未识别到VIN码");
                } else {
                    currentVin = vin;
                    vinImagePath = imagePath;
                    if (nameplate != null) {
                        // Sent only when a nameplate image path came back.
                        inquiryViewModel.recognizeVin(nameplate, vin);
                    }
                    // Called directly because setVinInput suppresses the watcher's auto-query.
                    startQuery(false);
                }
                return;
            }
            // Broadcasts the current VIN and image, then closes the page with the returned data.
            if (requestCode == 4098) {
                notifyVinUpdated();
                activity.setResult(AppCompatActivity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    /**
     * Must run after initViews, since every listener is attached to a view found there.
     */
    public final void bindListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当列表滑动时收起键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    keyboardContainer.setVisibility(View.GONE);
                }
            }
        });
        vinBar.getVinInput().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s == null) {
                    return;
                }
                int vinLength = s.length();
                // Marks the button selected from pageSize characters up; for example, 9 characters
                // leave it unselected and 10 select it.
                confirmButton.setSelected(vinLength >= pageSize);
                // Auto-query fires only at exactly 17 characters, so typing the 17th character
                // starts a query and an 18th does not.
                if (autoQueryEnabled && vinLength == 17) {
                    currentVin = s.toString();
                    startQuery(false);
                }
                // Restores auto-query after any change, including the one caused by setVinInput.
                autoQueryEnabled = true;
            }
        });

        confirmButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (vinBar.getVinInput().getText() == null) {
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
                String s = vinBar.getVinInput().getText().toString();
                // Rejects VINs shorter than pageSize with the same toast as an empty input.
                if (s.length() < pageSize) {
                    ToastUtils.showShortToast("请输入正确的VIN码~");
                    return;
                }
                currentVin = s;
                startQuery(false);
            }
        });

        // 调起摄像头扫码获取vin码
        vinBar.setVinScanOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The scan page opens only after camera permission is granted, and its result
                // comes back under code 4097 to handleActivityResult.
                PermissionUtils.requestCamera(new EmptyPermissionCallback() {
                    @Override
                    public void onGranted() {
                        ModuleRegistry.getInstance().getModule("/core/vinScan")
                                .withInt("inputPage", 0)
                                .navigateForResult(activity, 4097);
                    }
                });
            }
        });

        // 清除图片
        closeVinImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clears the local image and enqueues "clearVinPicture", the tag onEvent also
                // handles by clearing the image.
                vinImagePath = "";
                showVinImage(vinImagePath);
                // 通知其他页面清除图片
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("clearVinPicture", null));
            }
        });

        // 预览图片
        vinImageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                ArrayList<String> netImages = new ArrayList<>();
                if (StringUtils3.isNotEmpty(vinImagePath) && !vinImagePath.startsWith("file://")) {
                    netImages.add("file://" + vinImagePath);
                } else {
                    netImages.add(vinImagePath);
                }
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList", netImages)
                        .navigate();
            }
        });

        //绑定Rootview点击事件
        bindRootClick(rootView);
        // 点击去认证按钮
        attestationButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Passes the authentication status from the loaded times data, or an empty string
                // when nothing has loaded yet.
                InquiryDialogs.openQualification(authViewModel.getTimesLive().getValue() != null
                        ? ((CECInquiryTimesBean) authViewModel.getTimesLive().getValue()).getAuthenticationStatus() : "");
            }
        });

        // Child-view clicks go to the demo handler and row clicks to the history handler; each
        // checks the item type, so header rows and other row types are ignored.
        historyAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            onDemoItemClick(adapter, view, position);
        });

        historyAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            onHistoryItemClick(adapter, view, position);
        });
    }


    //体验询价列表点击事件
    private void onDemoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the demo inquiry by its id with the flag set to true.
        MultiItemEntity item = historyAdapter.getItem(position);
        if (item instanceof CECInquiryDemoBean) {
            CECInquiryDemoBean demoBean = (CECInquiryDemoBean) item;
            InquiryNavigator.submitInquiry(demoBean.getInquiryId(), true);
        }
    }

    // VIN码历史列表点击事件
    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores headers and demo rows, and does nothing before history has loaded.
        MultiItemEntity item = historyAdapter.getItem(position);
        if (!(item instanceof CECInquiryHistoryBean.RecordsBean)) {
            return;
        }
        if (historyBean == null) {
            return;
        }
        selectedRecord = (CECInquiryHistoryBean.RecordsBean) item;
        if (selectedRecord == null) {
            keyboardContainer.setVisibility(View.GONE);
            return;
        }
        // History VINs that are null or shorter than 10 characters show the not-supported dialog
        // instead of querying.
        if (selectedRecord.getVin() == null || selectedRecord.getVin().length() < 10) {
            CECNotSupportVinDialog.newInstance(1).show(activity.getSupportFragmentManager(), "vinNotSupport");
            return;
        }
        currentVin = selectedRecord.getVin();
        // Fills the input without the keyboard and clears any image from an earlier scan.
        // startQuery(true) then makes the brand step match this record's brand.
        setVinInput(currentVin, false);
        vinImagePath = "";
        showVinImage(null);
        startQuery(true);
    }

    /**
     * A tap on the page background hides the VIN keyboard if it is showing.
     */
    public final void bindRootClick(View rootView) {
        rootView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 如果键盘弹出则收起键盘
                if (keyboardContainer.getVisibility() == View.VISIBLE) {
                    keyboardContainer.setVisibility(View.GONE);
                }
            }
        });
    }


    private void continueDraft(String vinCode, String carBrand, CECEpcRecord epcRecord,
                               DialogInterface dialog, int which) {
        // The basket record is deleted before publishing, and publishing uses the copy already
        // passed in.
        dialog.dismiss();
        PartsBasketStore.INSTANCE.deleteRecord(vinCode, carBrand);
        InquiryDraftCache.INSTANCE.publishFromEpc(activity, epcRecord);
    }

    private void discardDraftAndSelect(String vinCode, String carBrand,
                                       CECInquiryVINCarBrandBean record, int selectIndex,
                                       DialogInterface dialog, int which) {
        // Drops the basket record and continues with the chosen brand as if no record existed.
        dialog.dismiss();
        PartsBasketStore.INSTANCE.deleteRecord(vinCode, carBrand);
        requestOcrDemands(record, selectIndex);
    }


    public final void initAuthViewModel() {
        // Scoped to this fragment; it is created lazily from checkLoginAndQuery when first needed.
        authViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
    }

    public final void observeViewModels() {
        // The view model is created only once, and that first creation also starts the
        // advertisement and reward-rule loads.
        if (inquiryViewModel == null) {
            inquiryViewModel = new ViewModelProvider(this).get(InquiryViewModel.class);
            inquiryViewModel.loadAdvertisements();
            inquiryViewModel.loadRules();
        }
        // Observers use the activity as lifecycle owner, so they follow the activity's lifecycle
        // rather than the fragment view's.
        inquiryViewModel.getVinBrandsLiveData().observe(activity, response -> onBrandResponse(response));
        inquiryViewModel.getVinAllowedLiveData().observe(activity, data -> onVinAllowed(data));
        inquiryViewModel.getHistoryLiveData().observe(activity, historyBean -> setHistory(historyBean));
        inquiryViewModel.getDemoListLiveData().observe(activity, result -> setDemoList(result));
        inquiryViewModel.getTagListLiveData().observe(activity, data -> onQualityOptions(data));
        inquiryViewModel.getInquiryTypeLiveData().observe(activity, data -> onAppendAllowed(data));
        inquiryViewModel.getPublishLiveData().observe(activity, this::handleMatchResult);
        inquiryViewModel.getVinResultLiveData().observe(activity, oss -> setNameplatePath(oss));
        // Logged-out users get the view model reset right after the observers are attached.
        if (!UserSession.isAuthenticated()) {
            inquiryViewModel.reset();
        }
        if (ocrViewModel == null) {
            ocrViewModel = ViewModelProviders.of(this).get(OcrViewModel.class);
        }
        ocrViewModel.getPictureDemands().observe(activity, record -> onPictureRecord(record));
        inquiryViewModel.getAdvertisementLiveData().observe(activity, advertisementResult -> showAdvertisements(advertisementResult));
        inquiryViewModel.getRuleLiveData().observe(activity, data -> showRewardPoints(data));
    }

    /**
     * Stores the path from the VIN result LiveData; onPictureRecord attaches it to the next
     * inquiry and then clears it.
     */
    private void setNameplatePath(String oss) {
        nameplatePath = oss;
    }

    public String nameplatePath;

    /**
     * Records whether the brand step should match the tapped history record, then shows loading
     * that later steps hide. The allow check's answer arrives in onVinAllowed.
     */
    public final void startQuery(boolean fromHistory) {
        selectBySavedBrand = fromHistory;
        showLoadingDefault();
        inquiryViewModel.checkAllowed(currentVin);
        if ("ProductSearch".equals(fromPage)) {
            SensorsInquiryTracker.INSTANCE.trackPartsInquiryBtnPress(fromTag, currentVin);
        }
    }

    public final void showRewardPoints(List<RewardTask> pointBean) {
        //这段代码意味着只有在没有数据或者第一个数据为null时，积分入口不可见。否则，积分入口是可见的。
        if (StringUtils3.isEmpty(pointBean) || pointBean.get(0) == null) {
            rewardPointView.setVisibility(View.GONE);
            return;
        }
        rewardPointView.setVisibility(View.VISIBLE);
        //显示积分
        rewardPointView.setRewardPointData(pointBean);
        //重新请求后台接口得到新的积分规则数据，刷新积分view内容
        rewardPointView.setCountDownEndListener(() -> reloadRules());
    }


    private void reloadRules() {
        inquiryViewModel.loadRules();
    }

    public final void showVinImage(String imagePath) {
        if (StringUtils3.isEmpty(imagePath)) {
            vinImageView.setVisibility(View.GONE);
            closeVinImage.setVisibility(View.GONE);
        } else {
            closeVinImage.setVisibility(View.VISIBLE);
            vinImageView.setVisibility(View.VISIBLE);
            vinImageView.setImageUrl("file://" + imagePath);
        }
    }

    /**
     * 展示广告 Banner
     *
     * @param advertisementResult 响应结果
     */
    public final void showAdvertisements(CECAdvertisementResult advertisementResult) {
        // Only the first advertisement batch is used; the banner is hidden if the result, the
        // batch list, or the first batch's items are missing or empty.
        if (advertisementResult == null || advertisementResult.getAdBatchList() == null || advertisementResult.getAdBatchList().isEmpty()
                || ((CECAdvertisement) advertisementResult.getAdBatchList().get(0)).getList() == null
                || ((CECAdvertisement) advertisementResult.getAdBatchList().get(0)).getList().isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        List<CECAdvertisementItem> items = ((CECAdvertisement) advertisementResult.getAdBatchList().get(0)).getList();
        if (StringUtils3.isEmpty(items)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // Each item's display link is loaded with Glide. The banner follows the fragment's
            // lifecycle, uses a rectangle indicator with 2dp spacing and a 10dp selected width,
            // and has rounded corners of 20.
            banner
                    .setAdapter(new BannerImageAdapter<CECAdvertisementItem>(items) {
                        @Override
                        public void onBindView(BannerImageHolder holder, CECAdvertisementItem data, int position, int size) {
                            Glide.with(holder.itemView).load(data.getDisplayContentlink()).into(holder.imageView);
                        }
                    })
                    .setOnBannerListener((data, position) -> onBannerClick(data, position))
                    .addBannerLifecycleObserver(this)
                    .setIndicator(new RectangleIndicator(activity))
                    .setIndicatorSpace(BannerUtils.dp2px(2))
                    .setIndicatorSelectedWidth(DensityUtils.INSTANCE.dp(10))
                    .setBannerRound(20f);
        }
    }

    /**
     * Assigned in initViews; started in onStart, stopped in onStop and destroyed in onDestroy.
     */
    public Banner banner;

    /**
     * Static because it reads only the clicked item. It routes the picture link when present and
     * reports the click only when both id and name are non-null.
     */
    public static void onBannerClick(Object item, int index) {
        CECAdvertisementItem data = (CECAdvertisementItem) item;
        if (!TextUtils.isEmpty(data.getPicLink())) {
            RouteNavigator.handleRouteUri(Uri.parse(data.getPicLink()), false);
        }
        // 广告点击追踪事件上报
        if (data.getId() != null && data.getName() != null) {
            SensorsInquiryTracker.INSTANCE.trackAdMediaClick(data.getId(), data.getName());
        }
    }

    public final void onInquiryAllowed(CECInquiryByVinIsAllowBean vinIsAllowBean) {
        // Builds inquiry params with a single brand at index 0, naming it by car model name when
        // present and by brand name otherwise.
        CECInquiryParamsBean inquiryParamsBean = new CECInquiryParamsBean();
        inquiryParamsBean.setVin(vinIsAllowBean.getVin());
        inquiryParamsBean.setInquiryId(vinIsAllowBean.getInquiryId());
        inquiryParamsBean.setSimpleInquiry(vinIsAllowBean.isSimpleInquiry());
        ArrayList<CECInquiryVINCarBrandBean> carBrandList = new ArrayList<>();
        CECInquiryVINCarBrandBean vinCarBrandBean = new CECInquiryVINCarBrandBean();
        vinCarBrandBean.setCarBrandCode(vinIsAllowBean.getCarBrandId());
        vinCarBrandBean.setBrandLogo(vinIsAllowBean.getBrandLogo());
        vinCarBrandBean.setEpcModelCode(vinIsAllowBean.getEpcModelCode());
        vinCarBrandBean.setCarBrandName(TextUtils.isEmpty(vinIsAllowBean.getCarModelName()) ? vinIsAllowBean.getCarBrandName() : vinIsAllowBean.getCarModelName());
        vinCarBrandBean.setSaleModelName(vinIsAllowBean.getSaleModelName());
        carBrandList.add(vinCarBrandBean);
        inquiryParamsBean.setCarBrandList(carBrandList);
        inquiryParamsBean.setSelect(0);
        // 非询价入口时设置返回结果并关闭页面
        if (!"inquiry".equals(entryType)) {
            notifyVinUpdated();
            activity.setResult(AppCompatActivity.RESULT_OK);
            activity.finish();
        }
        InquiryNavigator.openInquiryFrom(inquiryParamsBean, "inquiryHome");
    }

    public final void onAppendAllowed(AppendPermission record) {
        // Hides the loading indicator started in onResult for code 4099, including when the result
        // is null.
        hideLoading();
        if (record == null) {
            return;
        }
        if (!record.isAllowAppend()) {
            // 提示不可追加商家
            ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.inquiry_append_merchant_unable));
            return;
        }
        // Reads the last value of the VIN-allowed LiveData, so this only proceeds after
        // onVinAllowed has received data for the current query.
        CECInquiryByVinIsAllowBean vinAllowed = (CECInquiryByVinIsAllowBean) inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinAllowed == null) {
            return;
        }
        // Model name order is sale model name, then car model name, then brand name.
        String carModel = TextUtils.isEmpty(vinAllowed.getSaleModelName()) ?
                (TextUtils.isEmpty(vinAllowed.getCarModelName()) ? vinAllowed.getCarBrandName() : vinAllowed.getCarModelName())
                : vinAllowed.getSaleModelName();
        // The four empty strings fill the middle arguments; the VIN comes from the allowed
        // response, which onVinAllowed stamped with currentVin.
        app.inquiry.nav.InquiryNavigator.openAppendSupplier(carModel,
                vinAllowed.getCarBrandId(),
                vinAllowed.getInquiryId(), "", "",
                "", "",
                vinAllowed.getVin());
    }

    public final void onQualityOptions(List<QualityOption> data) {
        // Ends the loading indicator started in onResult for code 4098; an empty option list then
        // stops without any message.
        hideLoading();
        if (StringUtils3.isEmpty(data)) {
            return;
        }
        CECInquiryByVinIsAllowBean vinAllowed = (CECInquiryByVinIsAllowBean) inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinAllowed == null) {
            return;
        }
        String carModel = TextUtils.isEmpty(vinAllowed.getSaleModelName()) ?
                (TextUtils.isEmpty(vinAllowed.getCarModelName()) ? vinAllowed.getCarBrandName() : vinAllowed.getCarModelName())
                : vinAllowed.getSaleModelName();
        boolean hasUnchecked = false;
        // Stops at the first unchecked option. For example, [checked, unchecked] opens the quality
        // screen, while [checked, checked] shows the "cannot append quality" toast.
        for (QualityOption option : data) {
            if (!option.isChecked()) {
                hasUnchecked = true;
                break;
            }
        }
        if (hasUnchecked) {
            // 非询价入口时关闭当前页面
            if (!"inquiry".equals(entryType)) {
                notifyVinUpdated();
                activity.setResult(AppCompatActivity.RESULT_OK);
                activity.finish();
            }
            app.inquiry.nav.InquiryNavigator.openAddQualities(
                    vinAllowed.getInquiryId(),
                    carModel,
                    new JsonConverter().toJsonTree(data));
        } else {
            ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.inquiry_append_quality_unable));
        }
    }

    public final void onVinAllowed(CECInquiryByVinIsAllowBean response) {
        // A null answer just ends the loading indicator started by startQuery.
        if (response == null) {
            hideLoading();
            return;
        }
        if (response.isAllowAppend()) {
            // 可以追加
            hideLoading();
            // Stamps the VIN being queried onto the response, which is also the LiveData value
            // later read by onAppendAllowed, onQualityOptions and handleSingleQuality.
            response.setVin(currentVin);
            // Any open attestation dialog is dismissed first, without requiring saved state, so it
            // does not sit under the append dialog.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("CECInquiryAttestationDialog");
            if (fragment instanceof CECInquiryAttestationDialog) {
                CECInquiryAttestationDialog dialog = (CECInquiryAttestationDialog) fragment;
                dialog.dismissAllowingStateLoss();
            }
            InquiryDialogs.showAppendDialog(activity.getSupportFragmentManager(), response, true);
        } else {
            // 不能追加时按登录状态继续查询
            checkLoginAndQuery();
        }
    }

    /**
     * 已登录时查询 VIN 码对应的品牌信息，否则查询询价次数。
     */
    public final void checkLoginAndQuery() {
        // Logged-in users go on to the brand lookup, answered in onBrandResponse; other users
        // trigger an inquiry-times request with type "INQUIRY".
        if (UserSession.isAuthenticated()) {
            inquiryViewModel.loadVinBrands(currentVin); // 根据 VIN 码查询品牌信息
        } else {
            source = "Inquiry";
            if (authViewModel == null) {
                initAuthViewModel();
            }
            authViewModel.getInquiryAndOrderTimes("INQUIRY");
        }
    }

    /**
     * Handles the brand lookup response. Error code 701 shows the server message, any other
     * non-zero code and an empty list stop silently, and each stop hides the loading indicator.
     */
    public final void onBrandResponse(BaseResponse<ArrayList<CECInquiryVINCarBrandBean>> response) {
        if (response == null) {
            hideLoading();
            return;
        }

        if (response.getErrorCode() == 701) {
            hideLoading();
            ToastUtils.showShortToast(response.getMessage());
            return;
        }
        if (response.getErrorCode() == 0) {
            ArrayList<CECInquiryVINCarBrandBean> data = response.getData();
            if (StringUtils3.isEmpty(data)) {
                hideLoading();
                return;
            }
            // Caches the full list under the first brand's VIN so onPictureRecord can build the
            // brand list for the next screen.
            brandCache.put(data.get(0).getVinCode(), data);
            // A single supported brand is selected without a chooser, and loading stays visible
            // through the draft check. A single unsupported brand shows the not-supported dialog,
            // and several brands go to onBrandList.
            if (data.size() == 1) {
                if (data.get(0).isSupport()) {
                    // 单个品牌直接选择
                    selectBrand(data.get(0), 0);
                } else {
                    hideLoading();
                    // 弹出未支持的dialog
                    InquiryDialogs.showNotSupportDialog(activity.getSupportFragmentManager(),
                            currentVin, data.get(0));
                }
            } else {
                hideLoading();
                onBrandList(data);
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Final step of the VIN flow, run when picture demands arrive. It first settles any pending
     * accident draft, then builds inquiry params from the shared VIN state and routes by
     * entryType.
     */
    public final synchronized void onPictureRecord(CarPictureRecord record) {
        hideLoading();
        if (record == null) {
            return;
        }
        if (hasPending) {
            // An accident record shows the restore dialog with the saved data and stops; otherwise
            // the pending draft's cache is cleared before continuing.
            if (record.isAccident()) {
                showDraftRestoreDialog(pendingBrand, pendingIndex, pendingPrompt);
                clearPending();
                return;
            }
            if (pendingBrand != null) {
                InquiryServiceDelegate.getInstance().clearDraftCache(
                        pendingBrand.getVinCode(), pendingBrand.getModel());
            }
            clearPending();
        }
        // True when the record lists any picture demands; used only for the carModelConfirm
        // direct-return case.
        boolean readResult = StringUtils3.isNotEmpty(record.getPictureDemands());
        Bundle bundle = new Bundle();
        CECInquiryParamsBean paramsBean = new CECInquiryParamsBean();
        paramsBean.setVin(currentVin);
        paramsBean.setVinImagePath(vinImagePath);
        paramsBean.setNameplateOSSPath(nameplatePath == null ? null : nameplatePath);
        // Cleared after use so a later query does not carry this nameplate path.
        nameplatePath = null;

        ArrayList<CECInquiryVINCarBrandBean> brandList = brandCache.get(currentVin);
        Integer selectIndex = selectIndexCache.get(currentVin);
        // Without a cached brand list for currentVin, the method returns here, leaving both caches
        // as they are and opening nothing.
        if (StringUtils3.isEmpty(brandList)) {
            return;
        }
        if (selectIndex == null) {
            selectIndex = 0;
        }
        paramsBean.setCarBrandList(brandList);
        paramsBean.setSelect(selectIndex);
        // Both caches are emptied once used, so the next query starts from fresh brand data.
        brandCache.clear();
        selectIndexCache.clear();
        Intent intent = new Intent();
        if ("carModelConfirm".equals(entryType)) {
            // With directReturn set and no picture demands, the inquiry opens directly and the
            // page finishes with result code 4097 and an empty intent.
            if (directReturn && !readResult) {
                InquiryNavigator.openInquiryWithParams(paramsBean, record.isAccident());
                activity.setResult(4097, intent);
                activity.finish();
                return;
            }
            // The other carModelConfirm path and addAccessory both return the params, with the
            // picture record attached, under "inquiryParams".
            paramsBean.setNameplate(record);
            bundle.putSerializable("inquiryParams", paramsBean);
            intent.putExtras(bundle);
            notifyVinUpdated();
            activity.setResult(AppCompatActivity.RESULT_OK, intent);
            activity.finish();
        } else if ("addAccessory".equals(entryType)) {
            paramsBean.setNameplate(record);
            bundle.putSerializable("inquiryParams", paramsBean);
            intent.putExtras(bundle);
            notifyVinUpdated();
            activity.setResult(AppCompatActivity.RESULT_OK, intent);
            activity.finish();
        } else {
            // The plain inquiry entry stays on this page and opens the inquiry screen with the
            // params and the accident flag.
            InquiryNavigator.openInquiryWithParams(paramsBean, record.isAccident());
        }
    }

    private void onAppendCarConfirm(CECInquiryVINCarBrandBean record, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Marks that onStop must put the VIN and image back into the input before dispatching
        // action 1025 with this brand's VIN and model.
        pendingRestore = true;
        String currentBrandVinCode = record.getVinCode();
        String carBrand = record.getModel();
        Bundle params = new Bundle();
        params.putString("vin", currentBrandVinCode);
        params.putString("model", carBrand);
        InquiryServiceDelegate.getInstance().dispatchAction(1025, params);
    }

    private void onDraftDiscard(CECInquiryVINCarBrandBean record, int selectIndex, DialogInterface dialog, int which) {
        // Discarding clears the saved draft for this VIN and model, then continues with the
        // picture request for the chosen brand.
        dialog.dismiss();
        String vin = record.getVinCode();
        String carBrand = record.getModel();
        InquiryServiceDelegate.getInstance().clearDraftCache(vin, carBrand);
        requestOcrDemands(record, selectIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inquiry_fragment_home_inquiry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is cast first because initViews and the observers depend on it; the order
        // initViews, bindListeners, observeViewModels must hold.
        activity = (CECMainGarageActivity) getActivity();
        pageSize = 10;

        initViews(view);
        bindListeners();
        observeViewModels();
        // Paired with removeObject in onDestroy.
        ObjectCacheUtil.addObject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with banner.stop() in onStop.
        banner.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a 50 ms delay the input is focused and history is reloaded on every resume, so
        // setHistory rebuilds the list each time.
        vinBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                vinBar.getVinInput().requestFocus();
                inquiryViewModel.loadHistory();
            }
        }, 50L);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard and, after a draft hand-off, refills the VIN and image. Pending
        // accident-dialog data is then dropped.
        keyboardContainer.setVisibility(View.GONE);
        if (pendingRestore) {
            setVinInput(currentVin, false);
            showVinImage(vinImagePath);
            pendingRestore = false;
        }
        clearPending();
        banner.stop();
    }

    @Override
    public void onDestroy() {
        // Animators are cancelled only if running, and exposure data for the activity's module
        // page is cleared before super.onDestroy. The banner is destroyed after that.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        if (tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        ObjectCacheUtil.removeObject(this);
        ExposureManager.Companion.getInstance().clearPage(activity.getModuleName());
        super.onDestroy();
        //销毁Banner
        banner.destroy();
    }

    @Override
    public void onResult(int code, Object data, int extra) {
        // Each code expects a specific data type and ignores anything else. 4097 opens the
        // inquiry, and 4098 handles quality tags, taking a single-quality shortcut when it
        // applies. 4099 checks the inquiry type, 4100 repeats the login-dependent query, and 4101
        // selects a brand with extra as its index.
        switch (code) {
            case 4097:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    onInquiryAllowed((CECInquiryByVinIsAllowBean) data);
                }
                break;
            case 4098:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    // When the single-quality shortcut applies, no loading is shown and no tags
                    // are requested.
                    if (handleSingleQuality()) {
                        return;  // handled single quality, exit
                    }
                    showLoadingDefault();
                    inquiryViewModel.loadTags(((CECInquiryByVinIsAllowBean) data).getInquiryId());
                }
                break;
            case 4099:
                if (data instanceof CECInquiryByVinIsAllowBean) {
                    showLoadingDefault();
                    inquiryViewModel.loadInquiryType(((CECInquiryByVinIsAllowBean) data).getInquiryId());
                }
                break;
            case 4100:
                showLoadingDefault();
                checkLoginAndQuery();
                break;
            case 4101:
                if (data instanceof CECInquiryVINCarBrandBean) {
                    showLoadingDefault();
                    selectBrand((CECInquiryVINCarBrandBean) data, extra);
                }
        }
    }

    // 处理如果Tag只有一个质保返回true, 处理完成
    public final boolean handleSingleQuality() {
        // Returns true only when the last allowed response has quality show type "SINGLE_QUALITY",
        // after opening the single-quality screen with the same model-name fallback used
        // elsewhere.
        CECInquiryByVinIsAllowBean vinAllowed = (CECInquiryByVinIsAllowBean) inquiryViewModel.getVinAllowedLiveData().getValue();
        if (vinAllowed == null || !"SINGLE_QUALITY".equals(vinAllowed.getQualityShowType())) {
            return false;
        }

        String carModel = TextUtils.isEmpty(vinAllowed.getSaleModelName()) ?
                (TextUtils.isEmpty(vinAllowed.getCarModelName()) ? vinAllowed.getCarBrandName() : vinAllowed.getCarModelName())
                : vinAllowed.getSaleModelName();
        app.inquiry.nav.InquiryNavigator.openSingleQualityWithModel(
                vinAllowed.getInquiryId(),
                carModel);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap event) {
        if (event == null) {
            return;
        }
        if ("clearVinPicture".equals(event.getTag())) {
            vinImagePath = "";
            showVinImage(vinImagePath);
        } else if ("updateVin".equals(event.getTag())) {
            // 只有询价单入口才更新Vin
            if ("inquiry".equals(entryType)) {
                Map params = event.getParams();
                String vin = (String) params.get("vin");
                currentVin = vin;
                setVinInput(currentVin, false);
                vinImagePath = (String) params.get("vinPath");
                showVinImage(vinImagePath);
            }
        }
    }
}
