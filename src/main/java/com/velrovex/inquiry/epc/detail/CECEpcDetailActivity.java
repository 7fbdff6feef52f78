/*
 * Shows the EPC exploded-view images for one vehicle, lets the user pick parts on them and passes
 * the picked parts into the inquiry flow. The onCreate method reads the launch extras and calls
 * loadViewModelData, which picks its requests by fromTag; LiveData observers send each result to a
 * handler. Image lists go to the view pager, and each image gets a CECEpcDetailFragment that is
 * cached by image id in fragmentMap. The selectedParts and selectedCount fields hold the selection
 * shared with the bottom view and the bottom sheet. The pendingAction field records what the next
 * asynchronous result should do; submission runs through submitSelection, checkLoginThenGo and
 * appendPartsToBasket into the replacement list held by InquiryServiceDelegate.
 */
package com.velrovex.inquiry.epc.detail;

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
import com.velrovex.inquiry.epc.detail.widget.CECEpcViewPagerView;
import com.velrovex.inquiry.epc.image.CECEpcImageActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog;
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.apptype.UserSession;
import app.promotion.AppendResult;
import app.inquiry.auth.CECInquiryAuthViewModel;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.callback.Callback2;
import app.inquiry.convert.NeedConverter;
import app.dialog2.DialogBuilder;
import app.epc.dialog.EpcBottomSheetDialog;
import app.inquiry5.InquiryServiceDelegate;
import app.inquiry.ui.InquiryDialogs;
import app.inquiry.model.InquiryDetailModel;
import app.inquiry.model.InquiryIdBean;
import inquiry.route.InquiryTypeRouter;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import listener.ViewClickListener;
import app.bootstrap.ModuleRegistry;
import app.inquiry.nav.InquiryNavigator;
import app.ui.dialog.PageStateController;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import app.parts.PartOeInfo;
import replacement.bean.BombPic;
import replacement.bean.ReplacementOeBean;
import inquiry.request.EpcExplodeViewRequest;
import res.R;
import app.route.EventUrlHelper;
import app.route.RouteNavigator;
import app.storage.CacheFacade;
import inquiry6.InquiryViewModel;
import inquiry6.PublishDialogs;
import app.base.viewmodel.LoadState;
import app.inquiry6.VinViewModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EPC 爆炸图详情页面。
 */
@Route(path = "/inquiry/epcDetail")
public class CECEpcDetailActivity extends CECBaseActivity implements Callback2 {
    public ViewGroup fragmentContainer;
    public CECEPCBottomView bottomView;
    public CECEpcDetailTitleView titleView;
    public CECEpcDetailFragment currentFragment;
    /**
     * Keyed by image id and filled by showFragmentFor; used to uncheck removed parts and to find
     * the fragment behind a photo-viewer request.
     */
    public Map<String, CECEpcDetailFragment> fragmentMap = new HashMap<>();

    /**
     * 入口来源标记。
     */
    public int fromTag;

    /**
     * 来源页面标识。
     */
    public String from;

    /**
     * 车架号（VIN）。
     */
    public String vin;

    /**
     * 页面标题，展示在顶部导航栏区域。
     */
    public String partsName;

    /**
     * 4S 价格，传给详情 Fragment。
     */
    public String price4s;

    /**
     * 需求名称，显示在标题视图中。
     */
    public String titleName;

    /**
     * 已选配件集合。
     */
    public ArrayList<PartItem> selectedParts = new ArrayList<>();

    /**
     * 爆炸图 ID。
     */
    public String imageId;

    /**
     * 配件编号。
     */
    public String partsNum;

    /**
     * 车型目录 ID。
     */
    public String modelCatalogId;

    /**
     * Set from checkVinThenSubmit and submitSelection, set to 9 by requestPartsNums and reset to
     * -1 after that case is handled. onAppendResult acts on 6 and 7, handleQuotationData on 6, and
     * onQuotationResult on 8 and 9.
     */
    public int pendingAction;

    /**
     * 页面状态控制器（空页面 / 错误重试）。
     */
    public PageStateController stateController;
    public String inquiryId;
    /**
     * Starts from the intent. onAppendResult may replace it with the server value, and it is
     * passed to both bottom views.
     */
    public boolean isAllowAppend;
    /**
     * The value "EpcEntry" changes the path in submitSelection and in appendPartsToBasket.
     */
    public String fromScreen;
    public List<PartItem> needs;
    /**
     * Replaced as a whole each time onOeInfo receives product details.
     */
    public List<String> oeCodes = new ArrayList<>();
    /**
     * readIntentExtras overwrites this initial empty string, and the result is null when the
     * launch intent has no "keyword" extra.
     */
    public String keyword = "";
    public boolean isAdd = false;
    /**
     * Image id of the fragment whose photo viewer was opened last, so that onActivityResult can
     * refresh that fragment.
     */
    public String currentKey;
    /**
     * Running count that starts in onCreate as the size of the replacement list plus the passed
     * parts. updateSelection, clearSelectedParts and onSelectionChanged adjust it afterwards.
     */
    public int selectedCount = 0;
    public String brandLogo;
    public boolean isDemoData;
    public String mcid;
    public String modelId;
    public int enable;
    public List<String> catalogTree;
    public String brandId;
    public boolean isSimpleInquiry;

    public EpcBottomSheetDialog bottomSheet;
    /**
     * onResult sets this to 2048 or 1024. In appendPartsToBasket, 2048 picks request code 1032 for
     * the publish screen and any other value picks 1040.
     */
    public int sourceFlag = 0;

    /**
     * Set by checkVinThenSubmit so that the next category result in onAppendResult opens the
     * append or reinquiry flow. It is cleared there after one use.
     */
    public boolean awaitingVinCheck = false;
    public InquiryViewModel viewModel;
    public VinViewModel vinViewModel;
    /**
     * Read through getSkuAmount, which turns a negative value into zero.
     */
    public int skuAmount = 0;
    public CECEpcViewPagerView viewPager;
    public AppBarLayout appBarLayout;

