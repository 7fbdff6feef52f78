/*
 * Shows quotation results in a list and links item actions to a `QuotationViewModel` shared across
 * the hosting activity. Item actions reach `itemListener` with an integer type, which picks a
 * request to build and a view-model fetch to call. Results come back through the LiveData
 * observers set up in `observeViewModel`. Each handler finds the matching item in the adapter's
 * list by quote id, need id or OE id, changes its fields and refreshes the list. Actions that
 * carry a `ResultCallback` store it in `callback` so the parts-name and product-set handlers can
 * pass their result back. The scroll listener reports the group of the first visible row, and
 * `scrollToGroup` moves the list to a group's header row.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.publish.publish.bean.CECIntroductionAccessReqBody;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBean;
import com.velrovex.inquiry.quotation.bean.CECPackageInfo;
import com.velrovex.inquiry.quotation.bean.CECProductPackageRes;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsEtaInfo;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsInfoRes;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.bean.CECSelectStockInfoBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.quotation.callback.QuotationOperator;
import app.quotation.callback.ResultCallback;
import groupcallback.GroupNameCallback;
import app.inquiry.model2.InquiryRequest;
import app.inquiry.model2.OeSkuStatusResult;
import callback.NeedNameCallback;
import params.ParamArray;
import params.RequestParams;
import app.quotation.ui.ExpandableQuotationAdapter;
import app.quotation.ui.QuotationAdapter;
import app.inquiry.nav.QuotationRequestBuilder;
import app.inquiry.nav.QuoteOffsetDecoration;
import app.inquiry.nav.QuoteSpacingDecoration;
import res.Colors;
import res.Strings;
import app.quotation5.QuotationViewModel;

/**
 * The constructor registers the view-model observers at once, so the view must be built with a
 * `CECBaseActivity` context, as in normal layout inflation.
 */
public class CECQuotationRecyclerView extends CECRecyclerView {
    /**
     * Cast from the constructor's context; it shows and hides the loading indicator, owns the
     * LiveData observers and scopes the view model.
     */
    public CECBaseActivity activity;
    /**
     * Scoped to the activity, so other views or fragments of the same activity that ask for this
     * class get the same instance and its posted values.
     */
    public QuotationViewModel viewModel;
    /**
     * May stay null; it gets the grouping of the first visible item after each vertical scroll.
     */
    public OnGroupScrollListener onGroupScrollListener;
    /**
     * Holds the callback of the latest type 0, 1 or 2 action; a newer action replaces it, so only
     * the latest requester gets the next parts-name or product-set result.
     */
    public ResultCallback callback;

    /**
     * Null until the first `showItems` call; most result handlers return early while it is null.
     */
    public QuotationAdapter adapter;

