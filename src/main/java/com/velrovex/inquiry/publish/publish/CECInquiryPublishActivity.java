/*
 * Hosts the screen where a user builds and publishes a parts inquiry, or appends parts to an
 * existing one, depending on a pageType read from the InquiryServiceDelegate singleton. The
 * singleton's LiveData holds the shared state: params, needs, images and input data. The activity
 * observes that state, asks InquiryViewModel2 to rebuild an InquiryPublishRequest, and
 * bindPublishData flattens the request into the items list. A grid RecyclerView shows that list,
 * with a requirements footer and an optional nameplate footer. A submit runs a fixed chain: local
 * validation, a needs-merge check, a remaining-times check for unauthenticated users, then a
 * view-model call whose outcomes arrive through the LiveData registered in initViewModels. Success
 * and exit paths clear the shared state before routing away or finishing.
 */
package com.velrovex.inquiry.publish.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.TimeUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.base.util.UriUtils;
import com.velrovex.inquiry.authorization.bean.CECInquiryTimesBean;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo;
import com.velrovex.inquiry.multiSkuInput.widget.CECMultiSkuEditText;
import com.velrovex.inquiry.publish.CECInquiryBaseActivity;
import com.velrovex.inquiry.publish.CECInquiryHomeActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.velrovex.inquiry.publish.dialog.CECInquiryNotSupportDialog;
import com.velrovex.inquiry.publish.publish.adapter.CECInquiryPublishNeedsAdapter;
import com.velrovex.inquiry.publish.publish.bean.CECAppendOesBean;
import com.velrovex.inquiry.publish.publish.widget.CECPublishPartsListView;
import com.velrovex.inquiry.publish.publish.widget.requirment.CECPublishRequirementsView;
import com.velrovex.inquiry.publish.remark.CECAddRemakActivity;
import com.velrovex.inquiry.publish.widget.CECInquiryTitleBar;
import com.velrovex.inquiry.publish.widget.CECNewInquiryNameplateView;
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.velrovex.quotationV3.widget.CECInquiryMergeSameDemandView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.inquiry.auth.CECInquiryAuthViewModel;
import parts.basket.PartsBasketStore;
import app.route.EventUrlHelper;
import app.route.RouteNavigator;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import listener.ViewClickListener;
import app.inquiry.convert.NeedConverter;
import app.dialog2.DialogBuilder;
import app.inquiry5.InquiryGridDecoration;
import app.inquiry5.InquiryServiceDelegate;
import app.inquiry5.InquiryViewModel2;
import app.inquiry5.NameplateHelper;
import app.inquiry.ui.InquiryDialogs;
import app.inquiry.ui.InquiryRouter;
import inquiry.tracking.InquiryNavigator;
import inquiry.tracking.SensorsInquiryTracker;
import app.inquiry.model.AddressBean;
import app.inquiry.model.CountItem;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.ImageItem;
import app.inquiry.model.InquiryIdBean;
import app.inquiry.model.InquiryPictureState;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.CECNameplatePictureResource;
import app.inquiry.model.NeedItem;
import app.inquiry.model.RemarkedImages;
import app.inquiry.model.SpacerItem;
import app.inquiry.model.TireInquiryRequest;
import app.inquiry.model.TireInquiryResponse;
import app.inquiry.model.TireSpecification;
import app.inquiry.model.CECCheckIsTyreRequestBean;
import app.inquiry.model.TyreCheckResponse;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import json.RequestParams;
import inquiry.mapper.InquiryMapper;
import app.network.response.BaseResponse;
import app.ocr3.OcrSensorTracker;
import app.parts.PartItem;
import car.picture.ImageCheckResult;
import app.inquiry.viewmodel.CECReplacementViewModel;
import replacement.bean.ReplacementOeBean;
import option.OptionItem;
import resources.R;
import inquiry.route.InquiryTypeRouter;
import app.bootstrap.ModuleRegistry;
import app.apptype.UserSession;
import app.activity.ActivityStack;
import app.storage.CacheFacade;
import app.storage.PrefsHelper;
import app.base.viewmodel.LoadViewModel;
import app.inquiry11.UnsupportedVinInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reachable through the ARouter path on the annotation as well as through the static start
 * helpers. Most flow decisions compare pageType against fixed values such as 2048, 1032 and 1040,
 * which are used here only as they stand.
 */
@Route(path = "/inquiry/releaseInquiry")
public class CECInquiryPublishActivity extends CECInquiryBaseActivity {

    public CECPublishPartsListView partsListView;
    public CECMultiSkuEditText skuEditText;
    /**
     * The grid has 375 columns. Each non-image row takes all 375 columns, and a row of four images
     * splits them as 98 + 90 + 90 + 97 = 375.
     */
    public final int spanCount = 375;
    /**
     * Request code for the add-remark screen opened by openAddRemark. onActivityResult only
     * handles results that carry this code.
     */
    public final int requestCode = 4097;
    public RecyclerView recyclerView;
    public Button submitButton;
    public CECInquiryTitleBar titleBar;

    public Dialog tipDialog;
    public CECPublishRequirementsView requirementsView;
    public CECNewInquiryNameplateView nameplateView;
    public InquiryViewModel2 viewModel;
    public Context context;


    /**
     * Flat list of rows: unpublished needs, then an image CountItem header and its images, then a
     * trailing SpacerItem. It is passed to the adapter's constructor, and bindPublishData refills
     * it in place and then calls notifyDataSetChanged.
     */
    public List<MultiItemEntity> items = new ArrayList<>();
    public CECInquiryPublishNeedsAdapter needsAdapter;
    /**
     * The last request delivered by the view model. Several handlers dereference it without a
     * check, so they rely on applyPublishData having run first.
     */
    public InquiryPublishRequest publishData;
    /**
     * Copied from InquiryServiceDelegate only when initPage runs with isNewLaunch true. It keeps
     * its default of 0 until then.
     */
    public int pageType;

    public Dialog backDialog;

    /**
     * Kept as a string because it is read from preferences. It is parsed with Integer.valueOf only
     * when the server reports error code 910 on an append.
     */
    public String skuLimit = "100";

    /**
     * Despite its name, this stores the adapter position of the first image in the current run of
     * images. spanSizeForPosition counts each later image's place in its row from it.
     */
    public int lastHeaderPosition = 0;
    public boolean isAdvertise = false;

    public String fromSource;
    public String brandId;

    public CountItem imageHeader;

    /**
     * Set only when the params are in accident mode at creation. Otherwise it stays 0 when passed
     * to publishInquiry.
     */
    public long startTime = 0;

    public CECInquiryAuthViewModel timesViewModel;

    /**
     * Holds only merge groups that have at least one source request. It is passed to
     * publishInquiry and appendNeeds, and cleared when the merge status comes back as 1.
     */
    public List<CECNeedsMerge> mergeNeeds = new ArrayList<>();
    /**
     * Mirrors the force-skip-decode value from the view model. Adapter editing is switched on only
     * when both this and decodeSkipped are true.
     */
    public boolean needsEnabled = false;
    public boolean decodeSkipped = false;
    /**
     * Read from preferences once, when the activity instance is created. A preference change while
     * the page is open has no effect until a new instance starts.
     */
    public final boolean isNewAccident = PrefsHelper.INSTANCE.getBoolean("ec_inquiry_data", "INQUIRY_NEW_ACCIDENT", false);

    /**
     * Start helper (2-arg)
     */
    public static void startDefault(Context context, int pageType) {
        // Empty brand and source strings make start skip both extras.
        start(context, pageType, "", "");
    }

    /**
     * Wired to the dialog button that carries the inquiry_alert_ok label. It dismisses the dialog
     * first and then removes the need at the given adapter position.
     */
    private void confirmNeedAction(int need, DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
        sendNeedToCart(need);
    }

    /**
     * The setter is driven by the requirements view's skip-decode LiveData. It updates the adapter
     * only on a real change, and editing is the AND of this flag with needsEnabled. For example,
     * needsEnabled false keeps editing off even when decode is skipped.
     */
    private void setDecodeSkipped(Boolean flag) {
        if (decodeSkipped != flag) {
            decodeSkipped = flag;
            needsAdapter.setEditing(decodeSkipped && this.needsEnabled);
        }
    }

    /**
     * Image rows (item type 3) fill rows of four with spans 98, 90, 90 and 97, and all other
     * positions, including footer positions past items.size(), take the full 375. Trace: the first
     * image at position 6 records 6 and gets 98. Positions 7 and 8 give remainders 1 and 2, so 90
     * each. Position 9 gives remainder 3, so 97. Position 10 gives remainder 0, so 98 starts a new
     * row.
     */
    private int spanSizeForPosition(GridLayoutManager manager, int position) {
        if (position < items.size()) {
            MultiItemEntity entity = items.get(position);
            if (entity.getItemType() == 3) {
                // Only an image directly preceded by another image row continues the current run.
                // Any other image restarts the count below.
                if (position > 0 && needsAdapter.getItemViewType(position - 1) == 3) {
                    int remainder = (position - lastHeaderPosition) % 4;
                    if (remainder == 0) return 98;
                    if (remainder == 1 || remainder == 2) return 90;
                    return 97;
                }
                lastHeaderPosition = position;
                return 98;
            }
        }
        return 375;
    }

