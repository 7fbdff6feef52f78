/*
 * An Android screen that shows parts-catalog diagrams for a vehicle, lets the user pick parts from
 * them, and then either hands the picks back to the calling screen or merges them into the shared
 * inquiry needs and opens publishing. onCreate reads intent extras, builds the views and calls
 * loadInquiryData, which creates the view model, registers its observers and sends the first
 * requests. Results come back through handleQuotationResult, handleResultItem and the other
 * handlers, which show diagram pages through showPartList and showFragment or move on to
 * publishing. The selection lives in selectedList and count, mirrored into the bottom view and the
 * bottom sheet, while needs, images and inquiry params live in the InquiryServiceDelegate
 * singleton that other screens also read. fromTag, fromScreen, actionType and sourceFlag choose
 * which branch each handler takes.
 */
package com.velrovex.inquiry.hq;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.InquiryLimitConfig;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.epc.detail.widget.CECEPCBottomView;
import com.velrovex.inquiry.epc.detail.widget.CECEpcDetailTitleView;
import com.velrovex.inquiry.hq.epc.CECEpcDetailFragment;
import com.velrovex.inquiry.hq.widget.CECEpcViewPagerView;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog;
import com.google.android.material.appbar.AppBarLayout;

import app.dialog2.DialogBuilder;
import app.promotion.AppendResult;
import app.inquiry.auth.CECInquiryAuthViewModel;
import app.storage.CacheFacade;
import app.callback.Callback2;
import listener.ViewClickListener;
import app.inquiry.convert.NeedConverter;
import app.epc.dialog.EpcBottomSheetDialog;
import app.inquiry.ui.InquiryDialogs;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.inquiry.model.InquiryDetailModel;
import app.inquiry.model.InquiryIdBean;
import app.bootstrap.ModuleRegistry;
import app.inquiry.nav.InquiryNavigator;
import app.ui.dialog.PageStateController;
import replacement.bean.BombPic;
import replacement.bean.ReplacementOeBean;
import app.parts.ImagePartsInfo;
import app.parts.PartOeInfo;
import app.parts.PartItem;
import inquiry6.PublishDialogs;
import res.R;
import app.route.EventUrlHelper;
import app.route.RouteNavigator;
import inquiry.route.InquiryTypeRouter;
import app.inquiry5.InquiryServiceDelegate;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.apptype.UserSession;
import app.inquiry6.InquiryViewModel2;
import app.inquiry6.VinViewModel;
import app.base.viewmodel.LoadState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EPC目录页
 */
@Route(path = "/hqinquiry/epcDetail")
public class HqCECEpcDetailActivity extends CECBaseActivity implements Callback2 {
    public AppBarLayout appBarLayout;
    public CECEPCBottomView bottomView;
    public EpcBottomSheetDialog selectionManager;
    public PageStateController popup;
    public CECEpcDetailTitleView titleView;
    public CECEpcViewPagerView viewPager;
    public ViewGroup fragmentContainer;
    /**
     * The fragment now attached to emptyRoot. showFragment removes it when a different image is
     * shown.
     */
    public CECEpcDetailFragment currentFragment;
    /**
     * Fragments keyed by image id. onSelectionChanged, openImage and onActivityResult use it to
     * reach the fragment for a given image.
     */
    public Map<String, CECEpcDetailFragment> fragmentMap = new HashMap<>();
    /**
     * Parts the user has picked. It is replaced as a whole by readIntentExtras, which can leave it
     * null when the extra is absent, and by onSelectionChanged, setSelectedData and
     * onActivityResult. updateSelection recreates it when it is null.
     */
    public ArrayList<PartItem> selectedList = new ArrayList<>();
    public String vin;
    /**
     * Defaults to -1 and may be overridden by query params. Values 1, 2, 3 and 5 pick different
     * branches in handleQuotationResult, saveListedParts, openImage, handleVerifyResult and
     * onBackPressed.
     */
    public int fromTag;
    public VinViewModel cardViewModel;
    public InquiryViewModel2 viewModel;
    public String currentKey;
    public String price4s;
    // 标题
    public String titleName;
    public String partsName;
    public String partsNum;
    public String modelCatalogId;
    public String imageId;
    public boolean isAllowAppend;
    public String inquiryId;
    public boolean isSimpleInquiry;
    public List<PartItem> needs;
    public String fromScreen;
    public String keyword = "";
    public boolean isAdd = false;
    public String brandId;
    // 品牌logo
    public String brandLogo;
    public String from;
    public boolean isDemoData;
    public String modelId;
    public int enable;
    public List<String> catalogTree;
    /**
     * Set by onResult to 2048 or 1024. saveListedParts passes request code 1032 to the publish
     * screen when it is 2048 and 1040 otherwise.
     */
    public int sourceFlag = 0;