    /**
     * Read only when the adapter is created, so `setSharing` must run before the first `showItems`
     * to change the OE mode and the decoration.
     */
    public boolean sharing;
    /**
     * Types not handled in either method are ignored; each handled type casts the bean to a fixed
     * result class, so a bean of another class fails the cast.
     */
    public QuotationOperator itemListener = new QuotationOperator() {
        @Override
        public void updateQuotation(int type, CECQuotationBaseBean tBean) {
            // 切换库存
            if (3 == type) {
                // Source 2 is posted on purpose: this view's own stock observer acts only on
                // source 1, so this value reaches other observers of the same LiveData without
                // changing this list.
                CECSelectStockInfoBean stockSelection = new CECSelectStockInfoBean();
                stockSelection.setFromSource(2);

                CECQuotationResultBean.QuoteResults quoteResult = (CECQuotationResultBean.QuoteResults) tBean;
                stockSelection.setQuoteId(quoteResult.getQuoteId());
                stockSelection.setSelectIndex(quoteResult.getDefaultStockIndex());


                // `setValue` delivers to active observers at once and must run on the main thread.
                viewModel.getStockInfoData().setValue(stockSelection);

                // 查询狮牌物流信息
                viewModel.fetchWholionLogistics(QuotationRequestBuilder.buildLionLogisticsBody("INQUIRY", tBean));
                // 包装信息
                viewModel.fetchProductPackage(QuotationRequestBuilder.buildFreeShipPackageBody("INQUIRY", tBean));
            }

            // 查询 OE 详情
            if (5 == type) {
                CECQuotationResultBean.OeResults oeResult = (CECQuotationResultBean.OeResults) tBean;
                // An inquiry id with an empty needs list asks for the whole order.
                InquiryRequest request = new InquiryRequest();
                request.setInquiryId(oeResult.getInquiryId());
                request.setNeeds(new ArrayList<>());
                activity.showLoadingDefault();
                viewModel.fetchOrderInfo(request);
            }

            if (6 == type) {
                CECQuotationResultBean.OeResults oeResult = (CECQuotationResultBean.OeResults) tBean;
                // The attachment id is passed on as the note's url value.
                String url = oeResult.getAttachId();

                viewModel.setQuotationNote(url);
            }

            if (7 == type) {
                // The resolve id and quote id come from the quote row, while the inquiry id comes
                // from the base bean.
                CECQuoteResultsBaseBean quoteResult = (CECQuotationResultBean.QuoteResults) tBean;
                CECIntroductionAccessReqBody request = new CECIntroductionAccessReqBody();
                request.setSource("Android");
                request.setResolveId(quoteResult.getResolveId());
                request.setInquiryId(tBean.getInquiryId());
                request.setUserNeedsItemId(quoteResult.getQuoteId());
                viewModel.submitIntroduction(request);
            }
        }

        @Override
        public void updateQuotationWithCallback(int type, CECQuotationBaseBean tBean, ResultCallback tCallback) {
            // Type 0 sends no request: it stores the callback, shows loading and hands the same
            // bean straight back to the caller.
            if (0 == type) {
                callback = tCallback;
                activity.showLoadingDefault();
                callback.onResult(tBean);
            }

            if (2 == type) {
                CECQuotationResultBean.QuoteResults quoteResult = (CECQuotationResultBean.QuoteResults) tBean;

                //车辆VIN查询对应的品牌、产品族
                RequestParams requestParams = new RequestParams();
                requestParams.put("vin", quoteResult.getVin());//车辆VIN
                ParamArray list = new ParamArray();
                RequestParams queryParams = new RequestParams();
                queryParams.put("brandCode", quoteResult.getBrandId());
                ParamArray array = new ParamArray();
                array.add(quoteResult.getProductSetCode());
                queryParams.put("productsetCodeList", array);
                list.add(queryParams);
                requestParams.put("query", list);

                // The callback is stored before the fetch starts, so `onProductSetsResult`, which
                // forwards any result whose `fromSource` is not 1, finds it already set.
                callback = tCallback;
                activity.showLoadingDefault();
                viewModel.fetchProductSets(requestParams, 2);

            }

            // 编号 - 名称转换
            if (1 == type) {
                CECQuotationResultBean.OeResults quoteResult = (CECQuotationResultBean.OeResults) tBean;

                RequestParams requestParams = new RequestParams();
                requestParams.put("inquiryId", quoteResult.getInquiryId());
                requestParams.put("needId", quoteResult.getNeedId());
                requestParams.put("needsName", quoteResult.getChangeNeedsName());

                // A non-null list, even an empty one, is sent as an array of image paths; a null
                // list is sent as the literal string "[]".
                List<CECQuotationResultBean.Images> images = quoteResult.getDeCodeRemarkImgs();//图片list
                if (images != null) {
                    ParamArray list = new ParamArray();
                    for (int i = 0; i < images.size(); i++) {
                        list.add(images.get(i).getPath());
                    }
                    requestParams.put("images", list);
                } else {
                    requestParams.put("images", "[]");
                }

                callback = tCallback;
                activity.showLoadingDefault();
                // `onPartsNameResult` sends results whose `fromSource` is 2 to the stored callback
                // instead of patching the list.
                viewModel.fetchPartsName(quoteResult.getGrouping(), quoteResult.getChangeNeedsName(), 2, requestParams);
            }
        }
    };