    /**
     * Start target activity
     */
    public static void start(Context context, int pageType, String brandId, String from) {
        // The page type is not put in the Intent. It is stored on the delegate singleton and read
        // back by initPage. The from and brandId arguments must not be null, because isEmpty is
        // called on them.
        Intent intent = new Intent(context, CECInquiryPublishActivity.class);
        if (!from.isEmpty()) intent.putExtra("from", from);
        if (!brandId.isEmpty()) intent.putExtra("brandId", brandId);
        InquiryServiceDelegate.getInstance().setPageType(pageType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The deep-link handling below runs before the layout exists. It only reads extras and
        // query parameters and writes to the delegate and preferences.
        startActivityByPath("inquiry/releaseInquiry");
        context = this;
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Deep link: fetch param
        boolean deferCreation = handleIncomingIntent();
        // fromSource is later compared against "quotationSimpleResult" to choose the simpleDemand
        // flag on append success. brandId is forwarded to appendNeeds.
        fromSource = getIntent().getStringExtra("from");
        brandId = getIntent().getStringExtra("brandId");

        setContentView(R.layout.inquiry_layout_activity_publish);
        bindViews();

        CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        ImageView statusBarBg = findViewById(R.id.status_bar_bg);
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // The full-screen layout path is used only when the preference flag and the params'
        // accident mode are both on. It makes the status bar transparent, shows a separate
        // status-bar background and pushes the title bar down 30dp. The else branch restores an
        // opaque white bar with no margin.
        if (isNewAccident && paramsBean != null && paramsBean.isAccident()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            (findViewById(R.id.fl_content)).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            statusBarBg.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            titleLp.setMargins(0, (int) DensityUtil.dpToPx(this, 30F), 0, 0);
        } else {
            statusBarBg.setVisibility(View.GONE);
            titleBar.setBackgroundColor(Color.WHITE);
            titleLp.setMargins(0, 0, 0, 0);
        }
        titleBar.setLayoutParams(titleLp);

        // The view models and their observers are set up before the deferral check. Results can
        // therefore still be handled when page creation is deferred.
        initViewModels();

        // When the launch carried deep-link parameters, page setup stops here. initPage, the SKU
        // limit and the VIN check are skipped for this launch.
        if (deferCreation) return;

        initPage(true);
        loadSkuLimit();
        if (paramsBean != null && paramsBean.isAccident()) {
            startTime = System.currentTimeMillis();
        }

        // Page type 2048 with a known inquiry id starts a VIN check, whose LiveData toggles
        // adapter editing through setAdapterFlag. Every other case loads the force-skip-decode
        // flag, which feeds setNeedsEnabled.
        if (pageType == 2048 && paramsBean != null && paramsBean.getInquiryId() != null) {
            viewModel.checkVin(paramsBean.getInquiryId());
        } else {
            viewModel.loadGarageForceSkipDecode();
        }
    }

    /**
     * The return value tells callers whether query parameters were present. onCreate then skips
     * page setup, and onNewIntent skips initPage. When there are no parameters it returns false
     * without touching any state.
     */
    public final boolean handleIncomingIntent() {
        protocolUri = getIntent().getStringExtra("protocolUri");
        Map<String, Object> params = getQueryParams();
        if (!StringUtils3.isNotEmptyMap(params)) return false;

        String scene = params.get("fromScreen") == null ? "" : (String) params.get("fromScreen");
        // A missing fromType becomes -1.0, which matches none of the branches below, so no source
        // page is set.
        Double fromType = params.get("fromType") == null ? -1.0 : ((Double) params.get("fromType")).doubleValue();

        // For the "ecOne" scene, the needs array inside inquiryDetails is stored in reverse order
        // together with the rest of the JSON. For example, needs [A, B, C] are saved as [C, B, A].
        // Both this scene and "advertise" force fromType to 1.
        if ("ecOne".equals(scene)) {
            JsonObject json = JsonParser.parseString(UriUtils.parseQueryParam(protocolUri)).getAsJsonObject();
            JsonObject details = json.getAsJsonObject("inquiryDetails");
            JsonArray needs = details.getAsJsonArray("needs");
            JsonArray reversed = new JsonArray();
            for (int i = needs.size() - 1; i >= 0; i--) reversed.add(needs.get(i));
            details.add("needs", reversed);
            PrefsHelper.INSTANCE.putString("ec_pre_data", "CS_INQUIRY_REINQUIRY", json.toString());
            fromType = 1D;
        } else if ("advertise".equals(scene)) {
            isAdvertise = true;
            String raw = UriUtils.parseQueryParam(protocolUri);
            PrefsHelper.INSTANCE.putString("ec_pre_data", "CS_INQUIRY_REINQUIRY", raw);
            fromType = 1D;
        }

        // Maps fromType to a source page: 0 gives 1024, 1 gives 1026 and 2 gives 1025. For
        // example, an "advertise" link always ends up with 1026 because fromType was forced to 1
        // above.
        if (fromType == 0) {
            InquiryServiceDelegate.getInstance().setFromPage(1024, null);
        } else if (fromType == 1) {
            InquiryServiceDelegate.getInstance().setFromPage(1026, null);
        } else if (fromType == 2) {
            InquiryServiceDelegate.getInstance().setFromPage(1025, null);
        }
        return true;
    }

    /**
     * Save invoice flag
     */
    public final void saveInvoiceInfo() {
        // An empty invoice-check value from the requirements view means the current need-invoice
        // choice is stored. A non-empty value removes any stored choice instead, so nothing is
        // kept in that case.
        if (TextUtils.isEmpty(requirementsView.getInvoiceCheck())) {
            PrefsHelper.INSTANCE.putString("ec_stock_up", "NeedInvoice", requirementsView.getNeedInvoice());
        } else {
            String needInvoice = PrefsHelper.INSTANCE.getString("ec_stock_up", "NeedInvoice", "");
            if (!TextUtils.isEmpty(needInvoice)) {
                PrefsHelper.INSTANCE.remove("ec_stock_up", "NeedInvoice");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (backDialog != null && backDialog.isShowing()) backDialog.dismiss();
        // If nothing is ready to submit when the page is destroyed, the accident flag on the
        // shared params is switched off. The cast value is dereferenced directly, so the params
        // LiveData is expected to hold a value here.
        if (!isSubmitReady()) {
            ((CECInquiryParamsBean) InquiryServiceDelegate.getInstance().getParamsLiveData().getValue()).setAccident(false);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent with deep-link parameters is handled like a deferred creation, and the page
        // is not reset.
        if (handleIncomingIntent()) return;
        // The reset runs only when the new intent carries isNewLaunch set to true. With the extra
        // absent, initPage(false) leaves the current page as it is.
        boolean reset = getIntent().getBooleanExtra("isNewLaunch", false);
        initPage(reset);
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        // In new accident mode the SKU input is switched to mode 2 on every resume. Its text is
        // cleared when the launching "from" extra equals "4099".
        if (isNewAccident && paramsBean != null) {
            if (paramsBean.isAccident()) {
                skuEditText.setMode(2);
                String fromS = getIntent().getStringExtra("from");
                if (String.valueOf(4099).equals(fromS)) {
                    skuEditText.setInputText("");
                }
            }
        }
    }

    // True when at least one need is not yet published
    public final boolean allNeedsChecked() {
        // Returns false when the needs list is null or empty. It returns true as soon as any need
        // reports isPublished false.
        if (StringUtils3.isNotEmpty(InquiryServiceDelegate.getInstance().getNeedsLiveData().getValue())) {
            List<ReplacementOeBean> all = InquiryServiceDelegate.getInstance().getNeedsLiveData().getValue();
            for (ReplacementOeBean need : all) {
                if (!need.isPublished()) return true;
            }
        }
        return false;
    }

    /**
     * Both values go into one RequestParams object, and its string form is the only argument
     * handed to the React Native route.
     */
    public final void trackInvoiceEdit(String inquiryId) {
        // Internal helper for navigating RN (invoice edit page)
        RequestParams params = new RequestParams();
        params.put("fromScreen", "midRangeCar");
        params.put("inquiryId", inquiryId);
        RouteNavigator.performRnRoute("InvoiceEdit", params.toString(), false);
    }

    /**
     * Reset page
     */
    public final void initPage(boolean isNewLaunch) {
        // Does nothing when isNewLaunch is false. When it is true, it shows the loading state,
        // rebuilds the title and footer for the current page type, and requests the inquiry data.
        // applyPublishData later receives that data and hides the loading state.
        if (isNewLaunch) {
            showLoadingDefault();
            String vin = getIntent().getStringExtra("vin");
            String modelId = getIntent().getStringExtra("model");
            pageType = InquiryServiceDelegate.getInstance().getPageType();
            boolean hideFooter = true;
            // Page types 2048 and 1032 show a cancel title, force the submit button enabled and
            // drop the requirements footer, so isRequirementsValid then returns true. All other
            // types keep a single requirements footer.
            if (pageType == 2048 || pageType == 1032) {
                titleBar.setNavigationTitle(context.getString(R.string.inquiry_cancel));
                titleBar.resetNavigationIcon();
                submitButton.setEnabled(true);
                if (needsAdapter.getFooterLayoutCount() > 0) {
                    if (requirementsView != null)
                        needsAdapter.removeFooterView(requirementsView);
                }
            } else {
                titleBar.setNavigationTitle("");
                titleBar.setNavigationIcon(R.drawable.inquiry_ic_navigation);
                // The requirements view and its two observers are created only once. Later resets
                // reuse the same instance and do not register the observers again.
                if (requirementsView == null) {
                    requirementsView = new CECPublishRequirementsView(context);
                    requirementsView.getDataComplete().observe(this, this::onRequirementsComplete);
                    requirementsView.getSkipDecodeData().observe(this, this::setDecodeSkipped);
                    requirementsView.setFromH5(isAdvertise);
                }
                if (needsAdapter.getFooterLayoutCount() <= 0) {
                    needsAdapter.addFooterView(requirementsView);
                }
                hideFooter = false;
            }
            // hideFooter stays true exactly for the two page types without requirements. Those
            // types get the taller title and button layout.
            adjustTitleLayout(hideFooter);
            viewModel.loadInquiryByStatus(pageType, vin, modelId);
        }
    }

    /**
     * Cache car brand/model
     */
    public final void saveCarVinAndModel() {
        try {
            // Skipped for page types 2048, 1032 and 1040. For other types, the requirements input
            // is pushed into the shared LiveData before the selected car's VIN and model are
            // saved.
            if (pageType == 2048 || pageType == 1032 || pageType == 1040) {
                return;
            }
            if (requirementsView != null) {
                InquiryServiceDelegate.getInstance().getInputDataLiveData().setValue(requirementsView.getInputData());
            }
            // The selected car is read at index getSelect of the brand list. Any exception here,
            // for example a null publishData or an index out of range, is caught by the outer
            // handler and only printed.
            CECInquiryVINCarBrandBean bean = publishData.getInquiryParamsBean().getCarBrandList()
                    .get(publishData.getInquiryParamsBean().getSelect());
            String vin = bean.getVinCode();
            String modelId = bean.getModel();
            // Nothing is saved unless both the VIN and the model id are present.
            if (TextUtils.isEmpty(vin) || modelId.isEmpty()) {
                return;
            }
            InquiryServiceDelegate.getInstance().saveVinAndModel(vin, modelId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same guards and lookup as saveCarVinAndModel. The only difference is that the pair is passed
     * to saveVinAndModelWithBrand; onBackPressed uses this method on the non-accident path.
     */
    public final void saveCarBrandAndModel() {
        try {
            if (pageType == 2048 || pageType == 1032 || pageType == 1040) {
                return;
            }
            if (requirementsView != null) {
                InquiryServiceDelegate.getInstance().getInputDataLiveData().setValue(requirementsView.getInputData());
            }
            CECInquiryVINCarBrandBean bean = publishData.getInquiryParamsBean().getCarBrandList()
                    .get(publishData.getInquiryParamsBean().getSelect());
            String vin = bean.getVinCode();
            String modelId = bean.getModel();
            if (TextUtils.isEmpty(vin) || modelId.isEmpty()) {
                return;
            }
            InquiryServiceDelegate.getInstance().saveVinAndModelWithBrand(vin, modelId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void bindViews() {
        partsListView = findViewById(R.id.parts_list_view);
        skuEditText = findViewById(R.id.accident_part_number_edit_text);
        // The parts list view reports upload-state changes, and each change re-evaluates the
        // submit button background.
        partsListView.setOnSubmitStateChange(() -> CECInquiryPublishActivity.this.updateSubmitButton());
        recyclerView = findViewById(R.id.rv_qi);
        submitButton = findViewById(R.id.btn_sure);
        titleBar = findViewById(R.id.title_bar);
        // Checks run in a fixed order, and the first failing check shows a message and stops the
        // submit. Only when every check passes is the merge check requested, whose results come
        // back through handleMergeStatus and handleMergeList.
        submitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (requirementsView != null && requirementsView.isVerifying()) {
                    ToastUtils.showShortToast(getResources().getString(R.string.inquiry_can_not_submit_decode_verifying));
                    return;
                }

                if (!isSubmitReady()) {
                    ToastUtils.showShortToast(getResources().getString(R.string.inquiry_hint_empty));
                    return;
                }

                // Requirement entry validation
                if (requirementsView != null) {
                    // A requirement option that is not selected blocks submit. If the option is
                    // enabled, a leave dialog is offered; otherwise its label is shown as the
                    // reason.
                    OptionItem item = requirementsView.getDataComplete().getValue();
                    if (item != null && !item.isSelected()) {
                        if (item.isEnabled()) {
                            showPendingDialog();
                        } else {
                            ToastUtils.showShortToast(item.getLabel());
                        }
                        return;
                    }
                }

                // Accident upload check
                if (isAccidentMode()) {
                    // Upload state 1 means uploading and 2 means failed, and both block submit.
                    // State -1 blocks submit in the old accident flow, while the new flow only
                    // needs one unpublished need. Any other value, such as 0, passes.
                    int state = partsListView.getUploadState();
                    if (state == 1) {
                        ToastUtils.showShortToast(getResources().getString(R.string.inquiry_uploading_pic));
                        return;
                    } else if (state == 2) {
                        ToastUtils.showShortToast(getResources().getString(R.string.inquiry_upload_pic_error));
                        return;
                    } else if (state == -1) {
                        if (!isNewAccident) {
                            ToastUtils.showShortToast(getResources().getString(R.string.inquiry_upload_accident_picture_null));
                            return;
                        }
                        // New accident distinct flow
                        if (!allNeedsChecked()) {
                            ToastUtils.showShortToast(getResources().getString(R.string.inquiry_hint_empty));
                            return;
                        }
                    }
                } else {
                    // Outside accident mode, at least one goods row must exist in the adapter.
                    int goodsCount = needsAdapter.countGoodsItems();
                    if (goodsCount == 0) {
                        ToastUtils.showShortToast(getResources().getString(R.string.inquiry_hint_empty));
                        return;
                    }
                }

                // Nameplate check
                if (!isNameplateValid()) {
                    ToastUtils.showShortToast("请上传车辆图片");
                    return;
                }

                viewModel.loadNeedsMerge(InquiryServiceDelegate.getInstance().getPublishRequest());
            }
        });
        titleBar.setNavigationOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The grid uses spanCount columns. The adapter's span-size lookup below decides how many
        // columns each position takes.
        recyclerView.setLayoutManager(new GridLayoutManager(this,spanCount));
        recyclerView.addItemDecoration(new InquiryGridDecoration(this));
        CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        // Accident mode is captured once, when the adapter is constructed. bindPublishData later
        // updates only the quantity display through setShowQuantity.
        needsAdapter = new CECInquiryPublishNeedsAdapter(items, paramsBean != null && paramsBean.isAccident(), isNewAccident);
        needsAdapter.bindToRecyclerView(recyclerView);
        needsAdapter.setSpanSizeLookup((gridLayoutManager, position) -> CECInquiryPublishActivity.this.spanSizeForPosition(gridLayoutManager, position));
        needsAdapter.setOnItemChildClickListener((adapter, view, position) -> CECInquiryPublishActivity.this.onNeedChildClick(adapter, view, position));
        needsAdapter.setOnItemClickListener((adapter, view, position) -> CECInquiryPublishActivity.this.onNeedItemClick(adapter, view, position));
        needsAdapter.setOnItemLongClickListener((adapter, view, position) -> CECInquiryPublishActivity.this.onNeedItemLongClick(adapter, view, position));
        KeyboardUtils.addKeyboardListener(keyboardListener, this);
    }
    
    /**
     * Created with the activity instance and registered in bindViews. On every keyboard show or
     * hide it tells the adapter to clear its edit focus.
     */
    public KeyboardUtils.OnKeyboardStateListener keyboardListener = new KeyboardUtils.OnKeyboardStateListener() {
        @Override
        public void onKeyboardStateChanged(boolean show) {
           if(needsAdapter != null){
               needsAdapter.clearEditFocus(show);
           }
        }
    };

    public final boolean isAccidentMode() {
        CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        return paramsBean != null && paramsBean.isAccident();
    }

    /**
     * Returns true when no requirements footer is attached, which covers page types 2048 and 1032.
     * Otherwise the requirement option must exist and be selected.
     */
    public final boolean isRequirementsValid() {
        if (requirementsView != null && needsAdapter.getFooterLayoutCount() > 0) {
            if (requirementsView.getDataComplete().getValue() != null) {
                return requirementsView.getDataComplete().getValue().isSelected();
            }
            return false;
        }
        return true;
    }

    /**
     * Activity result: part remarks
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the add-remark request code are handled. The updated need is
        // matched in the adapter, and a non-negative returned index is then passed to
        // sendNeedToCart.
        if (requestCode == this.requestCode && data != null) {
            NeedItem item = (NeedItem) data.getSerializableExtra("need");
            if (item != null) {
                int idx = needsAdapter.updateMatchingItem(item);
                if (idx >= 0) {
                    sendNeedToCart(idx);
                }
            }
        }
    }

    public final void showPendingDialog() {
        // Returns without doing anything while the tip dialog is already showing. Otherwise the
        // dialog is built 50 ms later on a Handler bound to the calling thread's looper.
        if (tipDialog != null && tipDialog.isShowing()) return;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showLeaveDialog();
            }
        }, 50);
    }

    /**
     * Item child click
     */
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // View type 1 is a need row and view type 3 is an image row, as shown by the casts below.
        if (adapter.getItemViewType(position) == 1) {
            ReplacementOeBean bean = (ReplacementOeBean) needsAdapter.getData().get(position);
            // The tip-old view opens the remark screen with the isRequestPhoto extra set to true.
            // The remark and view-tip-old views open it with false, and the query-price view opens
            // the EPC detail page.
            if (view.getId() == R.id.tv_tip_old) {
                openAddRemark(bean, true);
            } else if (view.getId() == R.id.tv_remark || view.getId() == R.id.view_tip_old) {
                openAddRemark(bean, false);
            } else if (view.getId() == R.id.tv_query_price) {
                openEpcDetail(bean);
            }
        } else if (adapter.getItemViewType(position) == 3) {
            if (view.getId() == R.id.view_image_tip) {
                removeImage(adapter, position);
            } else if (view.getId() == R.id.iv_image) {
                openPhotoViewer(position);
            }
        }
    }

    /**
     * Only the shared image list is changed here. Setting it back on the LiveData notifies
     * imageObserver, which asks the view model to reload, so the grid is not edited directly.
     */
    public final void removeImage(BaseQuickAdapter adapter, int position) {
        ImageItem del = (ImageItem) items.get(position);
        List<CECImageUploadBean> imgList = InquiryServiceDelegate.getInstance().getImageLiveData().getValue();
        if (StringUtils3.isNotEmpty(imgList)) {
            imgList.remove(del.getImageUpload());
            InquiryServiceDelegate.getInstance().getImageLiveData().setValue(imgList);
        }
    }

    /**
     * Open EPC detail page
     */
    public final void openEpcDetail(ReplacementOeBean bean) {
        // Returns without doing anything when there is no publish data, no bean or no fast OE
        // detail. The VIN and title fall back to empty strings when the params or the brand list
        // are missing.
        if (publishData == null || bean == null || bean.getFastOeDetail() == null) return;
        CECInquiryParamsBean paramsBean = publishData.getInquiryParamsBean();
        String vin = "";
        CECInquiryVINCarBrandBean carBean = null;
        if (paramsBean != null) {
            vin = paramsBean.getVin();
            if (paramsBean.getCarBrandList() != null) {
                carBean = paramsBean.getCarBrandList().get(paramsBean.getSelect());
            }
        }
        Intent intent = new Intent(context, CECEpcDetailActivity.class);
        intent.putExtra("vin", vin);
        intent.putExtra("partsName", bean.getFastOeDetail().getOeName());
        intent.putExtra("partsNum", bean.getFastOeDetail().getOeCodeTrim());
        intent.putExtra("price4s", String.valueOf(bean.getFastOeDetail().getPrice4s()));
        intent.putExtra("titleName", carBean != null ? carBean.getDisplayName() : "");
        intent.putExtra("fromTag", 1);
        startActivity(intent);
    }

    public final void showDeleteNeedDialog(int need) {
        // The dialog title names the fast OE part when one exists and the original need name
        // otherwise. The button labelled with inquiry_alert_cancel is set as the positive button
        // and only dismisses. The one labelled inquiry_alert_ok is the negative button and removes
        // the need.
        ReplacementOeBean needItem = (ReplacementOeBean) needsAdapter.getItem(need);
        String name = needItem.getFastOeDetail() == null ? needItem.getOriginName() : needItem.getFastOeDetail().getOeName();
        new DialogBuilder(context)
                .setCancelable(true)
                .setTitle(buildPartsNameText(name))
                .setPositiveButton(context.getString(R.string.inquiry_alert_cancel), (d, w) -> dismissDialog(d, w))
                .setNegativeButton(context.getString(R.string.inquiry_alert_ok), (d, w) -> confirmNeedAction(need, d, w))
                .create()
                .show();
    }

    /**
     * Delete needs
     */
    public final void sendNeedToCart(int position) {
        // Only ReplacementOeBean rows can be removed. For them, removeOe is called on a
        // CECReplacementViewModel obtained through LoadViewModel.createDefault().
        if (items.get(position) instanceof ReplacementOeBean) {
            CECReplacementViewModel vm = LoadViewModel.createDefault().get(CECReplacementViewModel.class);
            vm.removeOe((ReplacementOeBean) items.get(position));
        }
    }

    private void handleMergeStatus(Integer status) {
        handleMergeResult(status);
    }

    private void handleMergeList(List list) {
        handleMergeNeeds(list);
    }

    public final void handleMergeResult(int status) {
        // Status 1 discards any collected merge groups, so the submit goes ahead without them.
        // Both paths continue to the login check.
        if (status == 1) mergeNeeds.clear();
        checkLoginAndSubmit();
    }

    public final void checkLoginAndSubmit() {
        // Page types 2048 and 1032 submit without the times check. An unauthenticated user on any
        // other page first has the remaining inquiry count fetched, and handleTimesBean resumes
        // the submit.
        if (pageType == 2048 || pageType == 1032) {
            submitInquiry();
            return;
        }
        if (!UserSession.isAuthenticated()) {
            showLoadingDefault();
            timesViewModel.getInquiryAndOrderTimes("INQUIRY");
        } else {
            submitInquiry();
        }
    }

    public final void handleMergeNeeds(List<CECNeedsMerge> list) {
        mergeNeeds.clear();
        // Merge groups whose source request list is null or empty are dropped. For example, three
        // groups where one has no sources leave two in mergeNeeds and open the merge dialog.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                CECNeedsMerge merge = list.get(i);
                if (merge.getSourceRequestList() != null && merge.getSourceRequestList().size() > 0) {
                    mergeNeeds.add(merge);
                }
            }
        }
        // When any merge group remains, the dialog is shown and this method does not submit.
        if (mergeNeeds.size() > 0) {
            showMergeDialog();
        } else {
            checkLoginAndSubmit();
        }
    }

    /**
     * Submit inquiry
     */
    public final void submitInquiry() {
        // The latest requirements input is pushed into the shared LiveData before any request is
        // built, so the publish request carries it.
        showLoadingCancelable(false);
        if (requirementsView != null) {
            InquiryServiceDelegate.getInstance().getInputDataLiveData().setValue(requirementsView.getInputData());
        }
        // Page types 2048 and 1032 run a quotation query for the existing inquiry id, and they
        // stop without a request if the params are missing.
        if (pageType == 2048 || pageType == 1032) {
            CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (paramsBean == null) return;
            String inquiryId = paramsBean.getInquiryId();
            viewModel.dispatchQuotationQuery(fromSource, inquiryId, null);
        } else {
            CECCheckIsTyreRequestBean req = InquiryServiceDelegate.getInstance().getRequest();
            CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            // The tyre check runs only when a check request exists and the params are not in
            // accident mode. Every other case publishes directly with the start time, the merge
            // groups and the adapter's editing flag.
            if (req == null || paramsBean == null || paramsBean.isAccident()) {
                viewModel.publishInquiry(InquiryServiceDelegate.getInstance().getPublishRequest(), startTime, mergeNeeds, needsAdapter.isEditing());
            } else {
                viewModel.submitInquiryDetail(req);
            }
        }
    }

    /**
     * Guards observeViewModel so that the three shared-LiveData observers are attached once. It
     * also gates setQualityData in bindPublishData, so the first bind skips that call.
     */
    public boolean observing = false;
    /**
     * Each of the three observers asks the view model to reload the inquiry whenever its LiveData
     * changes. needsObserver also runs matchNeeds with the current params.
     */
    public Observer<List<CECImageUploadBean>> imageObserver = new Observer<List<CECImageUploadBean>>() {
        @Override
        public void onChanged(List<CECImageUploadBean> value) {
            viewModel.loadInquiries();
        }
    };

    public Observer<CECInquiryParamsBean> paramsObserver = new Observer<CECInquiryParamsBean>() {
        @Override
        public void onChanged(CECInquiryParamsBean value) {
            viewModel.loadInquiries();
        }
    };

    public Observer<List<ReplacementOeBean>> needsObserver = new Observer<List<ReplacementOeBean>>() {
        @Override
        public void onChanged(List<ReplacementOeBean> value) {
            viewModel.loadInquiries();
            CECInquiryParamsBean paramsBean = InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            viewModel.matchNeeds(value, paramsBean);
        }
    };

    public final void observeViewModel() {
        if (observing) return;
        observing = true;

        InquiryServiceDelegate.getInstance().getImageLiveData().observe(this, imageObserver);

        InquiryServiceDelegate.getInstance().getParamsLiveData().observe(this, paramsObserver);

        InquiryServiceDelegate.getInstance().getNeedsLiveData().observe(this, needsObserver);
    }



    /**
     * The delete argument is sent as the isRequestPhoto extra. The result returns to
     * onActivityResult under requestCode.
     */
    public final void openAddRemark(ReplacementOeBean need, boolean delete) {
        Intent addRemarkIntent = new Intent(this.context, CECAddRemakActivity.class);
        addRemarkIntent.putExtra("need", need);
        addRemarkIntent.putExtra("isRequestPhoto", delete);
        addRemarkIntent.putExtra("isOldPart", need.isOldPart());
        this.startActivityForResult(addRemarkIntent, requestCode);
    }

    /**
     * The viewer receives every entry of needDetailedList, including entries with a blank URL,
     * which the grid itself omits. The index is found by reference equality over that same list,
     * so it points into the URL list sent to the viewer. The last match wins, and 0 is used when
     * nothing matches.
     */
    public final void openPhotoViewer(int position) {
        ImageItem imageItem = (ImageItem) items.get(position);
        ArrayList<String> urls = new ArrayList<>();
        int imageIndex = 0;

        for(int i = 0; i < publishData.getNeedDetailedList().size(); ++i) {
            if (imageItem.getImageUpload() == publishData.getNeedDetailedList().get(i)) {
                imageIndex = i;
            }

            urls.add(((CECImageUploadBean)publishData.getNeedDetailedList().get(i)).getImageOssUrl());
        }

        ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto").withInt("imageIndex", imageIndex).withStringArrayList("imageList",urls).navigate();
    }

    /**
     * Item click
     */
    private void onNeedItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtils.hideKeyboard((Activity) context);
        // Only view type 4 rows react to a click. Page types 1032 and 1040 go to the EPC index
        // with the current needs, and other types open the replacement screen. The flag passed
        // there is true only for page types 1024, 1025 and 1056.
        if (adapter.getItemViewType(position) == 4) {
            if (pageType == 1032 || pageType == 1040)
            {
                List<ReplacementOeBean> oes = publishData.getReplacementOeBeans();
                InquiryNavigator.openEpcIndex(context, pageType, oes);
            } else {
                InquiryNavigator.openReplacementRequireWithVin(pageType == 1024
                        || pageType == 1025
                        || pageType == 1056);
            }
        }
    }

    /**
     * Only need rows (view type 1) open the delete dialog, and the method returns false in every
     * case.
     */
    private boolean onNeedItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (needsAdapter.getItemViewType(position) == 1) {
            showDeleteNeedDialog(position);
        }
        return false;
    }

    /**
     * Adjust title/button
     */
    public final void adjustTitleLayout(boolean large) {
        FrameLayout titleLayout = this.findViewById(R.id.layout_title);
        ViewGroup.LayoutParams titleParams = titleLayout.getLayoutParams();
        titleParams.height = (int)DensityUtil.dpToPx(this.context, large ? 58F : 50F);
        titleLayout.setLayoutParams(titleParams);
        titleLayout.setBackground(null);
        android.widget.FrameLayout.LayoutParams buttonParams = (android.widget.FrameLayout.LayoutParams)this.submitButton.getLayoutParams();
        buttonParams.height = (int)DensityUtil.dpToPx(this.context, large ? 44F : 37F);
        if (large) {
            buttonParams.gravity = 1;
        } else {
            buttonParams.gravity = 17;
        }

        this.submitButton.setLayoutParams(buttonParams);
    }

    private void onRequirementsComplete(OptionItem option) {
        saveInputData();
    }

    /**
     * Called on each requirement-option change. It stores the requirements input in the shared
     * LiveData and refreshes the submit button background.
     */
    public final void saveInputData() {
        InquiryServiceDelegate.getInstance().getInputDataLiveData().setValue(this.requirementsView.getInputData());
        updateSubmitButton();
    }

    private void onNeedChildClick(BaseQuickAdapter adapter, View view, int position) {
        onItemChildClick(adapter, view, position);
    }

    /**
     * Binding happens before observeViewModel. On the first delivery the observing flag is still
     * false, so bindPublishData skips setQualityData; every later delivery calls it.
     */
    private void applyPublishData(InquiryPublishRequest data) {
        bindPublishData(data);
        observeViewModel();
        hideLoading();
    }

    public final void bindPublishData(InquiryPublishRequest data) {
        // The field is overwritten even with null, but a null request leaves the visible rows
        // unchanged.
        publishData = data;
        if (data == null) return;
        if (data.getInquiryParamsBean() != null) {
            items.clear();
            CECInquiryParamsBean paramsBean = data.getInquiryParamsBean();
            // The new accident flow shows the SKU input and hides the parts list; the old flow
            // does the reverse. Outside accident mode both are hidden.
            if (paramsBean != null && data.getInquiryParamsBean().isAccident()) {
                if (isNewAccident) {
                    partsListView.setVisibility(View.GONE);
                    skuEditText.setVisibility(View.VISIBLE);
                } else {
                    partsListView.setVisibility(View.VISIBLE);
                    skuEditText.setVisibility(View.GONE);
                }
                // When no remarked images exist yet, an empty set is stored in the shared LiveData
                // and shown. Otherwise the parts list shows the request's accident parts list.
                if (InquiryServiceDelegate.getInstance().getRemarkedImagesLiveData().getValue() == null) {
                    RemarkedImages images = new RemarkedImages();
                    InquiryServiceDelegate.getInstance().getRemarkedImagesLiveData().setValue(images);
                    partsListView.setData(images);
                } else {
                    partsListView.setData(data.getAccidentPublishPartsList());
                }
            } else {
                partsListView.setVisibility(View.GONE);
                skuEditText.setVisibility(View.GONE);
            }
            if (StringUtils3.isNotEmpty(publishData.getReplacementOeBeans())) {
                // Unpublished needs are added from the last index to the first. Each keeps its
                // original position as index and id. For example, needs [A, B, C] with B published
                // add C (index 2) and then A (index 0).
                int i = publishData.getReplacementOeBeans().size() - 1;
                for (; i >= 0; i--) {
                    ReplacementOeBean oe = publishData.getReplacementOeBeans().get(i);
                    if (!oe.isPublished()) {
                        oe.setIndex(i);
                        oe.setId(i);
                        items.add(oe);
                    }
                }
            }
            // Images with a blank URL are left out. The CountItem header is added only when at
            // least one image remains, and its count equals the number of images added.
            if (StringUtils3.isNotEmpty(publishData.getNeedDetailedList())) {
                List<ImageItem> tmp = new ArrayList<>();
                for (CECImageUploadBean tmpImg : publishData.getNeedDetailedList()) {
                    if (StringUtils3.isNotBlank(tmpImg.getImageOssUrl())) {
                        tmp.add(new ImageItem(tmpImg));
                    }
                }
                if (StringUtils3.isNotEmpty(tmp)) {
                    imageHeader = new CountItem(tmp.size());
                    items.add(imageHeader);
                    items.addAll(tmp);
                }
            }
            // A spacer row always closes the list, so items is never empty after a non-null bind.
            items.add(new SpacerItem());
            needsAdapter.setShowQuantity(data.getInquiryParamsBean() != null && data.getInquiryParamsBean().isAccident());
            needsAdapter.notifyDataSetChanged();
            if (publishData.getInquiryParamsBean() != null && publishData.getInquiryParamsBean().getCarBrandList() != null) {
                // The title shows the selected car's display name, and the requirements view
                // receives that car together with the view model.
                CECInquiryVINCarBrandBean bean = publishData.getInquiryParamsBean().getCarBrandList().get(publishData.getInquiryParamsBean().getSelect());
                titleBar.setTitle(bean.getDisplayName());
                if (requirementsView != null) requirementsView.handleCarBrand(viewModel, bean);
            }
            if (requirementsView != null && StringUtils3.isNotEmpty(publishData.getReplacementOeBeans())) {
                requirementsView.setInputCategory(InquiryMapper.Companion.buildOeItems(publishData.getReplacementOeBeans()));
                if (observing) requirementsView.setQualityData();
            }

            if (requirementsView != null) {
                requirementsView.setInputData(publishData.getRequirement());
                requirementsView.setFromH5(isAdvertise);
            }
            updateSubmitButton();
        }
    }

    public final void updateSubmitButton() {
        // Only the background drawable changes here, and the button's enabled state is left alone.
        // The click handler repeats the checks on its own before submitting.
        boolean view = isSubmitReady() && isRequirementsValid() && isNameplateValid();
        if (!isFormValid() || !view) {
            submitButton.setBackgroundResource(R.drawable.inquiry_bg_submit_disabled);
        } else {
            submitButton.setBackgroundResource(R.drawable.inquiry_bg_submit_enabled);
        }
    }

    /**
     * In new accident mode this means at least one unpublished need. In old accident mode it means
     * an upload state of 0. Outside accident mode it is always true.
     */
    public final boolean isFormValid() {
        CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        if (params != null && params.isAccident()) {
            if (isNewAccident) {
                return allNeedsChecked();
            } else {
                return partsListView.getUploadState() == 0;
            }
        } else {
            return true;
        }
    }

    private void showLeaveDialog() {
        // Stored in tipDialog so that showPendingDialog can tell when it is already on screen. The
        // positive button reports an address update before dismissing, and the negative button
        // only dismisses.
        tipDialog = (new DialogBuilder(this)).setMessage(Html.fromHtml(getResources().getString(R.string.inquiry_offprice_pending_hit))).
                setMessageAlignment(View.TEXT_ALIGNMENT_CENTER).setNegativeButton(
                getString(R.string.inquiry_cancel), (d, w) -> dismissNoop(d, w)).setPositiveButton(getString(
                R.string.inquiry_offprice_pending_cancel), (d, w) -> dismissAndReset(d, w)).create();
        tipDialog.show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Leave clears the VIN,
     * model and params. The other button first saves the VIN and model and then clears the params.
     * Both buttons call the base class's onBackPressed and so skip this class's back handling.
     */
    public final void showExitDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        backDialog = builder.setTitle(R.string.inquiry_offprice_give_up)
                .setCancelable(false)
                .setNegativeButton(R.string.inquiry_offprice_leave, (d, w) -> onBackConfirm(d, w))
                .setPositiveButton(R.string.inquiry_offprice_paying, (d, w) -> onBackConfirmLeave(d, w)).create();
        backDialog.show();
    }

    /**
     * Returns true if any need is unpublished, the image list is non-empty, or isFormValid holds.
     * Because isFormValid returns true outside accident mode, this method also returns true there
     * whatever the needs and images are.
     */
    public final boolean isSubmitReady(){
        boolean hasGoods = false;
        if (StringUtils3.isNotEmpty(InquiryServiceDelegate.getInstance().getNeedsLiveData().getValue())) {
            List<ReplacementOeBean> all = InquiryServiceDelegate.getInstance().getNeedsLiveData().getValue();
            for (ReplacementOeBean need : all) {
                if (!need.isPublished()) {
                    hasGoods = true;
                    break;
                }
            }
        }
        return hasGoods || StringUtils3.isNotEmpty(InquiryServiceDelegate.getInstance().getImageLiveData().getValue()) || isFormValid();
    }

    public final boolean isNameplateValid() {
        // Counts as valid until the nameplate view has been created, and after that follows the
        // view's own isReady.
        return nameplateView == null || nameplateView.isReady();
    }

    private void onBackConfirm(DialogInterface dialog, int which) {
        InquiryServiceDelegate.getInstance().setVinAndModel("", "");
        InquiryServiceDelegate.getInstance().clearParams();
        dialog.dismiss();
        super.onBackPressed();
    }

    private void onBackConfirmLeave(DialogInterface dialog, int which) {
        saveCarVinAndModel();
        InquiryServiceDelegate.getInstance().clearParams();
        dialog.dismiss();
        super.onBackPressed();
    }

    /**
     * Opens the invoice edit route for the new inquiry before clearing all shared state and
     * finishing.
     */
    private void onLeaveWithoutSave(String inquiryId, DialogInterface dialog, int which) {
        trackInvoiceEdit(inquiryId);
        dialog.dismiss();
        InquiryServiceDelegate.getInstance().clearAll();
        this.finish();
    }

    public final void resetAndFinish() {
        // The basket record is cleared first, because saveCarBrandRecord reads the params that
        // clearAll removes afterwards. The observers are detached before clearAll, so any LiveData
        // changes it makes do not trigger reloads.
        saveCarBrandRecord();
        InquiryServiceDelegate.getInstance().getImageLiveData().removeObserver(imageObserver);
        InquiryServiceDelegate.getInstance().getParamsLiveData().removeObserver(paramsObserver);
        InquiryServiceDelegate.getInstance().getNeedsLiveData().removeObserver(needsObserver);
        InquiryServiceDelegate.getInstance().setVinAndModel("", "");
        InquiryServiceDelegate.getInstance().clearAll();
        CacheFacade.INSTANCE.removePreData("inquiry_quotation_result_no_needs");
        finish();
    }

    public final void saveCarBrandRecord() {
        // Only page types 1032 and 1040 keep a basket record. It is deleted using the params' VIN
        // and the model of the first car in the brand list, not of the selected car.
        if (pageType == 1032 || pageType == 1040) {
            CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (params != null) {
                String vin = params.getVin();
                if (params.getCarBrandList() != null && params.getCarBrandList().size() > 0) {
                    CECInquiryVINCarBrandBean bean = (CECInquiryVINCarBrandBean)params.getCarBrandList().get(0);
                    String modelId = bean.getModel();
                    PartsBasketStore.INSTANCE.deleteRecord(vin, modelId);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside page types 1032 and 1040, accident mode with unpublished needs or a valid form
        // asks for confirmation and stops here. Accident mode without either clears the params and
        // leaves. Non-accident pages save the car and model before leaving.
        if (pageType != 1032 && pageType != 1040) {
            CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (params != null && params.isAccident()) {
                if (allNeedsChecked() || isFormValid()) {
                    showExitDialog();
                    return;
                }
                InquiryServiceDelegate.getInstance().clearParams();
            } else {
                saveCarBrandAndModel();
            }
        } else {
            // For 1032 and 1040 the needs are converted to basket items. The first car is copied
            // into a CECCarInfo through a Gson round trip, and the record is saved, or deleted
            // when no items remain.
            ArrayList<PartItem> partItems = (ArrayList)NeedConverter.fromEpcItems(publishData.getReplacementOeBeans());
            CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
            if (params != null && StringUtils3.isNotEmpty(params.getCarBrandList())) {
                String vinModelText = (new Gson()).toJson(params.getCarBrandList().get(0));
                CECCarInfo vinModelInfo = (CECCarInfo)(new Gson()).fromJson(vinModelText, CECCarInfo.class);
                // Without a VIN code and a model, the back press is consumed and the page stays
                // open.
                if (vinModelInfo == null || TextUtils.isEmpty(vinModelInfo.getVinCode()) || TextUtils.isEmpty(vinModelInfo.getModel())) {
                    return;
                }

                if (StringUtils3.isEmpty(partItems)) {
                    PartsBasketStore.INSTANCE.deleteRecord(vinModelInfo.getVinCode(), vinModelInfo.getModel());
                } else {
                    PartsBasketStore.INSTANCE.saveRecord(vinModelInfo, partItems);
                }
            }
        }
        // For page types 1024, 1040 and 2048, every open instance of this page and both EPC
        // screens is finished before the normal back handling runs.
        if (pageType == 1024
                || pageType == 1040
                || pageType == 2048) {
            ActivityStack.finishByClasses(CECInquiryPublishActivity.class, CECEpcDetailActivity.class, CECEPCIndexActivity.class);
        }
        super.onBackPressed();
    }

    /**
     * Creates the view models and observes their results
     */
    public final void initViewModels() {
        // Both view models and their observers are created once. A repeat call, for example after
        // a deferred creation, registers nothing twice.
        if (timesViewModel == null) {
            timesViewModel = new ViewModelProvider(this).get(CECInquiryAuthViewModel.class);
            timesViewModel.getTimesLive().observe(this, this::handleTimesBean);
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(InquiryViewModel2.class);
            viewModel.getInquiryResultLiveData().observe(this, this::applyPublishData);
            viewModel.observeSubmitResult().observe(this, this::handleCreateResult);
            viewModel.getSubmitResponseLiveData().observe(this, this::showErrorToast);
            viewModel.getAppendOesLiveData().observe(this, this::handleAppendOesResult);
            viewModel.getAppendOesResultLiveData().observe(this, this::handleAppendOesError);
            viewModel.getSimpleQuotationLiveData().observe(this, this::handleOpenInquiryResult);
            viewModel.getStatusCode().observe(this, this::handleSubmitResult);
            viewModel.getErrorInfo().observe(this, this::showNotSupportDialog);
            viewModel.getReloadSignal().observe(this, CECInquiryPublishActivity::invokeCallback);
            viewModel.getInquiryDetail().observe(this, this::handleSubmitAction);
            viewModel.getVinInfo().observe(this, this::handlePublishResult);
            viewModel.getMatchResult().observe(this, this::applyNameplate);
            viewModel.getOcrResult().observe(this, CECInquiryPublishActivity::bindNameplateListener);
            viewModel.getForceSkipDecode().observe(this, this::setNeedsEnabled);
            viewModel.getVinCheckLiveData().observe(this, this::setAdapterFlag);
            viewModel.getNeededCount().observe(this, this::handleMergeStatus);
            viewModel.getNeedsMergeList().observe(this, this::handleMergeList);
        }
    }

    /**
     * A null result, or one with remaining inquiries above 0, continues to submitInquiry. Zero or
     * fewer remaining hides the loading state and shows the attestation dialog with the
     * authentication status instead.
     */
    private void handleTimesBean(CECInquiryTimesBean result) {
        if (result != null)
        {
            int remainTimes = result.getRemainInquiryTimes();
            String authStatus = result.getAuthenticationStatus();
            if (remainTimes <= 0) {
                hideLoading();
                InquiryDialogs.showInquiryAttestationDialog(getSupportFragmentManager(), authStatus);
                return;
            }

        }
        submitInquiry();

    }

    private void setNeedsEnabled(Boolean forceSkipDecode) {
        // A null value is ignored. The stored flag only takes part in editing the next time
        // setDecodeSkipped changes decodeSkipped.
        if (forceSkipDecode == null) return;
        if (this.needsEnabled != forceSkipDecode.booleanValue()) {
            this.needsEnabled = forceSkipDecode;
        }
    }

    /**
     * The VIN-check result sets adapter editing directly, without combining it with needsEnabled.
     */
    private void setAdapterFlag(Boolean editing) {
        if (needsAdapter != null) needsAdapter.setEditing(editing);
    }

    private void handleCreateResult(InquirySummary summary) {
        hideLoading();
        // Without a non-blank inquiry id, only the loading state is hidden.
        if (summary == null || !StringUtils3.isNotBlank(summary.getInquiryId())) return;

        saveInvoiceInfo();
        saveCarBrandRecord();
        InquiryServiceDelegate.getInstance().setVinAndModel("", "");

        // Goes straight to success when the view model already has invoice details or invoicing is
        // not open. Otherwise the invoice alert lets the user either view the quote or edit the
        // invoice.
        if (viewModel.hasInvoiceInfo() || !viewModel.isOpenInvoice()) {
            CECInquiryVINCarBrandBean currentBrand = publishData.getInquiryParamsBean().getCarBrandList()
                    .get(publishData.getInquiryParamsBean().getSelect());
            java.util.Map<String, String> props = new HashMap<>();
            props.put("car_brand", currentBrand.getCarBrandName());
            props.put("inquiry_id", summary.getInquiryId());
            onSubmitSuccess(R.string.inquiry_publish_success, summary.getInquiryId(), summary.isSimpleDemand());
        } else {
            showCreateAlert(summary.getInquiryId(), summary.isSimpleDemand());
        }
    }

    public final void showCreateAlert(String inquiryId, boolean isSimple) {
        String msg = context.getString(R.string.inquiry_invoice_alert_message);
        SpannableString sp = new SpannableString(msg);
        // The whole message is coloured.
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.inquiry_text_alert)), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new DialogBuilder(this)
                .setTitle(R.string.inquiry_invoice_alert_title)
                .setMessage(sp)
                .setCancelable(false)
                .setNegativeButton(R.string.inquiry_invoice_alert_view_quote, (d, w) -> onOpenQuoteDetail(inquiryId, isSimple, d, w))
                .setPositiveButton(R.string.inquiry_invoice_alert_edit, (d, w) -> onLeaveWithoutSave(inquiryId, d, w))
                .create()
                .show();
    }

    /**
     * Routes to the quotation detail with the publish-success source type, then clears all shared
     * state and dismisses the dialog.
     */
    private void onOpenQuoteDetail(String inquiryId, boolean isSimple, DialogInterface dialog, int which) {
        openInquirySuccess(R.string.inquiry_publish_success, inquiryId, isSimple);
        InquiryServiceDelegate.getInstance().clearAll();
        dialog.dismiss();
    }

    private void showErrorToast(BaseResponse result) {
        if (result != null) {
            // Error code 908 gets its own message, and every other non-null response gets the
            // generic submit error. Both are shown in a dialog.
            String msg = result.getErrorCode() == 908 ? getString(R.string.inquiry_submit_error_908) : getString(R.string.inquiry_submit_error);
            app.image5.InquiryDialogs.INSTANCE.showTypeDialog(this, msg);
        }
    }

    private void handleAppendOesResult(CECAppendOesBean appendOes) {
        hideLoading();
        if (appendOes != null) {
            // A result whose isAppendOe is false only hides the loading state. Otherwise
            // simpleDemand is true only when the page came from "quotationSimpleResult", and
            // missing params just finish the page.
            if (appendOes.isAppendOe()) {
                CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
                if (params != null) {
                    if (fromSource != null && fromSource.equals("quotationSimpleResult")) {
                        onSubmitSuccess(R.string.inquiry_append_success, params.getInquiryId(), true);
                    } else {
                        onSubmitSuccess(R.string.inquiry_append_success, params.getInquiryId(), false);
                    }
                } else {
                    this.finish();
                }

            }
        }
    }

    private void handleAppendOesError(BaseResponse response) {
        this.hideLoading();
        if (response != null) {
            // Error code 910 shows the SKU-limit dialog with the limit loaded from preferences.
            // Code 0 with an appended payload follows the same success rules as
            // handleAppendOesResult.
            if (response.getErrorCode() == 910) {
                app.image5.InquiryDialogs.INSTANCE.showInquiryForSku(this, Integer.valueOf(skuLimit));
            } else if (response.getErrorCode() == 0) {
                CECAppendOesBean appendOes = (CECAppendOesBean)response.getData();
                if (appendOes != null && appendOes.isAppendOe()) {
                    CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
                    if (params != null) {
                        if (fromSource != null && fromSource.equals("quotationSimpleResult")) {
                            onSubmitSuccess(R.string.inquiry_append_success, params.getInquiryId(), true);
                        } else {
                            onSubmitSuccess(R.string.inquiry_append_success, params.getInquiryId(), false);
                        }
                    } else {
                        this.finish();
                    }
                }
            }

        }
    }

    public final void loadSkuLimit() {
        // Falls back to "100" when the preference is absent.
        skuLimit = PrefsHelper.INSTANCE.getString("ec_pre_data", "inquiry_sku_amount_limit", "100");
    }

    private void handleSubmitResult(Integer status) {
        CECInquiryParamsBean params = (CECInquiryParamsBean)InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        if (params == null) {
            return;
        }
        // Status 1 first checks whether the existing inquiry is overdue, and shows the overdue
        // dialog instead of appending if it is. Status -1 appends at once. Any other status, or
        // missing params, does nothing.
        if (status == 1) {
            InquiryStatus quotation = this.viewModel.getQuotation();
            if (isOverdueStatus(quotation)) {
                quotation.setSimpleDemand(params.isSimpleInquiry());
                showOverdueDialog(quotation);
            } else {
                viewModel.appendNeeds(InquiryServiceDelegate.getInstance().getPublishRequest(), params.getInquiryId(), params.isSimpleInquiry(), fromSource, this.brandId, mergeNeeds, needsAdapter.isEditing());
            }
        } else if (status == -1) {
            viewModel.appendNeeds(InquiryServiceDelegate.getInstance().getPublishRequest(), params.getInquiryId(), params.isSimpleInquiry(), fromSource, brandId, mergeNeeds, needsAdapter.isEditing());
        }

    }

    public final boolean isOverdueStatus(InquiryStatus inquiryStatus) {
        if (inquiryStatus == null) {
            return false;
        } else {
            String status = inquiryStatus.getStatus();
            // Four status values count as overdue: ABATE, RETURNED, IS_CLOSED and EXPIRED. Any
            // other value, including null, does not.
            return "ABATE".equals(status) || "RETURNED".equals(status) || "IS_CLOSED".equals(status) || "EXPIRED".equals(status);
        }
    }

    public final void showOverdueDialog(final InquiryStatus inquiryStatus) {
        if (inquiryStatus == null) {
            return;
        }
        // The dialog is shown under a tag taken from the EPC detail class name. Only its cancel
        // action has a body: it opens the inquiry detail, enqueues a QUOTE_DETAIL tag and finishes
        // this page.
        final CECInquiryOverdueDialog dialog = CECInquiryOverdueDialog.newInstance(true, true, inquiryStatus);
        dialog.show(this.getSupportFragmentManager(), CECEpcDetailActivity.class.getSimpleName());
        dialog.setListener(new CECInquiryOverdueDialog.OverdueActionListener() {
            @Override
            public void onSubmit(List<InquiryOverdueListener> selected) {
            }

            @Override
            public void onCancel() {
                app.inquiry.nav.InquiryNavigator.openInquiryDetail(inquiryStatus.getInquiryId(), inquiryStatus.isSimpleDemand());
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
                CECInquiryPublishActivity.this.finish();
            }

            @Override
            public void onAction(List<InquiryOverdueListener> selected, int index) {
            }
        });
    }

    public final void showMergeDialog(){
        // Passes the filtered merge groups and the current VIN to the dialog fragment.
        CECInquiryParamsBean params = publishData.getInquiryParamsBean();
        CECInquiryMergeSameDemandView view = CECInquiryMergeSameDemandView.Companion.newInstance(mergeNeeds, params.getVin());
        view.show(getSupportFragmentManager(), "mergeDemand");
    }

    private void handlePublishResult(TireInquiryResponse data) {
        hideLoading();
        // A missing response or a blank demand id shows a failure toast and keeps the page open.
        if (data == null || StringUtils3.isBlank(data.getDemandId())) {
            ToastUtils.showShortToast("发布询价失败");
            return;
        }
        UserInfoEntity user = UserSession.loadUserInfo();
        AddressBean address = (AddressBean)viewModel.getDecodeLiveData().getValue();
        CECInquiryVINCarBrandBean car = (CECInquiryVINCarBrandBean)publishData.getInquiryParamsBean().getCarBrandList()
                .get(publishData.getInquiryParamsBean().getSelect());
        // The tracking event is sent only when both the user info and the decoded address are
        // available. The toast and routing below run either way.
        if (user != null && address != null) {
            SensorsInquiryTracker.INSTANCE.trackSkipSaveTyreInquiry(
                    data.getDemandId(), user.getUserName(), user.getUserLoginId(),
                    address.getProvinceGeoName(), address.getCityGeoName(), address.getCountyGeoName(),
                    user.getCompanyName(), user.getCompanyCode(),
                    TimeUtils.formatTimestampDate("" + System.currentTimeMillis()),
                    car.getCarBrandName(), car.getSaleModelName());
        }
        ToastUtils.showShortToast(getString(R.string.inquiry_publish_success));
        RequestParams nav = new RequestParams();
        nav.put("inquiryId", data.getDemandId());
        nav.put("fromScreen", "TireReleaseInquiry");
        InquiryTypeRouter.INSTANCE.route(nav.toString());
        resetAndFinish();
    }

    /**
     * Used by the existing-tyre-inquiry dialog: opens that inquiry's detail with the
     * TireReleaseInquiry source, then resets the shared state and finishes.
     */
    private void openInquiryDetail(TyreCheckResponse response, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        RequestParams params = new RequestParams();
        params.put("inquiryId", response.getDemandId());
        params.put("fromScreen", "TireReleaseInquiry");
        InquiryTypeRouter.INSTANCE.route(params.toString());
        this.resetAndFinish();
    }



    public final void applyNameplate(InquiryPictureState val) {
        if (val == null) {
            return;
        }
        // The nameplate view is created on the first non-null state, even if the params turn out
        // to be missing below.
        ensureNameplateView();
        CECInquiryParamsBean bean = (CECInquiryParamsBean) InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        if (bean == null) {
            return;
        }

        InquiryPictureState existing = bean.getCurrentNameplateResponse();
        // The incoming state is merged with the one stored on the params, written back to the
        // params, and shown. The submit background is then refreshed, since isNameplateValid now
        // depends on this view.
        InquiryPictureState merged = NameplateHelper.INSTANCE.mergeResponses(existing, val);
        bean.setCurrentNameplateResponse(merged);
        if (nameplateView != null) {
            nameplateView.setData(merged);
        }
        updateSubmitButton();
    }

    public static void dismissAndReset(DialogInterface dialog, int which) {
        InquiryRouter.reportAddressUpdate();
        dialog.dismiss();
    }

    public static void dismissNoop(DialogInterface dialog, int which) {
        dialog.dismiss();
    }




    public static void dismissDialog(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public static void invokeCallback(FeatureFlag flag) {
        if (flag != null) {
            flag.isFeature();
        }

    }

    /**
     * A null response and the PUBLISH_INQUIRY type both publish the normal inquiry. The three tyre
     * types take different routes, and any other type takes no action.
     */
    private void handleSubmitAction(TyreCheckResponse response) {
        if (response == null) {
            viewModel.publishInquiry(InquiryServiceDelegate.getInstance().getPublishRequest(), startTime, mergeNeeds, needsAdapter.isEditing());
        } else {
            if ("PUBLISH_INQUIRY".equals(response.getType())) {
                viewModel.publishInquiry(InquiryServiceDelegate.getInstance().getPublishRequest(), startTime, mergeNeeds, needsAdapter.isEditing());
            } else if ("TO_TYRE_INQUIRY_SPECIFICATION".equals(response.getType())) {
                // Before opening the tyre recognition route, every activity above the last home
                // activity is finished. For example, with 5 activities and the home at index 1,
                // the 3 above it are finished.
                hideLoading();
                CECInquiryParamsBean paramsBean = publishData.getInquiryParamsBean();
                RequestParams params = new RequestParams();
                params.put("vin", paramsBean.getVin());
                params.put("vinImg", paramsBean.getVinImageOSSPath());
                CECInquiryVINCarBrandBean carBean = (CECInquiryVINCarBrandBean)publishData.getInquiryParamsBean().getCarBrandList().get(publishData.getInquiryParamsBean().getSelect());
                // The selected car's vin field is set from its VIN code before it is serialised
                // into the request.
                carBean.setVin(carBean.getVinCode());
                params.putElement("vehicleInfo", new Gson().toJsonTree(carBean));
                int homeIndex = ActivityStack.indexOfLastByClass(CECInquiryHomeActivity.class);
                if (homeIndex >= 0) {
                    ActivityStack.finishRecent(ActivityStack.size() - homeIndex - 1, false);
                }

                RouteNavigator.performRnRoute("TireRecogFailPage", params.toString(), false);
                this.resetAndFinish();
            } else if ("PUBLISH_TYRE_INQUIRY".equals(response.getType())) {
                publishTyreInquiry(response);
            } else if ("SHOW_TYRE_QUOTATION_MODAL".equals(response.getType())) {
                hideLoading();
                StringBuilder message = new StringBuilder();
                CECInquiryParamsBean paramsBean = publishData.getInquiryParamsBean();
                message.append("VIN码：");
                message.append(paramsBean.getVin());
                message.append("\n");
                if (StringUtils3.isNotEmpty(response.getSpecification())) {
                    message.append("规 格：");
                    message.append(((TireSpecification) response.getSpecification().get(0)).getSpecification());
                }
                (new DialogBuilder(this.context))
                        .setCancelable(true)
                        .setTitle("当前车架号已有轮胎询价单")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("查看报价", (d, w) -> openInquiryDetail(response, d, w))
                        .setNegativeButton("取消", (d, w) -> dismissOnly(d, w))
                        .create()
                        .show();
            }

        }
    }

    public static void dismissOnly(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Builds the tyre request from the VIN, the user, the decoded address and the fixed values
     * below, with the check response's specifications as the original items. The decoded address
     * is altered in place, copying its id, address, receiver and phone fields into the names the
     * request uses.
     */
    public final void publishTyreInquiry(TyreCheckResponse response) {
        CECInquiryParamsBean paramsBean = publishData.getInquiryParamsBean();
        UserInfoEntity user = UserSession.loadUserInfo();
        TireInquiryRequest request = new TireInquiryRequest(paramsBean.getVin());
        if (user != null) {
            request.setUserName(user.getUserName());
            request.setGarageCompanyName(user.getCompanyName());
            request.setCorporateId(user.getUserParentId());
            request.setGroupUserName(user.getUserParentName());
            AddressBean address = (AddressBean)viewModel.getDecodeLiveData().getValue();
            if (address != null) {
                address.setAddressId(address.getId());
                address.setAddressDetail(address.getAddress());
                address.setContactName(address.getReceiverName());
                address.setMobileNumber(address.getContactNumber());
                address.setTelephoneNumber(address.getContactTell());
            }

            // When the user is known but no decoded address exists, the request carries a null
            // address.
            request.setAddress(address);
            request.setContactNumber(user.getContactNumber());
        }

        request.setOpenInvoiceType("NO");
        request.setSource("ANDROID");
        request.setOriginalItems(response.getSpecification());
        CECInquiryVINCarBrandBean carBean = (CECInquiryVINCarBrandBean)publishData.getInquiryParamsBean().getCarBrandList().get(publishData.getInquiryParamsBean().getSelect());
        carBean.setVin(carBean.getVinCode());
        request.setVehicle(carBean);
        request.setSpecificationSource("MASTER_DATA_AUTO");
        this.viewModel.loadCarBrand(request);
        Map<String, String> props = new HashMap();
        props.put("tyre_entry_label", "APP_SWITCH_INQUIRY");
        if (user != null) {
            props.put("company_id", UserSession.getGarageCompanyId());
            if (user.getProvinceGeoName() != null) {
                props.put("province", user.getProvinceGeoName());
            }

            if (user.getCityGeoName() != null) {
                props.put("city", user.getCityGeoName());
            }

            if (user.getCountyGeoName() != null) {
                props.put("area", user.getCountyGeoName());
            }
        }

    }

    /**
     * Highlights the characters just before the last one of the formatted message, assuming the
     * resource puts the part name directly before one trailing character. For example, a
     * 6-character name in a 20-character message colours indexes 13 to 18. A null name is treated
     * as empty.
     */
    public final SpannableString buildPartsNameText(String partsName) {
        if (partsName == null) {
            partsName = "";
        }

        String text = this.context.getString(R.string.inquiry_delete_need_message, partsName);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.inquiry_text_highlight)), text.length() - 1 - partsName.length(), text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The view is created once. Each image change refreshes the submit background and, when the
     * state contains a nameplate item, starts recognition on that item's URL.
     */
    public final void ensureNameplateView() {
        if (nameplateView == null) {
            nameplateView = new CECNewInquiryNameplateView(context);
            nameplateView.setOnImageChangeListener(new CECNewInquiryNameplateView.ImageChangeListener() {
                @Override
                public void onImageChange(InquiryPictureState state) {
                    updateSubmitButton();
                    if (state != null) {
                        CECNameplatePictureResource resource = NameplateHelper.INSTANCE.findNameplateItem(state);
                        if (resource != null) {
                            viewModel.recognizeImage(resource.getResourceUrl());
                        }
                    }
                }
            });
            // Without an existing footer the view becomes the footer. Otherwise it is inserted at
            // index 0 of the footer layout, above the requirements view.
            if (needsAdapter.getFooterLayout() == null || needsAdapter.getFooterLayoutCount() <= 0) {
                needsAdapter.addFooterView(nameplateView);
            } else {
                needsAdapter.getFooterLayout().addView(nameplateView, 0);
            }

            if (needsAdapter != null) {
                needsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * OCR results are applied to the nameplate state stored on the shared params. Nothing happens
     * when the params are missing.
     */
    public static void bindNameplateListener(ImageCheckResult result) {
        CECInquiryParamsBean params = (CECInquiryParamsBean) InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        if (params != null) {
            NameplateHelper.INSTANCE.applyUpdate(params.getCurrentNameplateResponse(), result);
        }
    }

    private void handleOpenInquiryResult(InquiryIdBean idBean) {
        // A null result or a blank inquiry id is ignored. Otherwise the page finishes through the
        // append-success path.
        if (idBean == null) return;
        if (StringUtils3.isBlank(idBean.getInquiryId())) return;
        onSubmitSuccess(R.string.inquiry_append_success, idBean.getInquiryId(), false);
    }

    public final void openInquirySuccess(int title, String inquiryId, boolean simpleDemand) {
        // The source type depends on which success string is passed: publish gives
        // FROM_NEW_INQUIRY_POINT and append gives FROM_APPEND_INQUIRY_POINT, and any other string
        // adds none. The page finishes from the route listener.
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("QUOTE_DETAIL", null));
        RequestParams params = new RequestParams();
        params.put("inquiryId", inquiryId);
        if (R.string.inquiry_publish_success == title) {
            params.put("sourceType", "FROM_NEW_INQUIRY_POINT");
        } else if (R.string.inquiry_append_success == title) {
            params.put("sourceType", "FROM_APPEND_INQUIRY_POINT");
        }
        params.putBoolean("isSimpleDemand", simpleDemand);
        InquiryTypeRouter.INSTANCE.routeWithListener(params.toString(), this::finish);
    }

    public final void onSubmitSuccess(int titleRes, String inquiryId, boolean simpleDemand) {
        // The steps run in a fixed order. OCR tracking and saveCarBrandRecord read the params, so
        // they run before clearAll, and the observers are detached before the shared state is
        // cleared.
        CECInquiryParamsBean params = (CECInquiryParamsBean) InquiryServiceDelegate.getInstance().getParamsLiveData().getValue();
        if (params != null && params.getOrderOcrImages() != null && params.getOrderOcrImages().size() > 0) {
            OcrSensorTracker.INSTANCE.trackSaveOcr(inquiryId, params.getOrderOcrImages());
        }

        ToastUtils.showShortToast(getString(titleRes));
        saveCarBrandRecord();

        InquiryServiceDelegate.getInstance().getImageLiveData().removeObserver(imageObserver);
        InquiryServiceDelegate.getInstance().getParamsLiveData().removeObserver(paramsObserver);
        InquiryServiceDelegate.getInstance().getNeedsLiveData().removeObserver(needsObserver);

        openInquirySuccess(titleRes, inquiryId, simpleDemand);

        InquiryServiceDelegate.getInstance().setVinAndModel("", "");
        InquiryServiceDelegate.getInstance().clearAll();
        CacheFacade.INSTANCE.removePreData("inquiry_quotation_result_no_needs");

        // Unauthenticated users also trigger an event that refreshes the inquiry limit count.
        if (!UserSession.isAuthenticated()) {
            EventUrlHelper.performEvent("updateInquiryLimitTimes", Uri.EMPTY.toString());
        }

        finish();
    }

    /**
     * Shows the VIN, brand logo and sale model name of the unsupported vehicle in a dialog
     * fragment.
     */
    private void showNotSupportDialog(UnsupportedVinInfo info) {
        CECInquiryNotSupportDialog dialog = CECInquiryNotSupportDialog.newInstance(
                info.getVin(),
                info.getBrandLogo(),
                info.getSaleModelName()
        );
        dialog.show(getSupportFragmentManager(), "CECInquiryNotSupportDialog");
    }
}