    public CECInquiryAuthViewModel authViewModel;

    /**
     * Activity 启动后立即初始化 UI 与 ViewModel。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the page route as soon as the activity is created, before the layout is built.
        trackPage("inquiry/epcDetail");
        setContentView(R.layout.activity_epc_detail);
        // The layout carries its own title text and back button, so the support action bar is
        // hidden when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Extras must be read first, because the title, demo flag, VIN and fromTag below all come
        // from them.
        readIntentExtras();

        // A missing or empty title falls back to a fixed string.
        if (TextUtils.isEmpty(partsName)) {
            partsName = "\u7535\u5b50\u76ee\u5f55";
        }
        AppCompatTextView titleText = findViewById(R.id.tv_title);
        titleText.setText(partsName);
        View backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                CECEpcDetailActivity.this.onBackPressed();
            }
        });
        titleView = findViewById(R.id.epc_title_view);
        viewPager = findViewById(R.id.epc_view_pager);
        bottomView = findViewById(R.id.epc_bottom_view);
        // The demo flag is given to both the bottom view and the bottom sheet, so the two display
        // the same mode.
        bottomView.setIsDemoData(isDemoData);
        bottomSheet = new EpcBottomSheetDialog(this);
        bottomSheet.setDemoData(isDemoData);
        fragmentContainer = findViewById(R.id.fragment_container);
        // The retry action runs loadViewModelData again, which reuses the existing view model and
        // only repeats the requests.
        stateController = new PageStateController.PageStateBuilder(findViewById(R.id.state_layout))
                .setEmptyImageRes(R.drawable.ic_empty)
                .setEmptyTitle(ResourceUtils.getStringById(R.string.empty_tips))
                .setErrorRetry(new PageStateController.ErrorActionListener() {
                    @Override
                    public void onAction() {
                        CECEpcDetailActivity.this.loadViewModelData();
                    }
                })
                .build();

        loadViewModelData();
        // bottomSheet was created above, so its listener can be attached here.
        setupNeedsListener();

        // Registered here and removed again in onDestroy.
        ObjectCacheUtil.addObject(this);

        List<ReplacementOeBean> replacementLive = InquiryServiceDelegate.getInstance().getReplacementLive().getValue();
        // Example: 2 items already in the replacement list plus 3 passed parts give a starting
        // count of 5.
        selectedCount = replacementLive == null ? 0 : replacementLive.size();

        if (selectedParts != null && !selectedParts.isEmpty()) {
            selectedCount += selectedParts.size();
        }

        // Both bottom views get the same VIN check, which needs at least 10 characters.
        bottomView.setVinSupport(isVinValid());
        bottomSheet.setVinSupport(isVinValid());

        appBarLayout = findViewById(R.id.app_bar_layout);

        authViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
        // Times arrive after checkLoginThenGo asks for them, and onInquiryTimesLoaded decides
        // whether submission goes on.
        authViewModel.getTimesLive().observe(this, this::onInquiryTimesLoaded);
    }

    /**
     * 读取启动 Intent 中携带的参数。
     */
    public final void readIntentExtras() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // The default of -1 matches none of the fromTag branches in loadViewModelData, so no
            // data is requested and back navigation takes the non-1/3/5 path.
            fromTag = intent.getIntExtra("fromTag", -1);
            vin = intent.getStringExtra("vin");
            partsName = intent.getStringExtra("partsName");
            price4s = intent.getStringExtra("price4s");
            titleName = intent.getStringExtra("titleName");
            // The extra replaces the initial empty list and may be null when it is missing, so
            // later users of selectedParts check for null.
            selectedParts = getIntent().getParcelableArrayListExtra("data");
            modelCatalogId = intent.getStringExtra("modelCatalogId");
            imageId = intent.getStringExtra("imageId");
            partsNum = intent.getStringExtra("partsNum");
            isAllowAppend = intent.getBooleanExtra("isAllowAppend", false);
            inquiryId = intent.getStringExtra("inquiryId");
            isSimpleInquiry = intent.getBooleanExtra("isSimpleInquiry", false);
            needs = intent.getParcelableArrayListExtra("needs");
            fromScreen = intent.getStringExtra("fromScreen");
            keyword = intent.getStringExtra("keyword");
            isAdd = intent.getBooleanExtra("isAdd", false);
            brandId = intent.getStringExtra("brandId");
            brandLogo = intent.getStringExtra("brandLogo");
            from = intent.getStringExtra("from");
            isDemoData = intent.getBooleanExtra("isDemoData", false);
            modelId = intent.getStringExtra("modelId");
            // Defaults to 1 when absent and is passed unchanged into the exploded-view request.
            enable = intent.getIntExtra("enable", 1);
            catalogTree = intent.getStringArrayListExtra("catalogTree");
            mcid = intent.getStringExtra("mcid");
            this.skuAmount = intent.getIntExtra("skuAmount", 0);
            // Has to run after imageId and fromTag are read, because the new part ids are built
            // from them.
            updatePartIds();

        }
    }

    /**
     * 为已选配件重新生成 ID：爆炸图 ID（或配件自身图片 ID）+ 配件编号。
     */
    public final void updatePartIds() {
        if (selectedParts != null && !selectedParts.isEmpty()) {
            for (int i = 0; i < selectedParts.size(); i++) {
                PartItem part = selectedParts.get(i);
                if (part != null) {
                    // Example: with fromTag 2, imageId "A1" and parts number "123", the id becomes
                    // "A1123". updateSelection later matches parts by this id when it removes
                    // them.
                    part.setPartId(fromTag == 2 ? imageId + part.getPartsNo() : part.getImageId() + part.getPartsNo());
                    selectedParts.set(i, part);
                }
            }
        }
    }

    /**
     * Activity 销毁时移除 ObjectCacheUtil 中的引用。
     */
    @Override
    public void onDestroy() {
        // Removes the reference that onCreate added, before the base class tears down.
        ObjectCacheUtil.removeObject(this);
        super.onDestroy();
    }


    @Override
    public void onResult(int errorCode, Object object, int progress) {
        // Only codes 4097 and 4100 are handled; any other code does nothing. Code 4097 sets
        // sourceFlag to 2048, copies the inquiry id from a CECInquiryByVinIsAllowBean and submits
        // at once. Code 4100 sets 1024 and goes through the login check first.
        if (errorCode == 4097 || errorCode == 4100) {
            CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
            if (errorCode == 4097) {
                sourceFlag = 2048;
                if (paramsBean != null && object instanceof CECInquiryByVinIsAllowBean) {
                    paramsBean.setInquiryId(((CECInquiryByVinIsAllowBean) object).getInquiryId());
                }
            } else if (errorCode == 4100) {
                sourceFlag = 1024;
            }
            if (paramsBean != null) {
                paramsBean.setFromEpc(true);
                // Setting the same bean again makes LiveData notify its observers of the fromEpc
                // change.
                InquiryServiceDelegate.getInstance().getParamsLive().setValue(paramsBean);
            }
            if (sourceFlag == 1024) {
                checkLoginThenGo();
                return;
            }
            submitSelectedParts();
            return;
        }

    }

    /**
     * EventBus 事件订阅，当前不做处理。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedMap taggedMap) {
    }

    /**
     * 返回启动时传入的需求列表。
     */
    public List<PartItem> getNeeds() {
        return needs;
    }

    public List<String> getOeCodes() {
        return oeCodes;
    }

    public ArrayList<PartItem> getSelectedParts() {
        return selectedParts;
    }

    public int getSkuAmount() {
        // Clamps in place, so a stored -3 becomes 0 and stays 0.
        if (skuAmount < 0) {
            skuAmount = 0;
        }
        return skuAmount;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    public int getFromTag() {
        return fromTag;
    }

    public String getKeyword() {
        return keyword;
    }

    public InquiryViewModel getViewModel() {
        return viewModel;
    }

    public final void setupNeedsListener() {
        // The sheet reports the remaining list and the part that was just removed.
        bottomSheet.setListener((selectedList, removedPart) -> {
            onSelectionChanged(selectedList, removedPart);
        });
    }

    private void onSelectionChanged(List<PartItem> selectedList, PartItem removedPart) {
        // This local count shadows the field. The two views show the size of the list, while the
        // field is lowered by one.
        int selectedCount = selectedList == null ? 0 : selectedList.size();
        bottomSheet.setSelectedIndex(selectedCount);
        bottomView.setCount(selectedCount);
        this.selectedCount--;
        // The cast requires the sheet to hand back an ArrayList.
        this.selectedParts = (ArrayList<PartItem>) selectedList;
        if (removedPart != null) {
            String imageId = removedPart.getImageId();
            if (fragmentMap != null) {
                // The removed part is unchecked on the fragment of its own image, looked up by the
                // part's image id.
                if (fragmentMap.containsKey(imageId)) {
                    CECEpcDetailFragment fragment = fragmentMap.get(imageId);
                    if (fragment != null) {
                        fragment.clearSelection(removedPart);
                    }
                }
            }
        }
    }

    public final boolean isVinValid() {
        // Example: a 17-character VIN passes, while null or "ABC" fails.
        return vin != null && vin.length() >= 10;
    }

    /**
     * VIN 有效时加载数据并等待结果，否则提示不支持该 VIN。
     */
    public void checkVinThenSubmit(int type) {
        // pendingAction is stored before loading. The category result reaches onAppendResult,
        // where awaitingVinCheck lets it open the append or reinquiry flow.
        this.pendingAction = type;
        if (isVinValid()) {
            showLoadingDefault();
            awaitingVinCheck = true;
            viewModel.loadCategory(inquiryId);
        } else {
            CECNotSupportVinDialog dialogUtils = CECNotSupportVinDialog.newInstance(1);
            dialogUtils.show(getSupportFragmentManager(), "vinNotSupport");
        }

    }

    public void setAppBarExpanded(boolean isExpand, boolean animal) {
        appBarLayout.setExpanded(isExpand, animal);
    }

    private void onInquiryTimesLoaded(CECInquiryTimesBean bean) {
        hideLoading();
        if (bean != null) {
            // A bean with no remaining inquiries shows the attestation dialog and stops. A null
            // bean or any remaining count submits the selection.
            if (bean.getRemainInquiryTimes() <= 0) {
                InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), bean.getAuthenticationStatus());
                return;
            }
        }
        submitSelectedParts();
    }

    public void toggleBottomSheet() {
        // Recreates the sheet if it is missing, then switches it between shown and dismissed.
        if (bottomSheet == null) {
            bottomSheet = new EpcBottomSheetDialog(this);
        }
        if (bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        } else {
            bottomSheet.show();
        }

    }

    public final void loadViewModelData() {
        // On the first call the view model and all observers are set up. Later calls, such as a
        // retry, only send the requests again.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InquiryViewModel.class);
            observeViewState(stateController, viewModel);
            observeViewModels();
        }
        // fromTag 1, 3 and 5 load a quotation by VIN and parts number, and 5 also loads product
        // details. fromTag 2 publishes an exploded-view request and loads product details. fromTag
        // 3 also loads the category, so it sends two requests.
        if (fromTag == 1 || fromTag == 3 || fromTag == 5) {
            viewModel.loadQuotation(vin, partsNum);
            if (fromTag == 5) {
                CECInquiryParamsBean params = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
                if (params != null && !TextUtils.isEmpty(params.getInquiryId())) {
                    viewModel.loadProductDetail(params.getInquiryId());
                }
            }
        } else if (fromTag == 2) {
            viewModel.publishInquiry(new EpcExplodeViewRequest(vin, imageId, modelCatalogId, Boolean.TRUE, enable, catalogTree, modelId, mcid));
            CECInquiryParamsBean params = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
            if (params != null && !TextUtils.isEmpty(params.getInquiryId())) {
                viewModel.loadProductDetail(params.getInquiryId());
            }
        }
        if (fromTag == 3) {
            viewModel.loadCategory(inquiryId);
        }
    }

    public final void observeViewModels() {
        // Each LiveData result goes to one handler: quotation, published image, category or append
        // state, certification, appended OEs, product OE codes, batch inquiry id and item count.
        viewModel.getQuotationResult().observe(this, this::onQuotationResult);
        viewModel.getPublishResult().observe(this, this::onBombPicLoaded);
        viewModel.getCategoryResult().observe(this, this::onAppendResult);
        viewModel.getCertificationInfo().observe(this, this::onCertificationInfo);
        viewModel.getAppendResult().observe(this, this::onAppendOes);
        viewModel.getProductDetail().observe(this, this::onOeInfo);
        viewModel.getBatchResult().observe(this, this::onInquiryIdResult);
        viewModel.getItemCount().observe(this, this::onItemCountChanged);
        // Created once.
        if (vinViewModel == null) {
            vinViewModel = ViewModelProviders.of(this).get(VinViewModel.class);
            vinViewModel.getAllowedData().observe(this, this::onVinAllowedResult);
        }
    }

    private void onOeInfo(PartOeInfo oeInfo) {
        if (oeInfo == null) {
            return;
        }
        oeCodes = oeInfo.getOeCodes();
    }

    /**
     * Receives the category result that loadViewModelData or checkVinThenSubmit asked for.
     */
    private void onAppendResult(AppendResult result) {
        hideLoading();
        if (result != null) {
            // A null "from" or the value "quotationSimpleResult" keeps the append flag from the
            // intent; any other source takes the server value.
            if (from != null && !from.equals("quotationSimpleResult")) {
                isAllowAppend = result.isAllowAppend();
            }
        }
        // The dialog flow runs only for a category result that checkVinThenSubmit asked for, and
        // only when fromTag is 3.
        if (awaitingVinCheck) {
            if (fromTag == 3) {
                if (pendingAction == 7) {
                    // With append allowed, the item list is loaded and its count arrives in
                    // onItemCountChanged. Otherwise the publish dialog offers a new inquiry: its
                    // button resets the parameters and submits the selection.
                    if (isAllowAppend) {
                        viewModel.loadItems(from, inquiryId, null);
                    } else {
                        PublishDialogs.showPublishDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetInquiryParams();
                                submitSelection(selectedParts, pendingAction);

                            }
                        });
                    }
                } else if (pendingAction == 6) {
                    // Action 6 asks for confirmation before the parameters are reset and the
                    // selection is submitted as a new inquiry.
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.dialog_reinquiry_title).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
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
                            submitSelection(selectedParts, pendingAction);
                        }
                    });
                    builder.create().show();
                }
            }
            // Cleared on every path, so a later category result updates the append flag without
            // reopening a dialog.
            awaitingVinCheck = false;
        }
    }

    private void onCertificationInfo(CompanyCertificationInfoBean certInfo) {
        // The audit status dialog is shown only for fromTag 3 and a non-null bean.
        if (fromTag == 3) {
            if (certInfo != null) {
                InquiryDialogs.showAuditStatusDialog(this, certInfo.getAuthenticationStatus(), false);
            }
        }
    }

    private void onVinAllowedResult(CECInquiryByVinIsAllowBean result) {
        onVinAllowed(result);
    }

    private void onAppendOes(CECAppendOesBean result) {
        hideLoading();
        if (result == null) {
            return;
        }
        // The activity finishes with the append-success message only when the server reports that
        // the OEs were appended.
        if (result.isAppendOe()) {
            finishWithInquiry(R.string.append_inquiry_success, inquiryId);
        }
    }

    private void onInquiryIdResult(InquiryIdBean inquiryIdBean) {
        if (inquiryIdBean == null) {
            return;
        }

        String inquiryId = inquiryIdBean.getInquiryId();
        // Continues only when the batch result carries a non-empty id. The route then uses the
        // activity's own inquiryId field.
        if (StringUtils3.isNullOrEmpty(inquiryId)) {
            return;
        }
        finishWithInquiry(R.string.append_inquiry_success, this.inquiryId);
    }

    private void onItemCountChanged(Integer count) {
        // A count of 1 checks the selected inquiry first and shows the overdue dialog for a closed
        // status. A count of -1 submits directly, and any other value does nothing.
        if (count == 1) {
            InquiryStatus status = viewModel.getSelectedItem();
            if (isOverdueStatus(status)) {
                showOverdueDialog(status);
                return;
            }
            showLoadingDefault();
            viewModel.submitQuotation(from, brandId, selectedParts, inquiryId, isSimpleInquiry);
        } else if (count == -1) {
            showLoadingDefault();
            viewModel.submitQuotation(from, brandId, selectedParts, inquiryId, isSimpleInquiry);
        }
    }

    /**
     * True only for the four status codes listed; a null status counts as not overdue.
     */
    public final boolean isOverdueStatus(InquiryStatus status) {
        if (status == null) {
            return false;
        }
        String code = status.getStatus();
        return "ABATE".equals(code) || "RETURNED".equals(code) || "IS_CLOSED".equals(code) || "EXPIRED".equals(code);
    }

    public final void showOverdueDialog(InquiryStatus status) {
        if (status == null) {
            return;
        }
        CECInquiryOverdueDialog dialog = CECInquiryOverdueDialog.newInstance(
                true,
                true,
                status
        );
        dialog.show(getSupportFragmentManager(), CECEpcDetailActivity.class.getSimpleName());
        // Only cancel has an action: it opens the inquiry detail, finishes and posts a
        // QUOTE_DETAIL tagged map. The other two callbacks do nothing.
        dialog.setListener(new CECInquiryOverdueDialog.OverdueActionListener() {
            @Override
            public void onCancel() {
                InquiryNavigator.openInquiryDetail(inquiryId, isSimpleInquiry);
                finish();
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
            }

            @Override
            public void onAction(List<InquiryOverdueListener> list, int index) {

            }

            @Override
            public void onSubmit(List<InquiryOverdueListener> list) {

            }
        });
    }

    /**
     * The same string resource id is passed on to openQuoteDetail, where it decides whether the
     * route carries the append source type.
     */
    public final void finishWithInquiry(int success, String inquiryId) {
        // 1. 提示并跳转询价详情
        String message = getString(success);
        ToastUtils.showShortToast(message);
        openQuoteDetail(success, inquiryId);

        // 2. 清除询价缓存数据
        InquiryServiceDelegate.getInstance().updateInquiryInfo("", "");
        InquiryServiceDelegate.getInstance().reset();

        // 3. 未登录时更新本地询价次数
        if (!UserSession.isAuthenticated()) {
            EventUrlHelper.performEvent("updateInquiryLimitTimes", Uri.EMPTY.toString());
        }
        finish();
    }

    private void onQuotationResult(BombPicsBean quotation) {
        hideLoading();
        // For fromTag other than 2, the data is handled and the first image group is shown. An
        // empty group list returns here and skips the pending-action handling below; a null list
        // or a null first entry falls through to it.
        if (fromTag != 2 && quotation != null) {
            List<BombPicsBean.BombPicBean> bombPics = quotation.getBombPics();
            handleQuotationData(quotation);
            if (bombPics != null && !bombPics.isEmpty() && bombPics.get(0) != null) {
                BombPicsBean.BombPicBean bombPicBean = bombPics.get(0);
                showPartImages(bombPicBean.getImages());
            } else if (bombPics != null && bombPics.isEmpty()) {
                return;
            }
        }
        // For fromTag 2 the block above is skipped, so action 8 handles the quotation here
        // instead.
        if (pendingAction == 8 && fromTag == 2) {
            handleQuotationData(quotation);
        } else if (pendingAction == 9) {
            if (quotation != null && quotation.getBombPics() != null) {
                List<BombPicsBean.BombPicBean> list = quotation.getBombPics();
                for (int i = 0; i < list.size(); i++) {
                    List<BombPicsBean.BombPicBean.BombPicImageBean> images = list.get(i).getImages();
                    if (images != null && !images.isEmpty() && images.get(0) != null) {
                        BombPic bombPic = new BombPic(images.get(0).getBombPicUri(), images.get(0).getCount(), images.get(0).getPartNumber(), images.get(0).getPosition());
                        selectedParts.get(i).setBombPic(bombPic);
                        selectedParts.get(i).setFromEpc(true);
                    }
                }
            }
            // Reset before finishing, so a later quotation result does not run this branch again.
            pendingAction = -1;
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", selectedParts);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The published exploded view is wrapped as one image bean under the activity's imageId, so it
     * takes the same display path as quotation images.
     */
    private void onBombPicLoaded(ImagePartsInfo data) {
        hideLoading();
        if (data == null) {
            return;
        }
        List<BombPicsBean.BombPicBean.BombPicImageBean> list = new ArrayList<>();
        BombPicsBean.BombPicBean.BombPicImageBean bombPicImageBean = new BombPicsBean.BombPicBean.BombPicImageBean();
        bombPicImageBean.setImageId(imageId);
        bombPicImageBean.setBombPicUri(data.getImageUri());
        list.add(bombPicImageBean);
        showPartImages(list);
    }

    public final void showPartImages(List<BombPicsBean.BombPicBean.BombPicImageBean> images) {
        // An empty or null list sets the EMPTY state. It returns only when nothing is selected;
        // otherwise the pager is still bound so the selection stays visible.
        if (images == null || images.isEmpty()) {
            viewModel.setLoadingState(LoadState.EMPTY);
            if (StringUtils3.isEmpty(selectedParts)) {
                return;
            }
        }
        viewPager.bindData(images);
        titleView.setNeedName(titleName);
        if (images != null && images.size() > 0) {
            BombPicsBean.BombPicBean.BombPicImageBean bean = images.get(0);
            if (bean != null) {
                // Only the first image's fragment is shown at once.
                showFragmentFor(bean);
            }
        }
    }

    public void showFragmentFor(BombPicsBean.BombPicBean.BombPicImageBean imageBean) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String key = imageBean.getImageId();
        // A fragment still held by the manager under this image id is reused; otherwise a new one
        // is built.
        CECEpcDetailFragment fragment = (CECEpcDetailFragment) fragmentManager.findFragmentByTag(key);
        if (fragment == null) {
            fragment = CECEpcDetailFragment.newInstance(imageBean, vin, fromTag, "", partsName, partsNum, price4s);
        }
        fragmentMap.put(key, fragment);
        // The previous fragment is removed, not hidden, while its entry stays in fragmentMap until
        // the same key is put again.
        if (currentFragment != null && currentFragment != fragment) {
            transaction.remove(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, key);
        }
        currentFragment = fragment;
        transaction.commit();
    }

    public void openPhotoViewer(int position, String imageId, ArrayList<String> imageUrls, int clickPosition) {
        Intent intent = new Intent();
        intent.setClass(CECEpcDetailActivity.this, CECEpcImageActivity.class);
        // Set before any check, so onActivityResult refreshes this image's fragment when the
        // viewer returns.
        currentKey = imageId;
        CECEpcDetailFragment showFragmentd = fragmentMap.get(imageId);
        if (showFragmentd == null) {
            ToastUtils.showShortToast("\u6682\u65e0\u7206\u70b8\u56fe");
            return;
        }
        ImagePartsInfo data = showFragmentd.getPartsData();
        // When the fragment has no part list, a negative clickPosition continues only if a
        // fallback was added and part data exists. Otherwise the clicked URL opens in the plain photo viewer, unless it
        // contains "null".
        if (data == null || StringUtils3.isEmpty(data.getPartList())) {
            if (clickPosition < 0) {
                if (data == null || !showFragmentd.isFallbackAdded()) {
                    ToastUtils.showShortToast("\u6682\u65e0\u7206\u70b8\u56fe");
                    return;
                }
            } else {
                if (imageUrls.get(clickPosition).contains("null")) {
                    ToastUtils.showShortToast("\u6682\u65e0\u7206\u70b8\u56fe");
                    return;
                }
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", clickPosition).withStringArrayList("imageList", imageUrls).navigate();
                return;
            }
        }
        // A negative position becomes 0 when the fragment reports its first item as selected.
        if (position < 0 && showFragmentd.isFirstSelected()) {
            position = 0;
        }
        data.setIndex(position);
        intent.putExtra("maindata", data);
        intent.putExtra("selectedList", selectedParts);
        // With fromTag 3, logo and brand come from the launch extras; otherwise they come from the
        // shared inquiry parameters, if those exist.
        if (fromTag == 3) {
            intent.putExtra("carLogo", brandLogo);
            intent.putExtra("brandId", brandId);
        } else {
            CECInquiryParamsBean bean = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
            if (bean != null) {
                intent.putExtra("carLogo", bean.getCarLogo());
                intent.putExtra("brandId", bean.getBrandCode());
            }
        }
        // The request code 1001 is matched in onActivityResult.
        startActivityForResult(intent, 1001);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 1001 that carries data is used. The returned list
        // replaces the selection, and updateSelection(null) redraws both views without changing
        // the count.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    selectedParts = (ArrayList<PartItem>) data.getSerializableExtra("selectedList");
                    if (fragmentMap.get(currentKey) != null) {
                        fragmentMap.get(currentKey).refreshSelection();
                    }
                    updateSelection(null);
                }
            }
        }
    }

    public void updateSelectedParts(ArrayList<PartItem> list) {
        this.selectedParts = list;
        // Posts "updateSelectDataEvent" so that other screens can refresh after the list changes.
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("updateSelectDataEvent", null));
    }

    /**
     * The clear button: each given part is unchecked on its exploded view, the selection empties
     * and both bottom views show the rest of the count.
     */
    public void clearSelectedParts(List<PartItem> parts) {
        if (parts != null) {
            // The loop runs over a copy, so it stays valid even if clearSelection changes the
            // given list.
            for (PartItem part : new ArrayList<>(parts)) {
                part.setSelected(false);
                CECEpcDetailFragment fragment = fragmentMap.get(part.getImageId());
                if (fragment != null) fragment.clearSelection(part);
            }
            // Example: a count of 5 with 3 parts cleared leaves 2, the items that came from the
            // replacement list at start.
            selectedCount -= parts.size();
        }
        selectedParts = new ArrayList<>();
        updateSelection(null);
    }


    public void updateSelection(PartItem update) {
        // A null update only pushes the current list to both views.
        if (update != null) {
            if (selectedParts == null) {
                selectedParts = new ArrayList<>();
            }
            // An unselected part removes the first entry with the same non-empty id. The break
            // stops the iterator right after the list is changed, so it is never advanced over a
            // modified list.
            if (!update.isSelected()) {
                Iterator<PartItem> iterator = selectedParts.iterator();
                while (iterator.hasNext()) {
                    PartItem part = iterator.next();
                    if (!TextUtils.isEmpty(part.getPartId()) && part.getPartId().equals(update.getPartId())) {
                        selectedParts.remove(part);
                        break;
                    }
                }
            } else {
                selectedParts.add(update);
            }
            // The count moves by one in step with the add or remove above.
            if (update.isSelected()) {
                selectedCount++;
            } else {
                selectedCount--;
            }
        }
        bottomSheet.setData(selectedParts, fromTag, isAllowAppend);
        bottomView.bindData(selectedParts, fromTag, isAllowAppend);
    }

    /**
     * Lets the RxJava map step call mergeQuotationIntoParts.
     */
    private List<PartItem> mapToParts(List<BombPicsBean.BombPicBean> bombPics) throws Exception {
        return mergeQuotationIntoParts(bombPics);
    }

    public final void handleQuotationData(BombPicsBean quotation) {
        // Null quotations and missing or empty image groups are ignored.
        if (quotation == null || quotation.getBombPics() == null || quotation.getBombPics().isEmpty()) {
            return;
        }
        // Action 6 builds reinquiry data; any other action merges the images into the parts and
        // sends them to the basket.
        if (pendingAction == 6) {
            submitQuotationResult(quotation);
        } else {
            loadPartsFromQuotation(quotation);
        }
    }

    public final void submitQuotationResult(BombPicsBean quotation) {
        // Only fromTag 3 builds reinquiry data. It reads the cached quotation JSON, replaces its
        // needs with the converted selection and serializes it off the main thread.
        if (fromTag == 3) {
            InquiryDetailModel model = new InquiryDetailModel();
            String data = CacheFacade.INSTANCE.getPreData("inquiry_quotation_result_no_needs");
            Gson gson = new Gson();
            CECQuotationResultBean quotationResultBean = gson.fromJson(data, CECQuotationResultBean.class);
            List<CECQuotationResultBean.Needs> items = NeedConverter.toQuotationNeeds(selectedParts, quotation);
            if (quotationResultBean != null) {
                quotationResultBean.setNeeds(items);
            }
            model.setInquiryDetails(quotationResultBean);
            Observable.just(model)
                    .map(detailModel -> removeQuoteFields(detailModel))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindLifecycle())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable t) {
                            // Loading is hidden on failure as well, so the indicator does not stay
                            // on screen.
                            hideLoading();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(String data) {
                            // A non-empty string is cached under "CS_INQUIRY_REINQUIRY" before
                            // message 1028 is sent.
                            if (StringUtils3.isNotEmpty(data)) {
                                CacheFacade.INSTANCE.storePreData("CS_INQUIRY_REINQUIRY", data);
                                InquiryServiceDelegate.getInstance().sendMessage(1028, null);
                            }
                            hideLoading();
                        }

                    });
        }
    }

    public final void loadPartsFromQuotation(BombPicsBean quotation) {
        // The merge runs on an io thread. Because Observable.just emits once, onNext adds the
        // parts to the basket before onComplete hides loading, posts the update event and
        // finishes.
        Observable.just(quotation.getBombPics())
                .map(bombPics -> mapToParts(bombPics))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindLifecycle())
                .subscribe(new Observer<List<PartItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                        updateSelectedParts(null);
                        finish();
                    }

                    @Override
                    public void onNext(List<PartItem> data) {
                        appendPartsToBasket(data);
                    }
                });
    }

    public final List<PartItem> mergeQuotationIntoParts(List<BombPicsBean.BombPicBean> bombPics) {
        List<PartItem> mergedParts = new ArrayList<>();
        // The copy keeps selectedParts itself unchanged. Groups are paired with parts by position,
        // so index i needs a selected part at i.
        mergedParts.addAll(selectedParts);
        if (bombPics != null) {
            for (int i = 0, size = bombPics.size(); i < size; i++) {
                BombPicsBean.BombPicBean bean = bombPics.get(i);
                String number = bean.getPartNumber();
                PartItem part = mergedParts.get(i);
                String partsNo = part.getPartsNo();
                // Part numbers are compared with spaces removed, so "12 345" matches "12345". A
                // match with an image URI attaches a BombPic made from the first image.
                if (number != null && partsNo != null && number.replaceAll(" ", "").equals(partsNo.replaceAll(" ", ""))) {
                    if (bean.getImages() != null && !bean.getImages().isEmpty()) {
                        BombPicsBean.BombPicBean.BombPicImageBean imageBean = bean.getImages().get(0);
                        if (imageBean != null && imageBean.getBombPicUri() != null) {
                            part.setBombPic(new BombPic(imageBean.getBombPicUri(), imageBean.getCount(), imageBean.getPartNumber(), imageBean.getPosition()));
                        }
                    }
                }
            }
        }

        return mergedParts;
    }

    public final void openQuoteDetail(int success, String inquiryId) {
        // The QUOTE_DETAIL tag is posted before routing. The sourceType property is added only for
        // the append-success message, and the activity finishes once routing reports back.
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
        JsonObject params = new JsonObject();

        if (R.string.append_inquiry_success == success) {
            params.addProperty("sourceType", "FROM_APPEND_INQUIRY_POINT");
        }
        params.addProperty("inquiryId", inquiryId);
        InquiryTypeRouter.INSTANCE.routeWithListener(params.toString(), this::finish);
    }

    public final void checkLoginThenGo() {
        // Signed-out users get their remaining inquiry count fetched first, and
        // onInquiryTimesLoaded decides whether to submit. Signed-in users submit at once.
        if (!UserSession.isAuthenticated()) {
            showLoadingDefault();
            authViewModel.getInquiryAndOrderTimes("INQUIRY");
        } else {
            submitSelectedParts();
        }
    }

    public final void submitSelectedParts() {
        // Sends the current selection to the basket, which also navigates onward.
        appendPartsToBasket(selectedParts);
    }

    public void submitSelection(List<PartItem> selected, int pendingAction) {
        this.pendingAction = pendingAction;
        LiveData<List<ReplacementOeBean>> replacementOeBeanLiveData = InquiryServiceDelegate.getInstance().getReplacementLive();
        LiveData<List<ReplacementOeBean>> liveData = InquiryServiceDelegate.getInstance().getAddedLive();
        List<ReplacementOeBean> value = new ArrayList<>();
        if (replacementOeBeanLiveData != null) {
            value = replacementOeBeanLiveData.getValue();
        }
        // Example: with a limit of 50, 30 selected parts plus 25 existing replacement items give
        // 55, which shows the SKU limit dialog and stops.
        int size = 0;
        if (selected != null && selected.size() > 0) {
            size = selected.size();
        }
        if (value != null) {
            size += value.size();
        }
        InquiryLimitConfig inquiryLimitService = InquiryLimitConfig.INSTANCE;
        if (size > inquiryLimitService.getSkuAmountLimit()) {
            app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, inquiryLimitService.getSkuAmountLimit());
            return;
        }
        List<ReplacementOeBean> addValue = null;
        if (liveData != null) {
            addValue = liveData.getValue();
        }
        // Goes on when any of the three lists, selected, replacement or added, has items;
        // otherwise a toast asks the user to pick parts first.
        if (selected != null && !selected.isEmpty() || (value != null && !value.isEmpty()) || (addValue != null && !addValue.isEmpty())) {
            // Entry from the EPC screen without the add flag checks the VIN first, using the sale
            // model name of the first car brand. The result reaches onVinAllowed through the VIN
            // view model.
            if ("EpcEntry".equals(fromScreen) && !isAdd) {
                LiveData<CECInquiryParamsBean> liveDatas = InquiryServiceDelegate.getInstance().getParamsLive();
                // Without inquiry parameters, nothing is submitted.
                if (liveDatas.getValue() == null) {
                    return;
                }
                String saleName = ((CECInquiryVINCarBrandBean) liveDatas.getValue().getCarBrandList().get(0)).getSaleModelName();
                vinViewModel.checkVin(vin, saleName);
                return;
            }
            CECInquiryParamsBean data = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
            if (data != null) {
                data.setFromEpc(true);
                InquiryServiceDelegate.getInstance().getParamsLive().setValue(data);
            }
            submitSelectedParts();
            return;
        }
        ToastUtils.showShortToast("\u8bf7\u5148\u9009\u62e9\u914d\u4ef6");

    }


    public final void onVinAllowed(CECInquiryByVinIsAllowBean result) {
        hideLoading();
        // When the append is allowed, the append dialog opens with this VIN. A null or refused
        // result marks the parameters as coming from EPC and goes through the login check.
        if (result != null && result.isAllowAppend()) {
            result.setVin(vin);
            InquiryDialogs.showAppendDialog(getSupportFragmentManager(), result, false);
        } else {
            CECInquiryParamsBean value = InquiryServiceDelegate.getInstance().getParamsLive().getValue();
            if (value != null) {
                value.setFromEpc(true);
                InquiryServiceDelegate.getInstance().getParamsLive().setValue(value);
            }

            checkLoginThenGo();
        }
    }

    /**
     * 序列化询价详情，并移除每个 OE 结果中的报价与缺货信息。
     */
    public static String removeQuoteFields(InquiryDetailModel detailModel) throws Exception {
        try {
            JsonElement jsonElement = new Gson().toJsonTree(detailModel);
            if (jsonElement.isJsonObject()) {
                // Only the inquiryDetails.needs[].oeResults[] entries are edited. The rest of the
                // tree is returned unchanged.
                JsonObject jsonObject = jsonElement.getAsJsonObject().getAsJsonObject("inquiryDetails");
                if (jsonObject != null) {
                    JsonArray jsonArray = jsonObject.getAsJsonArray("needs");
                    if (jsonArray != null) {
                        for (int index = 0; index < jsonArray.size(); index++) {
                            JsonObject needJson = jsonArray.get(index).getAsJsonObject();
                            if (needJson != null) {
                                JsonArray oeResults = needJson.getAsJsonArray("oeResults");
                                if (oeResults != null) {
                                    for (int i = 0; i < oeResults.size(); i++) {
                                        oeResults.get(i).getAsJsonObject().remove("quoteResults");
                                        oeResults.get(i).getAsJsonObject().remove("outOfStocks");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The whole tree is returned as a string. Any exception during the walk returns an
            // empty string, which submitQuotationResult does not store.
            return jsonElement.toString();
        } catch (Exception e) {
            return "";
        }

    }


    public final void resetInquiryParams() {
        // The shared state is cleared first, so the parameters restored from the "inquiryParams"
        // extra are not wiped. Page type 1024 is set last.
        InquiryServiceDelegate.getInstance().reset();
        InquiryServiceDelegate.getInstance().clearParts();
        InquiryServiceDelegate.getInstance().clearEpc();
        CECInquiryParamsBean bean = (CECInquiryParamsBean) getIntent().getSerializableExtra("inquiryParams");
        InquiryServiceDelegate.getInstance().getParamsLive().setValue(bean);
        InquiryServiceDelegate.getInstance().setPageType(1024);
    }

    public final void appendPartsToBasket(List<PartItem> parts) {
        MutableLiveData<List<ReplacementOeBean>> liveData = InquiryServiceDelegate.getInstance().getReplacementLive();
        List<ReplacementOeBean> value = new ArrayList<>();
        if (liveData != null) {
            value = liveData.getValue();
        }
        List<ReplacementOeBean> beans = NeedConverter.toEpcItems(parts);
        // The size check matches submitSelection but counts the converted beans, not the raw
        // parts.
        int size = 0;
        if (beans != null && beans.size() > 0) {
            size = beans.size();
        }
        if (value != null && !value.isEmpty()) {
            size += value.size();
        }

        InquiryLimitConfig inquiryLimitService = InquiryLimitConfig.INSTANCE;
        if (size > inquiryLimitService.getSkuAmountLimit()) {
            app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, inquiryLimitService.getSkuAmountLimit());
            return;
        }

        if (beans != null && !beans.isEmpty()) {
            if (value == null) {
                value = new ArrayList<>();
            } else {
                // An EPC entry replaces the existing list, while other entries append to it.
                // Example: 3 existing items plus 2 new ones leave 2 for "EpcEntry" and 5
                // otherwise.
                if ("EpcEntry".equals(fromScreen)) {
                    value.clear();
                }
            }
            value.addAll(beans);
            if (liveData == null) {
                liveData = new MutableLiveData<>();
            }
            liveData.setValue(value);
        }
        boolean isEpc = ("EpcEntry".equals(fromScreen));
        // Navigation happens even when no beans were added. fromTag 5 returns RESULT_OK to the
        // caller, EPC entry opens the publish screen, and any other entry uses the native release
        // route.
        if (fromTag == 5) {
            setResult(RESULT_OK);
            finish();
        } else {
            if (isEpc) {
                if (sourceFlag == 2048) {
                    CECInquiryPublishActivity.startDefault(CECEpcDetailActivity.this, 1032);
                } else {
                    CECInquiryPublishActivity.startDefault(CECEpcDetailActivity.this, 1040);
                }
            } else {
                RouteNavigator.performNativeRoute("/inquiry/releaseInquiry", "");
            }
        }
    }

    public void requestPartsNums(List<PartItem> parts) {
        if (parts == null || parts.isEmpty()) {
            return;
        }
        // The numbers are joined with a trailing comma, e.g. "A1,B2,". pendingAction 9 makes
        // onQuotationResult attach images and return the list.
        StringBuilder partsNums = new StringBuilder();
        for (PartItem part : parts) {
            partsNums.append(part.getPartsNo());
            partsNums.append(",");
        }
        viewModel.loadQuotation(vin, partsNums.toString());
        pendingAction = 9;
    }

    @Override
    public void onBackPressed() {
        // fromTag 1, 3 and 5 go straight back. Other tags return an empty or null selection at
        // once; otherwise finishing waits for the quotation requested for the selected parts.
        if (fromTag != 1 && fromTag != 3 && fromTag != 5) {
            if (selectedParts == null || selectedParts.isEmpty()) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data", selectedParts);
                setResult(RESULT_OK, intent);
                super.onBackPressed();
            } else {
                requestPartsNums(selectedParts);
            }
        } else {
            super.onBackPressed();
        }
    }

}