    /**
     * Called for inflation from layout; `initView` runs before any items exist.
     */
    public CECQuotationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Source 2 results answer a callback request; all other successful results update the list in
     * place.
     */
    private void onPartsNameResult(CECInquiryPartsNameBean body) {

        activity.hideLoading();
        if (body.getFromSource() == 2) {
            if (callback != null) {
                callback.onResult(body);
                // The activity is told of the new name as well; if it implements both interfaces,
                // only `GroupNameCallback` is called.
                if (activity instanceof GroupNameCallback) {
                    ((GroupNameCallback) activity).onNeedNameChanged(body.getGroupId(), body.getNeedName());
                } else if (activity instanceof NeedNameCallback) {
                    ((NeedNameCallback) activity).onNeedName(body.getGroupId(), body.getNeedName());
                }
            }
        } else {

            // Failed results leave the list as it is. Otherwise the first OE row with the same
            // need id is marked for decoding again, its remark and images are cleared, and the
            // whole list redraws.
            if (!body.isSuccess()) {
                return;
            }
            if (adapter == null) return;

            List<CECQuotationBaseBean> items = adapter.getItems();
            for (CECQuotationBaseBean bean : items) {

                if (!(bean instanceof CECQuotationResultBean.OeResults)) continue;

                CECOeResultBaseBean result = (CECQuotationResultBean.OeResults) bean;
                if (Objects.equals(result.getNeedId(), body.getNeedId())) {
                    result.setStatusId("RE_DECODE");
                    //统一用户输入的名称为：结果配件名称
                    result.setPartsName(body.getNeedName());
                    result.setStatusDesc("译码中");
                    result.setRemark("");
                    result.setRemarkImgs(null);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }


    }

    /**
     * Loading is hidden even for a null body; a result whose `fromSource` is 1 is dropped without
     * calling the callback.
     */
    private void onProductSetsResult(CECProductSetsBean body) {
        activity.hideLoading();
        if (body != null && body.getFromSource() != 1) {
            if (callback != null) {
                callback.onResult(body);
            }
        }
    }

    /**
     * Only the first ETA entry is used. The handler finds the first quote row (view type 4098)
     * with the same quote id, copies the labels and the default ETA into it, then redraws only
     * that row. The row redraws even when it has no logistics object.
     */
    private void onWholionLogisticsEta(CECWholionLogisticsInfoRes body) {
        if (adapter == null || body == null) return;
        List<CECQuotationBaseBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            CECQuotationBaseBean bean = items.get(i);
            if (bean.getItemViewType() == 4098) {
                if (!body.getWholionLogisticsEtaList().isEmpty()) {
                    CECQuoteResultsBaseBean result = (CECQuotationResultBean.QuoteResults) bean;
                    if (Objects.equals(result.getQuoteId(), body.getWholionLogisticsEtaList().get(0).getProductId())) {
                        CECWholionLogisticsEtaInfo info = body.getWholionLogisticsEtaList().get(0);
                        CECQuoteResultsBaseBean.WholionLogisticsEtaV2 logisticsInfo = result.getWholionLogisticsEtaV2DTO();
                        if (logisticsInfo != null) {
                            logisticsInfo.setProductId(info.getProductId());
                            logisticsInfo.setEtaLabels(info.getEtaLabels());
                            // `TextUtils.isEmpty` treats null as empty, so a null ETA is stored as
                            // "".
                            if (TextUtils.isEmpty(info.getDefaultEta())) {
                                logisticsInfo.setDefaultEta("");
                            } else {
                                logisticsInfo.setDefaultEta(info.getDefaultEta());
                            }
                        }

                        adapter.notifyItemChanged(i);

                        return;

                    }

                }

            }
        }
    }

    /**
     * Packages are matched to a quote row by the first package's product id. With two or more
     * packages, the one whose price equals the quote's price is the invoice package. For a quote
     * priced 100 and packages [A at 100, B at 90], A is the invoice package and B is not. For [A
     * at 90, B at 100], it is B and A. Entries past the second are ignored.
     */
    private void onProductPackages(CECProductPackageRes body) {
        if (adapter == null || body == null) return;

        if (body.getProductPackages() == null || body.getProductPackages().size() == 0)
            return;//有时候没数据

        List<CECQuotationBaseBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            CECQuotationBaseBean bean = items.get(i);
            if (bean.getItemViewType() == 4098) {
                CECQuoteResultsBaseBean result = (CECQuotationResultBean.QuoteResults) bean;
                CECPackageInfo info = body.getProductPackages().get(0);
                if (Objects.equals(result.getQuoteId(), info.getProductId())) {
                    if (body.getProductPackages().size() > 1) {
                        if (Objects.equals(result.getPrice(), body.getProductPackages().get(0).getPrice())) {
                            result.setInvoicePackageInfoShow(body.getProductPackages().get(0).getPackageInfoShow());
                            result.setNotInvoicePackageInfoShow(body.getProductPackages().get(1).getPackageInfoShow());
                        } else {
                            result.setInvoicePackageInfoShow(body.getProductPackages().get(1).getPackageInfoShow());
                            result.setNotInvoicePackageInfoShow(body.getProductPackages().get(0).getPackageInfoShow());
                        }

                    } else {
                        // With a single package, both the invoice and the non-invoice text use it.
                        result.setInvoicePackageInfoShow(body.getProductPackages().get(0).getPackageInfoShow());
                        result.setNotInvoicePackageInfoShow(body.getProductPackages().get(0).getPackageInfoShow());
                    }

                    adapter.notifyItemChanged(i);

                    return;

                }

            }
        }
    }