    public String mcid;
    public int skuAmount = 0;
    public CECInquiryAuthViewModel contentViewModel;
    /**
     * Records the pending action. checkAndPublish sets it to its type argument and
     * submitSelectedParts sets it to 9. handleQuotationResult reads 8 and 9, dispatchQuotation
     * reads 6, and handleVerifyResult reads 6 and 7.
     */
    public int actionType;
    public List<String> ids = new ArrayList<>();
    /**
     * Running tally of picked parts. onCreate seeds it from the shared needs plus the preselected
     * list, updateSelection moves it by one per toggle, and onSelectionChanged lowers it by one
     * per callback.
     */
    public int count = 0;
    /**
     * handleVerifyResult shows the publish or re-inquiry dialog only while this is true, and
     * clears it after each such pass.
     */
    public boolean requestDialog = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        trackPage("inquiry/epcDetail");
        setContentView(R.layout.cec_epc_detail_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Must run before the views are set up, because partsName, isDemoData and vin feed the
        // title, the bottom view, the selection manager and the first requests.
        readIntentExtras();
        if (TextUtils.isEmpty(partsName)) {
            partsName = "电子目录";
        }

        AppCompatTextView title = findViewById(R.id.tv_title);
        title.setText(partsName);
        findViewById(R.id.iv_back).setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBackPressed();
            }
        });
        titleView = findViewById(R.id.epcDetailTitleView);
        viewPager = findViewById(R.id.vp);
        bottomView = findViewById(R.id.bottomView);
        bottomView.setIsDemoData(isDemoData);
        selectionManager = new EpcBottomSheetDialog(this);
        selectionManager.setDemoData(isDemoData);
        fragmentContainer = findViewById(R.id.emptyRoot);
        // Wraps contentView with empty and error states. Retry calls loadInquiryData again, which
        // reuses the existing view model because it creates one only when the field is null.
        popup = new PageStateController.PageStateBuilder(findViewById(R.id.contentView))
                .setEmptyImageRes(R.drawable.ic_empty)
                .setEmptyTitle(ResourceUtils.getStringById(R.string.empty_tips))
                .setErrorRetry(new PageStateController.ErrorActionListener() {
                    @Override
                    public void onAction() {
                        loadInquiryData();
                    }
                }).build();
        // On the first call this creates viewModel and registers every observer before any request
        // is sent.
        loadInquiryData();
        observeSelection();
        ObjectCacheUtil.addObject(this);
        // Seeds count from the shared needs plus the preselected parts; for example, 3 shared
        // needs and 2 preselected parts give 5.
        List<ReplacementOeBean> list = InquiryServiceDelegate.getInstance().getNeeds().getValue();
        count = list == null ? 0 : list.size();
        if (selectedList != null && !selectedList.isEmpty())
            count += selectedList.size();
        // Only a vin of 10 or more characters counts as supported here.
        bottomView.setVinSupport(isVinValid());
        selectionManager.setVinSupport(isVinValid());
        appBarLayout = findViewById(R.id.appbar);

        // The times result arrives in handleInquiryTimes. goToInquiry requests it when the user is
        // not authenticated.
        contentViewModel = new ViewModelProvider(HqCECEpcDetailActivity.this).get(CECInquiryAuthViewModel.class);
        contentViewModel.getTimesLive().observe(HqCECEpcDetailActivity.this, this::handleInquiryTimes);

    }

    @Override
    public void onDestroy() {
        // Undoes the ObjectCacheUtil.addObject registration made in onCreate.
        ObjectCacheUtil.removeObject(this);
        super.onDestroy();
    }

    /**
     * Listener for the bottom sheet. It pushes the new size to the sheet and the bottom view and
     * adopts items as selectedList; the cast requires an ArrayList or null, otherwise a
     * ClassCastException is thrown. It then asks the fragment for the option's image id to
     * deselect that option, and lowers count by one per call no matter how many items changed.
     */
    private void onSelectionChanged(List<PartItem> items, PartItem selectedOption) {
        int selectedCount = (items == null ? 0 : items.size());
        selectionManager.setSelectedIndex(selectedCount);
        bottomView.setCount(selectedCount);
        count--;
        selectedList = (ArrayList<PartItem>) items;
        if (selectedOption != null) {
            String key = selectedOption.getImageId();

            if (fragmentMap != null && fragmentMap.containsKey(key)) {
                CECEpcDetailFragment fragment = fragmentMap.get(key);
                if (fragment != null)
                    fragment.deselectMatching(selectedOption);
            }
        }
    }

    public final void observeSelection() {
        selectionManager.setListener(this::onSelectionChanged);
    }

    private void handleInquiryTimes(CECInquiryTimesBean bean) {
        hideLoading();
        // Zero or fewer remaining inquiries shows the attestation dialog instead of publishing. A
        // null bean goes straight on to publishing.
        if (bean != null && bean.getRemainInquiryTimes() <= 0) {
            InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), bean.getAuthenticationStatus());
        } else {
            checkAndPublishAll();
        }
    }

    private void handleQuotationResult(BombPicsBean bean) {
        hideLoading();
        // When fromTag is not 2, a non-null result is dispatched (submitted or merged, depending
        // on actionType) and the first bomb pic's images are shown. An empty bombPics list returns
        // here and skips the actionType checks below.
        if (fromTag != 2) {

            if (bean != null) {
                List<BombPicsBean.BombPicBean> bombPics = bean.getBombPics();
                dispatchQuotation(bean);
                if (bombPics != null && !bombPics.isEmpty() && bombPics.get(0) != null) {
                    List<BombPicsBean.BombPicBean.BombPicImageBean> images = bombPics.get(0).getImages();
                    showPartList(images);
                } else if (bombPics != null && bombPics.isEmpty()) {
                    return;
                }
            }
        }
        // With fromTag 2 and actionType 8, the result is only dispatched and no images are shown.
        if (actionType == 8 && fromTag == 2) {
            dispatchQuotation(bean);
        } else if (actionType == 9) {
            if (bean != null && bean.getBombPics() != null) {
                List<BombPicsBean.BombPicBean> bombPics = bean.getBombPics();
                for (int i = 0; i < bombPics.size(); i++) {
                    List<BombPicsBean.BombPicBean.BombPicImageBean> images = bombPics.get(i).getImages();
                    if (images != null && !images.isEmpty() && images.get(0) != null) {
                        BombPic bombPic = new BombPic(images.get(0).getBombPicUri(), images.get(0).getCount(), images.get(0).getPartNumber(), images.get(0).getPosition());
                        selectedList.get(i).setBombPic(bombPic);
                        selectedList.get(i).setFromEpc(true);

                    }
                }
            }
            // Cleared so that a later quotation result does not return and finish a second time.
            actionType = -1;
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", selectedList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Acts only when fromTag is 3. It takes the cached quotation result, replaces its needs with
     * the selection converted together with this bean, and wraps it in an InquiryDetailModel. It
     * sanitizes the JSON off the main thread, then on the main thread stores it under
     * "CS_INQUIRY_REINQUIRY" and dispatches 1028. Loading is hidden on both success and error.
     */
    public final void submitQuotationResult(BombPicsBean bean) {
        if (fromTag == 3) {
            InquiryDetailModel inquiryDetailBean = new InquiryDetailModel();
            String eposrepdayjson = CacheFacade.INSTANCE.getPreData("inquiry_quotation_result_no_needs");
            // Gson returns null when the cached string is null, and in that case needsList is
            // dropped and the detail carries null details.
            CECQuotationResultBean quotationResultBean = new Gson().fromJson(eposrepdayjson, CECQuotationResultBean.class);
            List<CECQuotationResultBean.Needs> needsList = NeedConverter.toQuotationNeeds(selectedList, bean);
            if (quotationResultBean != null) {
                quotationResultBean.setNeeds(needsList);
            }
            inquiryDetailBean.setInquiryDetails(quotationResultBean);
            Observable.just(inquiryDetailBean)
                    .map(t -> sanitizeDetailJson(t))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindLifecycle())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String jsonStr) {
                            // An empty string means sanitizeDetailJson failed, so nothing is
                            // stored or dispatched.
                            if (StringUtils3.isNotEmpty(jsonStr)) {
                                CacheFacade.INSTANCE.storePreData("CS_INQUIRY_REINQUIRY", jsonStr);
                                InquiryServiceDelegate.getInstance().dispatch(1028, null);
                            }
                            hideLoading();

                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    // Drops quote results and out-of-stock entries from every OE result of the inquiry details
    public static String sanitizeDetailJson(InquiryDetailModel detail) throws Exception {
        // Works on the Gson tree so fields can be dropped without touching the bean classes.
        // Absent keys give null and are skipped. Any exception, such as a needs element that is
        // not an object, makes the method return an empty string.
        try {
            JsonElement jsonElement = new Gson().toJsonTree(detail);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonObject inquiryDetails = jsonObject.getAsJsonObject("inquiryDetails");
                if (inquiryDetails != null) {
                    JsonArray needs = inquiryDetails.getAsJsonArray("needs");
                    if (needs != null) {
                        for (int i = 0; i < needs.size(); i++) {
                            JsonObject needsObject = needs.get(i).getAsJsonObject();
                            if (needsObject != null) {
                                JsonArray oeResults = needsObject.getAsJsonArray("oeResults");
                                if (oeResults != null) {
                                    for (int j = 0; j < oeResults.size(); j++) {
                                        oeResults.get(j).getAsJsonObject().remove("quoteResults");
                                        oeResults.get(j).getAsJsonObject().remove("outOfStocks");
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return jsonElement.toString();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Merges bomb pics into the selection on an io thread. On the main thread it then saves the
     * merged list as needs, and on completion clears the selection, posts updateSelectDataEvent
     * and finishes. saveListedParts may already have started another screen or finished before
     * onComplete runs.
     */
    public final void loadQuotationItems(BombPicsBean bean) {
        Observable.just(bean.getBombPics())
                .map(t -> mergeResults(t))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Observer<List<PartItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<PartItem> list) {
                        saveListedParts(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        setSelectedData(null);

                        finish();

                    }
                });

    }


    /**
     * Joins part numbers with a trailing comma; for example, parts "A1" and "B2" give "A1,B2,". It
     * then requests a quotation for them, and sets actionType to 9 so that handleQuotationResult
     * returns the selection and closes the screen.
     */
    public void submitSelectedParts(List<PartItem> selectedData) {
        if (selectedData != null && !selectedData.isEmpty()) {
            StringBuilder partNumbers = new StringBuilder();
            for (PartItem item : selectedData) {
                partNumbers.append(item.getPartsNo()).append(",");
            }
            // Always true once the loop has run, since every item adds at least a comma.
            if (StringUtils3.isNotEmpty(partNumbers.toString())) {
                showLoadingDefault();
                viewModel.loadQuotationResult(vin, partNumbers.toString());
            }
            actionType = 9;
        }
    }

    /**
     * Records type as actionType, then enforces the SKU limit over shared needs plus the new
     * picks. It requires at least one of selection, shared needs or shared images, otherwise it
     * shows a toast.
     */
    public void checkAndPublish(List<PartItem> selectedData, int type) {
        this.actionType = type;

        List<ReplacementOeBean> needs = new ArrayList<>();
        MutableLiveData<List<ReplacementOeBean>> demategory = InquiryServiceDelegate.getInstance().getNeeds();
        LiveData images = InquiryServiceDelegate.getInstance().getImages();
        if (demategory != null && demategory.getValue() != null) {
            needs = demategory.getValue();
        }
        int size = 0;
        if (selectedData != null && selectedData.size() > 0)
            size = selectedData.size();

        // With a limit of 50, 48 shared needs and 3 picks give 51, so the limit dialog is shown
        // and nothing is published.
        if (needs.size() + size > InquiryLimitConfig.INSTANCE.getSkuAmountLimit()) {
            app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(HqCECEpcDetailActivity.this, InquiryLimitConfig.INSTANCE.getSkuAmountLimit());
            return;
        }


        List imageList = null;
        if (images != null) {
            imageList = (List) images.getValue();
        }


        if ((selectedData != null && !selectedData.isEmpty())
                || !needs.isEmpty()
                || (imageList != null && !imageList.isEmpty())) {
            // The catalog-entry flow, when not adding, first checks the VIN against the first car
            // brand's sale model name; the answer reaches handleVinAllowed through handleVinCheck.
            // Missing params return silently, and the brand list must not be empty.
            if ("EpcEntry".equals(fromScreen) && !isAdd) {
                MutableLiveData<CECInquiryParamsBean> c = InquiryServiceDelegate.getInstance().getInquiryParams();
                if (c.getValue() == null) {
                    return;
                }
                CECInquiryParamsBean tempCECInquiryParamsBean = c.getValue();
                CECInquiryVINCarBrandBean tempCECInquiryVINCarBrandBean = (CECInquiryVINCarBrandBean) tempCECInquiryParamsBean.getCarBrandList().get(0);
                cardViewModel.checkVin(vin, tempCECInquiryVINCarBrandBean.getSaleModelName());
            } else {
                // Every other flow marks the shared params as coming from the catalog and
                // publishes at once.
                MutableLiveData<CECInquiryParamsBean> c = InquiryServiceDelegate.getInstance().getInquiryParams();
                CECInquiryParamsBean tempCECInquiryParamsBean = c.getValue();
                if (tempCECInquiryParamsBean != null) {
                    tempCECInquiryParamsBean.setFromEpc(true);
                    InquiryServiceDelegate.getInstance().getInquiryParams().setValue(tempCECInquiryParamsBean);
                }
                checkAndPublishAll();
            }
        } else {
            ToastUtils.show("请先选择配件");
        }
    }

    /**
     * Publishes whatever is currently in selectedList through saveListedParts.
     */
    public final void checkAndPublishAll() {
        saveListedParts(selectedList);
    }

    public final void handleVinAllowed(CECInquiryByVinIsAllowBean allowed) {
        hideLoading();
        // When appending is allowed, the append dialog is shown with this screen's vin. Otherwise
        // the params are marked as coming from the catalog and the flow continues to goToInquiry.
        if (allowed != null && allowed.isAllowAppend()) {
            allowed.setVin(vin);
            InquiryDialogs.showAppendDialog(getSupportFragmentManager(), allowed, false);
        } else {
            MutableLiveData<CECInquiryParamsBean> c = InquiryServiceDelegate.getInstance().getInquiryParams();
            CECInquiryParamsBean tempCECInquiryParamsBean = c.getValue();
            if (tempCECInquiryParamsBean != null) {
                tempCECInquiryParamsBean.setFromEpc(true);
                InquiryServiceDelegate.getInstance().getInquiryParams().setValue(tempCECInquiryParamsBean);
            }
            goToInquiry();
        }
    }

    public final void goToInquiry() {
        // Users who are not authenticated first fetch their remaining inquiry count, and
        // handleInquiryTimes decides whether to publish. Authenticated users publish directly.
        if (!UserSession.isAuthenticated()) {
            showLoadingDefault();
            contentViewModel.getInquiryAndOrderTimes("INQUIRY");
        } else {
            checkAndPublishAll();
        }

    }

    private void handleCertification(CompanyCertificationInfoBean result) {
        // The audit dialog is shown only for fromTag 3 and a non-null result.
        if (fromTag == 3) {
            if (result != null) {
                InquiryDialogs.showAuditStatusDialog(this, result.getAuthenticationStatus(), false);
            }
        }
    }

    public final void loadInquiryData() {
        // Lazy creation keeps retries from registering the observers twice, because
        // observeViewModel runs only here.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InquiryViewModel2.class);
            observeViewState(popup, viewModel);
            observeViewModel();
        }
        // A part number from the intent or query string triggers a quotation request. Its result
        // arrives in handleQuotationResult.
        if (StringUtils3.isNotEmpty(partsNum)) {
            showLoadingDefault();
            viewModel.loadQuotationResult(vin, partsNum);
        }

        // fromTag 5 also loads the user's needs for the shared inquiry id. handlePartIds stores
        // the returned OE codes in ids.
        if (fromTag == 5) {
            MutableLiveData<CECInquiryParamsBean> asObservable = InquiryServiceDelegate.getInstance().getInquiryParams();
            CECInquiryParamsBean value = asObservable.getValue();
            if (value != null) {
                String inquiryId = value.getInquiryId();
                if (!TextUtils.isEmpty(inquiryId)) {
                    viewModel.requestUserNeeds(inquiryId);
                }
            }

        }

    }

    /**
     * Posts a QUOTE_DETAIL event, then routes with JSON such as
     * {"sourceType":"FROM_APPEND_INQUIRY_POINT","inquiryId":"X"}. The sourceType key is added only
     * when flag equals the append-success string id, and the screen finishes once routing calls
     * back.
     */
    public final void finishWithTrack(int flag, String id) {
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
        JsonObject routeParams = new JsonObject();
        if (R.string.append_inquiry_success == flag)
            routeParams.addProperty("sourceType", "FROM_APPEND_INQUIRY_POINT");
        routeParams.addProperty("inquiryId", id);
        InquiryTypeRouter.INSTANCE.routeWithListener(routeParams.toString(), this::finish);
    }

    /**
     * Converts items to OE needs and applies the SKU limit to existing plus new needs. It then
     * merges the new needs into the shared list, replacing that list in the catalog-entry flow,
     * and leaves the screen in one of three ways chosen by fromTag, fromScreen and sourceFlag.
     */
    public final void saveListedParts(List<PartItem> data) {
        MutableLiveData<List<ReplacementOeBean>> demategory = InquiryServiceDelegate.getInstance().getNeeds();

        // When the shared LiveData holds a list, needs is that same list, so clear and addAll
        // change it in place and setValue then notifies observers.
        List<ReplacementOeBean> needs = new ArrayList<>();
        if (demategory != null && demategory.getValue() != null) {
            needs = demategory.getValue();
        }
        int size = 0;
        List<ReplacementOeBean> beans = NeedConverter.toEpcItems(data);
        if (beans != null && beans.size() > 0)
            size = beans.size();

        if (needs.size() + size > InquiryLimitConfig.INSTANCE.getSkuAmountLimit()) {
            app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(HqCECEpcDetailActivity.this, InquiryLimitConfig.INSTANCE.getSkuAmountLimit());
            return;
        }
        if (beans != null && !beans.isEmpty()) {
            if ("EpcEntry".equals(fromScreen)) {
                needs.clear();
            }
            needs.addAll(beans);
            MutableLiveData<List<ReplacementOeBean>> mutableLiveData = demategory == null ? new MutableLiveData<>() : demategory;
            mutableLiveData.setValue(needs);
        }

        // fromTag 5 only reports success to the caller, which reads the shared needs itself.
        if (fromTag == 5) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The catalog-entry flow opens the publish screen with request code 1032 after onResult
        // set sourceFlag to 2048, and with 1040 otherwise. Every other flow routes to the
        // release-inquiry page.
        if ("EpcEntry".equals(fromScreen)) {
            if (sourceFlag == 2048) {
                CECInquiryPublishActivity.startDefault(HqCECEpcDetailActivity.this, 1032);
            } else {
                CECInquiryPublishActivity.startDefault(HqCECEpcDetailActivity.this, 1040);
            }
        } else {
            RouteNavigator.performNativeRoute("/hqinquiry/releaseInquiry", "");
        }

    }

    public final void dispatchQuotation(BombPicsBean result) {
        // Results with no bomb pics are ignored. actionType 6 submits a re-inquiry, and anything
        // else merges the pics into the selection.
        if (result != null && result.getBombPics() != null && !result.getBombPics().isEmpty()) {
            if (actionType == 6) {
                submitQuotationResult(result);
            } else {
                loadQuotationItems(result);
            }


        }
    }

    public final void readIntentExtras() {
        if (getIntent() != null) {
            fromTag = getIntent().getIntExtra("fromTag", -1);
            vin = getIntent().getStringExtra("vin");
            partsName = getIntent().getStringExtra("partsName");
            price4s = getIntent().getStringExtra("price4s");
            titleName = getIntent().getStringExtra("titleName");
            selectedList = getIntent().getParcelableArrayListExtra("data");
            modelCatalogId = getIntent().getStringExtra("modelCatalogId");
            imageId = getIntent().getStringExtra("imageId");
            partsNum = getIntent().getStringExtra("partsNum");
            isAllowAppend = getIntent().getBooleanExtra("isAllowAppend", false);
            inquiryId = getIntent().getStringExtra("inquiryId");
            isSimpleInquiry = getIntent().getBooleanExtra("isSimpleInquiry", false);
            needs = getIntent().getParcelableArrayListExtra("needs");
            fromScreen = getIntent().getStringExtra("fromScreen");
            keyword = getIntent().getStringExtra("keyword");
            isAdd = getIntent().getBooleanExtra("isAdd", false);
            brandId = getIntent().getStringExtra("brandId");
            brandLogo = getIntent().getStringExtra("brandLogo");
            from = getIntent().getStringExtra("from");
            isDemoData = getIntent().getBooleanExtra("isDemoData", false);
            modelId = getIntent().getStringExtra("modelId");
            enable = getIntent().getIntExtra("enable", 1);
            catalogTree = getIntent().getStringArrayListExtra("catalogTree");
            mcid = getIntent().getStringExtra("mcid");
            skuAmount = getIntent().getIntExtra("skuAmount", 0);

            // Query params, when present, override partsNum, vin and fromTag from the extras. A
            // non-empty map must then carry fromTag as a Double, or the cast and unboxing throw.
            Map queryParams = getQueryParams();
            if (queryParams != null && !queryParams.isEmpty()) {
                partsNum = (String) queryParams.get("partsNum");
                vin = (String) queryParams.get("vin");
                fromTag = ((Double) queryParams.get("fromTag")).intValue();
            }
            // Runs last so the keys use the final fromTag and imageId.
            updateItemKeys();


        }

    }

    public final boolean isOverdueStatus(InquiryStatus inquiryStatus) {
        // A null status and any status other than the four listed are not overdue.
        if (inquiryStatus == null) return false;
        String data = inquiryStatus.getStatus();
        return "ABATE".equals(data)
                || "RETURNED".equals(data)
                || "IS_CLOSED".equals(data)
                || "EXPIRED".equals(data);
    }

    /**
     * Only the dialog's cancel action does anything here: it opens the inquiry detail, finishes
     * this screen and posts QUOTE_DETAIL.
     */
    public final void showOverdueDialog(InquiryStatus status) {
        if (status == null) return;
        CECInquiryOverdueDialog overdueDialog = CECInquiryOverdueDialog.newInstance(true, true, status);
        overdueDialog.show(getSupportFragmentManager(), HqCECEpcDetailActivity.class.getSimpleName());
        overdueDialog.setListener(new CECInquiryOverdueDialog.OverdueActionListener() {
            @Override
            public void onAction(List<InquiryOverdueListener> list, int type) {
            }

            @Override
            public void onSubmit(List<InquiryOverdueListener> list) {
            }

            @Override
            public void onCancel() {
                InquiryNavigator.openInquiryDetail(inquiryId, isSimpleInquiry);
                finish();
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
            }
        });

    }

    private void handleStateChange(final Integer action) {
        // Action 1 checks the current status first and shows the overdue dialog instead of
        // submitting when it is overdue. Action -1 submits without that check, and other values do
        // nothing.
        if (action.intValue() == 1) {
            InquiryStatus status = viewModel.getCurrentStatus();
            if (isOverdueStatus(status)) {
                showOverdueDialog(status);
            } else {
                showLoadingDefault();
                viewModel.submitInquiry(from, brandId, selectedList, inquiryId, isSimpleInquiry);
            }

        } else if (action.intValue() == -1) {
            showLoadingDefault();
            viewModel.submitInquiry(from, brandId, selectedList, inquiryId, isSimpleInquiry);
        }


    }

    private void handleVerifyResult(AppendResult data) {
        hideLoading();
        if (data != null) {
            // isAllowAppend is taken from the result except when from is null or equals
            // "quotationSimpleResult", in which case the intent value stays.
            if (from != null && !from.equals("quotationSimpleResult")) {
                isAllowAppend = data.isAllowAppend();
            }
        }

        if (requestDialog) {
            if (fromTag == 3) {
                // actionType 7 asks the view model for the status when appending is allowed;
                // otherwise the user must confirm publishing a new inquiry. actionType 6 asks the
                // user to confirm a re-inquiry.
                if (actionType == 7) {
                    if (isAllowAppend) {
                        viewModel.queryStatus(from, inquiryId, null);
                    } else {
                        PublishDialogs.showPublishDialog(HqCECEpcDetailActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shared inquiry state is reset to the intent's params before
                                // publishing again with the same selection and action.
                                resetInquiryParams();
                                checkAndPublish(selectedList, actionType);
                            }
                        });
                    }
                } else if (actionType == 6) {
                    DialogBuilder builder = new DialogBuilder(HqCECEpcDetailActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.dialog_reinquiry_title);
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            resetInquiryParams();
                            checkAndPublish(selectedList, actionType);
                        }
                    });
                    builder.create().show();
                }
            }
            requestDialog = false;
        }
    }

    /**
     * handleAppendOes and handleOeCheck call this with the append-success string. It shows the
     * string as a toast, routes to the inquiry and clears the shared inquiry info and data. Users
     * who are not authenticated also trigger the updateInquiryLimitTimes event.
     */
    public final void showErrorAndExit(int code, String inquiryId) {
        ToastUtils.showShortToast(getString(code));
        finishWithTrack(code, inquiryId);
        InquiryServiceDelegate.getInstance().updateInquiryInfo("", "");
        InquiryServiceDelegate.getInstance().clearData();
        if (!UserSession.isAuthenticated()) {
            EventUrlHelper.performEvent("updateInquiryLimitTimes", Uri.EMPTY.toString());
        }
        finish();
    }

    /**
     * Registers one handler per view-model stream. loadInquiryData calls it only once, when the
     * view model is first created; the VIN model is created and observed here as well.
     */
    public final void observeViewModel() {
        viewModel.getQuotationResult().observe(this, this::handleQuotationResult);
        viewModel.getPartCoordinates().observe(this, this::handleResultItem);
        viewModel.getInquiryDetail().observe(this, this::handleVerifyResult);
        viewModel.getCertificationInfo().observe(this, this::handleCertification);
        viewModel.getAppendOesResult().observe(this, this::handleAppendOes);
        viewModel.getUserNeedsWithOeCodes().observe(this, this::handlePartIds);
        viewModel.getAppendSimpleResult().observe(this, this::handleOeCheck);
        viewModel.getResolveState().observe(this, this::handleStateChange);

        if (cardViewModel == null) {
            cardViewModel = ViewModelProviders.of(this).get(VinViewModel.class);
            cardViewModel.getAllowedData().observe(this, this::handleVinCheck);
        }
    }

    private void handleVinCheck(CECInquiryByVinIsAllowBean bean) {
        handleVinAllowed(bean);
    }

    private void handleAppendOes(CECAppendOesBean bean) {
        hideLoading();
        if (bean == null) {
            return;
        }

        // Only a confirmed OE append leads on to the exit path; any other result just hides
        // loading.
        if (bean.isAppendOe()) {
            showErrorAndExit(R.string.append_inquiry_success, inquiryId);
        }
    }

    private void handlePartIds(PartOeInfo bean) {
        if (bean == null) {
            return;
        }
        // Replaces ids with the returned OE codes, which other code reads through getIds.
        ids = bean.getOeCodes();
    }

    private void handleResultItem(ImagePartsInfo bean) {
        hideLoading();
        if (bean == null) return;
        // Wraps the single returned image URI, under this screen's imageId, as a one-page list so
        // showPartList can show it like a quotation image.
        List<BombPicsBean.BombPicBean.BombPicImageBean> images = new ArrayList<>();
        BombPicsBean.BombPicBean.BombPicImageBean tempBombPicImageBean = new BombPicsBean.BombPicBean.BombPicImageBean();
        tempBombPicImageBean.setImageId(imageId);
        tempBombPicImageBean.setBombPicUri(bean.getImageUri());
        images.add(tempBombPicImageBean);
        showPartList(images);

    }

    private void handleOeCheck(InquiryIdBean bean) {
        if (bean == null)
            return;

        // The bean must carry a non-empty inquiry id, yet the activity's own inquiryId is what
        // gets passed on.
        if (StringUtils3.isEmpty(bean.getInquiryId()))
            return;

        showErrorAndExit(R.string.append_inquiry_success, inquiryId);
    }

    public final void showPartList(List<BombPicsBean.BombPicBean.BombPicImageBean> images) {
        // With no images the state becomes EMPTY. The method returns only when nothing is selected
        // either; otherwise the pager still receives the empty or null list so the selection stays
        // reachable.
        if (images == null || images.isEmpty()) {
            viewModel.setStatus(LoadState.EMPTY);
            if (StringUtils3.isNullOrEmpty(selectedList)) {
                return;
            }
        }
        viewPager.setItems(images);
        titleView.setNeedName(titleName);
        // Only the first image's fragment is shown at first.
        if (images != null && images.size() > 0) {
            BombPicsBean.BombPicBean.BombPicImageBean firstImage = images.get(0);
            if (firstImage != null) {
                showFragment(firstImage);
            }
        }
    }

    /**
     * Replaces the selection and posts updateSelectDataEvent so listeners can refresh.
     */
    public void setSelectedData(ArrayList<PartItem> imageId) {
        selectedList = imageId;
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateSelectDataEvent", null));

    }

    //重置参数
    public final void resetInquiryParams() {
        // Clears the shared data, cache and state, then restores the params passed in as the
        // "inquiryParams" extra, which may be null, and sets the source to 1024.
        InquiryServiceDelegate.getInstance().clearData();
        InquiryServiceDelegate.getInstance().clearCache();
        InquiryServiceDelegate.getInstance().clearState();
        CECInquiryParamsBean value = (CECInquiryParamsBean) getIntent().getSerializableExtra("inquiryParams");
        InquiryServiceDelegate.getInstance().getInquiryParams().setValue(value);
        InquiryServiceDelegate.getInstance().setSource(1024);
    }

    // Each selected item is keyed by its image id (or the current image id when coming from the selected list) plus its part number
    public final void updateItemKeys() {
        ArrayList<PartItem> list = selectedList;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < selectedList.size(); i++) {
                PartItem item = selectedList.get(i);
                if (item != null) {
                    // For example, fromTag 2 with imageId "I7" and part "P1" gives "I7P1".
                    // updateSelection matches on these keys when it removes a deselected part.
                    item.setPartId(fromTag == 2 ? imageId + item.getPartsNo() : item.getImageId() + item.getPartsNo());
                    selectedList.set(i, item);
                }
            }
        }
    }

    @Override
    public void onResult(int code, Object data, int flags) {
        // Only codes 4097 and 4100 are handled. 4097 sets sourceFlag to 2048 and copies the bean's
        // inquiry id into the shared params. 4100 sets it to 1024 and goes through the
        // authentication check in goToInquiry; 2048 publishes directly.
        if (code == 4097 || code == 4100) {
            MutableLiveData<CECInquiryParamsBean> c = InquiryServiceDelegate.getInstance().getInquiryParams();
            CECInquiryParamsBean tempCECInquiryParamsBean = c.getValue();
            if (code == 4097) {
                sourceFlag = 2048;
                if (tempCECInquiryParamsBean != null && data instanceof CECInquiryByVinIsAllowBean) {
                    tempCECInquiryParamsBean.setInquiryId(((CECInquiryByVinIsAllowBean) data).getInquiryId());
                }
            } else if (code == 4100) {
                sourceFlag = 1024;
            }

            if (tempCECInquiryParamsBean != null) {
                tempCECInquiryParamsBean.setFromEpc(true);
                InquiryServiceDelegate.getInstance().getInquiryParams().setValue(tempCECInquiryParamsBean);
            }
            if (sourceFlag == 1024) {
                goToInquiry();
            } else {
                checkAndPublishAll();
            }

        }

    }

    /**
     * Reuses a fragment still attached under the image id as tag, or else builds a new one, and
     * records it in fragmentMap. A different current fragment is removed, so returning to an
     * earlier image builds a fresh fragment and replaces its map entry. For example, moving from
     * image "A" to "B" removes A and adds B under tag "B".
     */
    public void showFragment(BombPicsBean.BombPicBean.BombPicImageBean imageBean) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String key = imageBean.getImageId();
        CECEpcDetailFragment fragment = (CECEpcDetailFragment) fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = CECEpcDetailFragment.newInstance(imageBean, vin, fromTag, "", partsName, partsNum, price4s);
        }

        fragmentMap.put(key, fragment);

        if (currentFragment != null && currentFragment != fragment)
            transaction.remove(currentFragment);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.emptyRoot, fragment, key);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    //图片分页的图片点击
    public void openImage(int pos, String key, ArrayList<String> mImageList, int currentPosition) {
        // Opens the diagram screen for the fragment under key and remembers key so
        // onActivityResult can refresh that fragment; without a fragment it shows a toast.
        Intent intent = new Intent();
        intent.setClass(this, HqCECEpcImageActivity.class);
        this.currentKey = key;
        CECEpcDetailFragment fragment = fragmentMap.get(key);
        if (fragment == null) {
            ToastUtils.show("暂无爆炸图");
            return;
        }

        ImagePartsInfo info = fragment.getPartsData();
        // When the fragment has no parts, a non-negative position opens the plain photo viewer,
        // unless that image URL contains "null". With a negative position the method goes on only
        // if info exists and the fragment reports an empty result.
        if (info == null || StringUtils3.isNullOrEmpty(info.getPartList())) {
            if (currentPosition >= 0) {
                if (mImageList.get(currentPosition).contains("null")) {
                    ToastUtils.show("暂无爆炸图");
                    return;
                }
                ModuleRegistry.getInstance().
                        getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", currentPosition)
                        .withStringArrayList("imageList", mImageList)
                        .navigate();
                return;
            }
            if (info == null || !fragment.isEmptyResult()) {
                ToastUtils.show("暂无爆炸图");
                return;
            }
        }

        // A negative pos becomes 0 when the fragment's first item is selected. The result comes
        // back under request code 1001.
        info.setIndex(pos < 0 && fragment.isFirstSelected() ? 0 : pos);
        intent.putExtra("maindata", info);
        intent.putExtra("selectedList", selectedList);

        // fromTag 3 uses the logo and brand from the intent; other flows use the shared inquiry
        // params.
        if (fromTag == 3) {
            intent.putExtra("carLogo", brandLogo);
            intent.putExtra("brandId", brandId);
        } else {
            MutableLiveData<CECInquiryParamsBean> c = InquiryServiceDelegate.getInstance().getInquiryParams();
            CECInquiryParamsBean value = c.getValue();
            if (value != null) {
                intent.putExtra("carLogo", value.getCarLogo());
                intent.putExtra("brandId", value.getBrandCode());
            }

        }
        startActivityForResult(intent, 1001);
    }

    private List<PartItem> mergeResults(List<BombPicsBean.BombPicBean> data) throws Exception {
        return mergeQuotationResults(data);
    }

    //合并爆炸图结果
    public final List<PartItem> mergeQuotationResults(List<BombPicsBean.BombPicBean> response) {
        // Pairs response entry i with selection item i, so the response is assumed to be no longer
        // than selectedList. Part numbers match when equal once spaces are removed; for example,
        // "12 34" matches "1234". The returned list holds the same item objects, so setBombPic
        // also changes the items in selectedList.
        List<PartItem> results = new ArrayList<>();
        results.addAll(selectedList);
        if (response != null) {
            for (int i = 0, len = response.size(); i < len; i++) {
                BombPicsBean.BombPicBean picBean = response.get(i);
                String picPartNumber = picBean.getPartNumber();
                PartItem item = results.get(i);
                String itemPartNumber = item.getPartsNo();
                if (picPartNumber != null && itemPartNumber != null && picPartNumber.replaceAll(" ", "").equals(itemPartNumber.replaceAll(" ", ""))) {
                    if (picBean.getImages() != null && !picBean.getImages().isEmpty()) { //这里防止无图的, 会空指针
                        BombPicsBean.BombPicBean.BombPicImageBean image = picBean.getImages().get(0);
                        if (image != null && image.getBombPicUri() != null) {
                            item.setBombPic(new BombPic(image.getBombPicUri(), image.getCount(), image.getPartNumber(), image.getPosition()));
                        }
                    }

                }


            }

        }
        return results;
    }

    /**
     * Adds a newly selected item, or removes the first entry with the same non-empty part id, and
     * moves count by one either way. Passing null skips all of that and only pushes the current
     * list to the sheet and the bottom view.
     */
    public void updateSelection(PartItem item) {
        if (item != null) {
            if (selectedList == null)
                selectedList = new ArrayList<>();
            if (!item.isSelected()) {
                for (PartItem tempItem : selectedList) {
                    if (!TextUtils.isEmpty(tempItem.getPartId()) && tempItem.getPartId().equals(item.getPartId())) {
                        selectedList.remove(tempItem);
                        break;
                    }
                }
            } else {
                selectedList.add(item);
            }
            if (item.isSelected()) {
                count++;
            } else {
                count--;
            }
        }

        selectionManager.setData(selectedList, fromTag, isAllowAppend);
        bottomView.bindData(selectedList, fromTag, isAllowAppend);
    }

    @Override
    public void onBackPressed() {
        // fromTag 1, 3 and 5 just go back. Other flows with a selection request a quotation and
        // leave later through handleQuotationResult with actionType 9. With no selection, the
        // empty or null list is returned under "data".
        if (fromTag == 1 || fromTag == 3 || fromTag == 5) {
            super.onBackPressed();
        } else {
            if (selectedList != null && !selectedList.isEmpty()) {
                submitSelectedParts(selectedList);
            } else {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", selectedList);
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 comes from openImage. The diagram screen's selection replaces this one, the
        // fragment for the opened image refreshes its marks, and the views are refreshed.
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
            selectedList = (ArrayList<PartItem>) data.getSerializableExtra("selectedList");
            if (fragmentMap.get(currentKey) != null)
                fragmentMap.get(currentKey).refreshSelection();
            updateSelection(null);
        }
    }

    public int getFromTag() {
        return fromTag;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<PartItem> getNeeds() {
        return needs;
    }

    public List<String> getIds() {
        return ids;
    }

    public ArrayList<PartItem> getSelectedItems() {
        return selectedList;
    }

    public InquiryViewModel2 getViewModel() {
        return viewModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap event) {
    }

    public final boolean isVinValid() {
        // Only the length is checked; any string of 10 or more characters passes.
        return vin != null && vin.length() >= 10;
    }

    /**
     * appBarLayout is assigned in onCreate, so this must not be called before then.
     */
    public void setAppBarExpanded(boolean expanded, boolean animate) {
        appBarLayout.setExpanded(expanded, animate);
    }
}