    /**
     * Like the ETA handler, but it sets the icon, clears the ETA labels and redraws the whole
     * list. An unavailable route gets an empty ETA, and an available one with no delivery time
     * gets the default delivery-time string.
     */
    private void onLionLogistics(CECLionLogisticsBean body) {
        if (adapter == null || body == null) return;
        List<CECQuotationBaseBean> items = adapter.getItems();
        for (CECQuotationBaseBean bean : items) {

            if (bean.getItemViewType() == 4098) {
                if (!body.getWholionLogisticsList().isEmpty()) {
                    CECQuoteResultsBaseBean result = (CECQuotationResultBean.QuoteResults) bean;
                    if (Objects.equals(result.getQuoteId(), body.getWholionLogisticsList().get(0).getProductId())) {
                        CECLionLogisticsBean.LogisticsBean logisticsBean = body.getWholionLogisticsList().get(0);
                        CECQuoteResultsBaseBean.WholionLogisticsEtaV2 logisticsInfo = result.getWholionLogisticsEtaV2DTO();

                        if (logisticsInfo != null) {
                            logisticsInfo.setProductId(logisticsBean.getProductId());
                            logisticsInfo.setIconUrl(logisticsBean.getIconUrl());
                            logisticsInfo.setEtaLabels(null);
                            if (!logisticsBean.isAvailable()) {
                                logisticsInfo.setDefaultEta("");
                            } else {
                                if (StringUtils3.isEmpty(logisticsBean.getDeliveryTime())) {
                                    logisticsInfo.setDefaultEta(getContext().getString(Strings.defaultDeliveryTime));
                                } else {
                                    logisticsInfo.setDefaultEta(logisticsBean.getDeliveryTime());
                                }
                            }
                        }


                        adapter.notifyDataSetChanged();
                        // Only the first matching quote row is updated.
                        break;
                    }

                }

            }
        }
    }

    /**
     * Loading is hidden first in every case. Each status item updates every OE row with the same
     * OE id, not just the first, and turns off find-goods for it. The list refresh and the success
     * toast happen once after all items, even if no row matched. A null or empty item list returns
     * with no toast.
     */
    private void onOeSkuStatus(OeSkuStatusResult body) {
        activity.hideLoading();
        if (body != null) {
            List<OeSkuStatusResult.OeSkuStatusItem> items = body.getItems();
            if (items == null || items.isEmpty()) return;

            if (adapter == null) return;
            for (OeSkuStatusResult.OeSkuStatusItem result : items) {
                List<CECQuotationBaseBean> items1 = adapter.getItems();
                for (CECQuotationBaseBean bean : items1) {
                    if (!(bean instanceof CECQuotationResultBean.OeResults)) continue;

                    CECOeResultBaseBean results = (CECQuotationResultBean.OeResults) bean;
                    if (Objects.equals(results.getOeId(), result.getOeId())) {
                        results.setFindGoodsSkuStatusId(result.getStatusId());
                        results.setFindGoodsSkuStatusDesc(result.getStatusDesc());
                        results.setEnableToFindGoods(false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            ToastUtils.postToast("申请成功", 2, Toast.LENGTH_SHORT);
        }
    }


    /**
     * A null context throws with the given message, and a context that is not a `CECBaseActivity`
     * fails the cast.
     */
    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECQuotationRecyclerView");
        activity = (CECBaseActivity) context;

        setBackgroundColor(ContextCompat.getColor(context, Colors.quotationBackground));

        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // A purely horizontal scroll, or a layout pass with no vertical movement, does not
                // report a group.
                if (dy == 0) return;

                LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position =
                            ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // A negative position means no row is visible.
                    if (position < 0) return;

                    List<CECQuotationBaseBean> items = adapter.getItems();

                    if (items == null || items.isEmpty()) return;
                    // Guards against a position past the end of the current list, which can happen
                    // after the items are replaced.
                    if (position <= items.size() - 1) {
                        if (onGroupScrollListener != null) {
                            onGroupScrollListener.onGroupVisible(items.get(position).getGrouping());
                        }
                    }
                }
            }
        });

        observeViewModel();
    }

    public final void observeViewModel() {
        // The observers below use the activity as lifecycle owner, so they stay registered and
        // keep this view reachable until the activity is destroyed, not just until the view is
        // detached.
        viewModel = ViewModelProviders.of(activity).get(QuotationViewModel.class);

        // 名称转换的解码结果
        viewModel.getPartsNameData().observe(activity, this::onPartsNameResult);
        // 产品族查询结果
        viewModel.getProductSetsData().observe(activity, this::onProductSetsResult);
        // 库存切换结果
        viewModel.getStockInfoData().observe(activity, new Observer<CECSelectStockInfoBean>() {

            @Override
            public void onChanged(CECSelectStockInfoBean body) {
                // Only source 1 changes apply here; the source 2 values posted by `itemListener`
                // are skipped.
                if (body.getFromSource() != 1) return;
                if (adapter == null) return;

                List<CECQuotationBaseBean> items = adapter.getItems();
                for (CECQuotationBaseBean bean : items) {

                    if (bean.getItemViewType() == 4098) {
                        CECQuoteResultsBaseBean result = (CECQuotationResultBean.QuoteResults) bean;
                        if (Objects.equals(result.getQuoteId(), body.getQuoteId())) {
                            // The old default stock loses its flag, then the new index is stored
                            // and flagged. With default 0 and a selected index of 2, stock 0
                            // becomes non-default and stock 2 becomes default. The list refreshes
                            // even when there is no stock info.
                            if (result.getStockInfo() != null) {
                                result.getStockInfo().get(result.getDefaultStockIndex()).setIsDefault(false);
                                int selectIndex = body.getSelectIndex();

                                result.setDefaultStockIndex(selectIndex);

                                result.getStockInfo().get(result.getDefaultStockIndex()).setIsDefault(true);
                            }

                            adapter.notifyDataSetChanged();

                            return;
                        }
                    }
                }
            }
        });
        // 查询 物流信息
        viewModel.getWholionLogisticsData().observe(activity, this::onWholionLogisticsEta);

        // 查询 包装信息
        viewModel.getProductPackageData().observe(activity, this::onProductPackages);
        // 查询 物流信息
        viewModel.getLionLogisticsData().observe(activity, this::onLionLogistics);

        // These results carry the find-goods SKU status for OE rows.
        viewModel.getResultData().observe(activity, this::onOeSkuStatus);
    }

    /**
     * Only header rows (types 4097 or 4103) are targets, and the first header with the group id
     * wins. Stack-from-end is turned on only when that header is the last item and the content is
     * taller than the view. Otherwise it is turned off, and the setting stays for later layouts.
     * The row is placed 8dp below the top edge.
     */
    public void scrollToGroup(int groupId) {
        List<CECQuotationBaseBean> items = adapter.getItems();
        if (items == null || items.isEmpty()) return;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // 只定位到分组的头部条目
            if (items.get(i).getItemViewType() != 4097 && items.get(i).getItemViewType() != 4103) {
                continue;
            }
            if (items.get(i).getGrouping() == groupId) {

                // Without a layout manager there is nothing to scroll, so the search stops here.
                if (getLayoutManager() == null) return;
                ((LinearLayoutManager) getLayoutManager()).setStackFromEnd(i == size - 1 && computeVerticalScrollRange() > computeVerticalScrollExtent());
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(i, (int) DensityUtil.dpToPx(activity, 8.0F));

                return;
            }
        }
    }

    /**
     * The first call picks the adapter kind from `isCheckMode`, applies the sharing and quality
     * modes, adds one spacing decoration and a vertical linear layout. Later calls only hand the
     * new items to the existing adapter, so the settings chosen on the first call stay.
     */
    public void showItems(List<CECQuotationBaseBean> items, boolean changed, int interactType, boolean isCheckMode, boolean qualityMode) {
        if (adapter == null) {
            if (isCheckMode) {
                adapter = new ExpandableQuotationAdapter(itemListener);
            } else {
                adapter = new QuotationAdapter(itemListener);
            }
            adapter.setOeMode(sharing);
            adapter.setQualityMode(qualityMode);
            if (sharing) {
                addItemDecoration(new QuoteOffsetDecoration(getContext()));
            } else {
                addItemDecoration(new QuoteSpacingDecoration(getContext()));
            }
            setLayoutManager(new LinearLayoutManager(getContext()));
            setAdapter(adapter);
        }

        adapter.setItems(items);
    }

    /**
     * Returns -1 when there is no linear layout manager or no row is visible.
     */
    public int getFirstVisibleItemPosition() {

        LayoutManager layoutManager = getLayoutManager();
        if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (position >= 0) {
                return position;
            }
        }
        return -1;
    }

    public void setOnGroupScrollListener(OnGroupScrollListener listener) {
        this.onGroupScrollListener = listener;
    }

    /**
     * Gets the grouping value of the first visible item after each vertical scroll.
     */
    public interface OnGroupScrollListener {

        void onGroupVisible(int groupId);

    }

    /**
     * Takes effect only if called before the first `showItems`, because the adapter and decoration
     * read it once.
     */
    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
