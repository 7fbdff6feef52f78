/*
 * Shows part-search results for a replacement inquiry and lets the user move rows into the quote
 * list. Search state, decode results and exploded-view sources arrive through LiveData observers
 * on an activity-scoped QueryViewModel, and adds go through
 * CECReplacementViewModel.addReplacements after QuoteConverter turns rows into quote entries. Rows
 * that need decoding are first sent back through QueryViewModel (loadSource or submitItems), and
 * their results return asynchronously to onAddPartsResult or applyItemUpdates. The adapter's rows
 * carry the shared state: needShow hides rows already moved, and hasBeenAdd marks rows matched
 * against the current quote selection. The cached searchState and selectedItem link a request to
 * its later result.
 */
package com.velrovex.inquiry.publish.replacement.search;

import tracking.InquiryTracker;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.quotation3.QueryViewModel;
import app.partsearch.MatchStandardNameResponse;
import app.partsearch.PartBombInfo;
import app.partsearch.PartInfo;
import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;
import app.partsearch.ReqMatch;
import app.epc.list.EpcListAdapter;
import app.inquiry.viewmodel.CECReplacementViewModel;
import app.base.viewmodel.LoadViewModel;
import resources.R;
import quote.convert.QuoteConverter;
import replacement.bean.ReplacementOeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CECReplacementSearchFragment extends CECBaseFragment {

    /**
     * Holds the quote selection and performs the adds; its selected-replacement and selected-OE
     * LiveData drive re-matching and the re-showing of rows.
     */
    public CECReplacementViewModel viewModel;
    /**
     * Scoped to the hosting activity through ViewModelProviders.of(requireActivity()), so other
     * fragments of the same activity see the same instance and can push search state into this
     * fragment.
     */
    public QueryViewModel replacementViewModel;
    public EpcListAdapter adapter;
    public String vehicleModel; //车型信息
    public String inquiryId; //询单id
    public String vin; //車架號
    /**
     * Reset to 0 on every new search state and pre-incremented for each NORMAL-type click, so the
     * first tracked click in a search reports 1.
     */
    public int sequence = 0; //搜索框点击的顺序, 从1开始
    public AppCompatTextView selectAllButton;//全部选择

    public RelativeLayout demandLayout; //需求描述
    public AppCompatTextView tipText;
    public AppCompatTextView removeButton; //删除多余项

    public AppCompatTextView actionText; //添加按钮
    public RelativeLayout bottomLayout; //底部布局

    /**
     * Rebuilt on every select-all: it is cleared first, then filled with eligible rows that need
     * no decoding.
     */
    public List<PartItem> pendingItems = new ArrayList<>();
    /**
     * Latest search state, or null when the last state had no part list. updateSelectionCount and
     * updateMoreButtons do nothing while it is null.
     */
    public PartSearchRequest searchState;
    /**
     * Row whose decode was requested by a click. onAddPartsResult reads it when the exploded-view
     * sources arrive and then resets it.
     */
    public PartItem selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Observers are registered here, before the layout exists. LiveData delivers only once the
        // view lifecycle is started, so initViews has already run by the time any callback touches
        // the views.
        initViewModels();
        observeViewModels();

        return inflater.inflate(R.layout.replacement_fragment_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns the inflated layout, so every findViewById in initViews
        // sees the fragment's own view tree.
        initViews(view);
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Binds views and builds the list. The adapter prefix is taken from inquiryId at this moment,
     * so setInquiryId should be called before the view is created; otherwise only onStateChanged
     * refreshes the prefix later.
     */
    public final void initViews(View view) {

        selectAllButton = view.findViewById(R.id.selectAllButton);
        removeButton = view.findViewById(R.id.removeButton);
        demandLayout = view.findViewById(R.id.demandLayout);
        tipText = view.findViewById(R.id.tipText);
        actionText = view.findViewById(R.id.actionText);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        // Must follow the findViewById calls above, because it attaches listeners to those fields.
        bindClickListeners();

        CECRecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Turns off item animations for the whole-list refreshes done by notifyDataSetChanged
        // throughout this class.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnItemClickListener(
                (parent, itemView, position, id) ->
                        onItemClick(parent, itemView, position, id));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EpcListAdapter();
        adapter.setPrefix(inquiryId);
        // The adapter's callback does the same as the remove button: it adds the leading visible
        // rows to the quote and hides them.
        adapter.setListener(() -> onAdapterRemove());
        recyclerView.setAdapter(adapter);
    }

    public final void initViewModels() {
        // The instance comes from LoadViewModel's default factory, not from this fragment's
        // ViewModelProvider.
        viewModel = LoadViewModel.createDefault().get(CECReplacementViewModel.class);
        replacementViewModel = ViewModelProviders.of(requireActivity()).get(QueryViewModel.class);
    }

    public final void bindClickListeners() {
        removeButton.setOnClickListener(v -> onRemoveClick(v));
        // This button performs the select-all submission, despite the field being named only for
        // its label.
        selectAllButton.setOnClickListener(v -> onSubmitClick(v));
        // Consumes taps on the bottom bar so they do not reach views underneath.
        bottomLayout.setOnClickListener(v -> onEmptyClick(v));
    }

    /**
     * Connects each LiveData stream to one handler. Search state goes to onStateChanged, plain
     * results to onSearchResult, pending lists to setAdapterItems, decode results to
     * applyItemUpdates, exploded-view sources to onAddPartsResult, empty results to hideLayouts,
     * quote-selection changes to onMatchesUpdated, and a single OE entry to the inline observer.
     */
    public final void observeViewModels() {
        replacementViewModel.getResultLiveData().observe(
                getViewLifecycleOwner(), searchState -> onStateChanged(searchState));
        replacementViewModel.getDetailLiveData().observe(
                getViewLifecycleOwner(), partInfo -> onSearchResult(partInfo));
        replacementViewModel.getPendingItemsLiveData().observe(
                getViewLifecycleOwner(), items -> setAdapterItems(items));
        replacementViewModel.getItemsLiveData().observe(
                getViewLifecycleOwner(), partItems -> applyItemUpdates(partItems));
        replacementViewModel.getSourceLiveData().observe(
                getViewLifecycleOwner(), bombInfos -> onAddPartsResult(bombInfos));
        replacementViewModel.getEmptyResultLiveData().observe(
                getViewLifecycleOwner(), state -> hideLayouts(state));
        viewModel.getSelectedReplacementLiveData().observe(
                getViewLifecycleOwner(), matches -> onMatchesUpdated(matches));
        viewModel.getSelectedOeLiveData().observe(getViewLifecycleOwner(), new Observer<ReplacementOeBean>() {
            @Override
            public void onChanged(ReplacementOeBean oeBean) {
                // Nothing is done without rows, because the version check below reads row 0.
                if (oeBean == null || adapter == null
                        || adapter.getItems() == null || adapter.getItems().size() <= 0) {
                    return;
                }

                // Accepts the bean only if it belongs to the same search response as the rows on
                // screen, by comparing with the first row's responseVersion; a bean from an older
                // response is ignored.
                if (oeBean.getResponseVersion() == adapter.getItems().get(0).getResponseVersion()) {
                    // Bounds-checks the index from the bean before using it as a row position. The
                    // matching row is then made visible again and the counts are refreshed.
                    if (oeBean.getIndex() >= 0 && oeBean.getIndex() < adapter.getItems().size()
                            && adapter.getItems().get(oeBean.getIndex()) != null) {
                        adapter.getItems().get(oeBean.getIndex()).setNeedShow(true);
                        updateSelectionCount();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void onItemClick(RecyclerView parent, View view, int position, long id) {
        List<PartItem> items = adapter.getItems();
        // Ignores clicks whose position lies beyond the current list.
        if (items == null || items.isEmpty() || position > items.size() - 1) {
            return;
        }
        PartItem item = items.get(position);

        // A row matched against the quote list (hasBeenAdd) is only announced with a toast that
        // names it by its standard name, or by its alias when the standard name is empty.
        if (item != null && item.isHasBeenAdd()) {
            ToastUtils.showShortToast("“"+(!TextUtils.isEmpty(item.getStandard())?item.getStandard() : item.getAlias())
                    + "”" +ResourceUtils.getStringById(R.string.tip_part_already_added));
            return;
        }

        // Sends a tracking event chosen by the row's invalidNeedType. Only the NORMAL branch
        // passes the row index, whether the click was below the first row, and the incremented
        // sequence. For example, a second NORMAL click on row 3 sends (position != 0) = true and
        // sequence 2.
        if ("NON_DEMAND".equals(item.getInvalidNeedType())) {
            //用户选择了非配件埋点日志
            InquiryTracker.INSTANCE.trackAssociateSelectedBasic(vehicleModel, Arrays.asList(item.getAssociates()), item.getStdNameObj().getStdName(),
                    vin, inquiryId, "非配件", item.getResponseDataId());

        } else if ("MISMATCH_DEMAND".equals(item.getInvalidNeedType())) {
            //用户选择了无效配件埋点日志
            InquiryTracker.INSTANCE.trackAssociateSelectedBasic(vehicleModel, Arrays.asList(item.getAssociates()), item.getStdNameObj().getStdName(),
                    vin, inquiryId, "车型下无此配件", item.getResponseDataId());
        } else if ("NORMAL".equals(item.getInvalidNeedType())) {
            //用户选择了业务埋点日志
            InquiryTracker.INSTANCE.trackAssociateSelected(vehicleModel, Arrays.asList(item.getAssociates()), item.getStandard(),
                    vin, inquiryId, "普通", item.getIndex(), (position != 0), sequence += 1, item.getResponseDataId());
        }

        // Remembered before the checks below, so a later exploded-view result can find which row
        // it belongs to.
        selectedItem = item;
        if (searchState != null) {
            // Only in batch mode do rows carry a blocking status. getStatus1300 and getStatus1302
            // each produce a toast with its own message, and the click stops there.
            if (searchState.getMatchType().equals(MatchStandardNameResponse.Companion.getBatch())) {
                if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals(ReqMatch.Companion.getStatus1300())) {
                    StringBuffer buffer = new StringBuffer("“");
                    buffer.append(item.getStandard()).append("”").append(getString(R.string.tip_part_not_supported))
                            .append("。")
                            .append(getString(R.string.tip_status_advice));
                    ToastUtils.showShortToast(buffer.toString());
                    return;
                } else if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals(ReqMatch.Companion.getStatus1302())) {
                    StringBuffer buffer = new StringBuffer("“").append(item.getStandard()).append("”");
                    buffer.append(getString(R.string.tip_model_not_supported)).append("。").append(getString(R.string.tip_status_advice));
                    ToastUtils.showShortToast(buffer.toString());
                    return;
                }
            }
        }

        //无需解码的直接加入
        if (!item.isNeedDecode()) {
            Boolean result = viewModel.addReplacements(getActivity(), QuoteConverter.convert(item, false));
            selectedItem = null;
            if (!result) {
                return;
            }

            // Hides the added row; the recount below then sees one fewer visible row.
            items.get(position).setNeedShow(false);

            //添加成功后重新计算"全部选择"和"加入报价单"的数量
            updateSelectionCount();
            adapter.notifyDataSetChanged();
            return;
        }

        // Decoding is asynchronous: the sources arrive through getSourceLiveData in
        // onAddPartsResult, which also hides this loading indicator.
        showLoading(false);
        replacementViewModel.loadSource(item.getStandard());
    }

    /**
     * 点击全部选择的时候
     */
    public final void submitSelectedItems() {
        // Cleared even when the list is empty, so a stale batch never carries over into this call.
        pendingItems.clear();
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return;
        }

        List<PartItem> itemIndexList = new ArrayList<>();
        List<PartItem> submitItems = new ArrayList<>();

        List<PartItem> dataItems = adapter.getItems();
        for (int i = 0; i < dataItems.size(); i++) {
            // A row qualifies if it is visible, not already matched, and has no status or a status
            // other than getStatus1300 and getStatus1302.
            if (!dataItems.get(i).isNeedShow() || dataItems.get(i).isHasBeenAdd()) {
                continue;
            }
            if (!TextUtils.isEmpty(dataItems.get(i).getStatus())) {
                if (!dataItems.get(i).getStatus().equals(ReqMatch.Companion.getStatus1300())
                        && !dataItems.get(i).getStatus().equals(ReqMatch.Companion.getStatus1302())) {
                    itemIndexList.add(dataItems.get(i));
                }
            } else {
                itemIndexList.add(dataItems.get(i));
            }

        }

        // Splits the qualifying rows into those still needing decoding and those that can be added
        // at once.
        if (itemIndexList.size() > 0) {
            for (int j = 0; j < itemIndexList.size(); j++) {
                if (itemIndexList.get(j).isNeedDecode()) {
                    submitItems.add(itemIndexList.get(j));
                } else {
                    pendingItems.add(itemIndexList.get(j));
                }
            }
        }

        // If any row needs decoding, nothing is added here. applyItemUpdates later copies the
        // decode data and adds every qualifying row, including those held in pendingItems. For
        // example, with 3 qualifying rows of which 1 needs decoding, 1 is sent to submitItems and
        // all 3 are added when the decode result arrives.
        if (submitItems.size() > 0) {
            showLoading(false);
            replacementViewModel.submitItems(submitItems);
        } else if (pendingItems.size() > 0) {
            Boolean result = viewModel.addReplacements(getActivity(), QuoteConverter.convertAll(pendingItems, false));
            if (!result) {
                return;
            }

            // Uses each row's own index as its adapter position; only the upper bound is checked.
            for (PartItem item : pendingItems) {
                if (item.getIndex() < adapter.getItems().size()) {
                    adapter.getItems().get(item.getIndex()).setNeedShow(false);
                }
            }

            //添加成功后重新计算"全部选择"和"加入报价单"的数量
            updateSelectionCount();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 界面搜索框输入的是无效配件
     */
    public final void showStyledTip(String prefix, String keyword) {
        String title = ResourceUtils.getStringById(R.string.tip_invalid_part_title);
        StringBuffer message = new StringBuffer(prefix +title);
        message.append(getString(R.string.tip_invalid_part_content))
                .append(keyword)
                .append("，").append(getString(R.string.tip_invalid_advice));

        SpannableStringBuilder builder = new SpannableStringBuilder(message.toString());

        // Any exception from span creation or placement is swallowed, so the text is still set,
        // just without styling.
        try {
            StyleSpan blackSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.highlightColor));

            int start = 0;
            int end = prefix.length() + title.length();
            int start1 = prefix.length() + title.length();
            int end1 = prefix.length() + title.length() + 3;
            builder.setSpan(blackSpan, start, end
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(redSpan, start1, end1
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        tipText.setText(builder);
    }

    /**
     * "全部选择"和"加入报价单"的数量
     */
    public final void updateSelectionCount() {
        // Counts only in batch mode. Here a row needs a non-empty status other than getStatus1300
        // or getStatus1302, whereas updateUiForState also counts rows with no status. Select-all
        // appears only for more than one such row. Nothing is counted while no searchState is cached.
        if (searchState != null && searchState.getMatchType().equals(MatchStandardNameResponse.Companion.getBatch()) && adapter != null
                && adapter.getItems() != null && adapter.getItems().size() > 0) {
            List<PartItem> items = adapter.getItems();
            int addSize = 0;
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).isNeedShow() && !TextUtils.isEmpty(items.get(index).getStatus()) &&
                        !items.get(index).getStatus().equals(ReqMatch.Companion.getStatus1300())
                        && !items.get(index).getStatus().equals(ReqMatch.Companion.getStatus1302())) {
                    addSize++;
                }
            }

            if (addSize > 1) {
                selectAllButton.setVisibility(View.VISIBLE);
            } else {
                selectAllButton.setVisibility(View.GONE);
            }
        }

        // Runs in every case, but only the fast-OE state makes it change anything.
        updateMoreButtons();
    }

    /**
     * "加入报价单"和"删除多余项"
     */
    public final void updateMoreButtons() {
        // Runs only for fast-OE with at least two rows; in any other state the buttons keep their
        // current visibility, as they also do while no searchState is cached.
        if (searchState != null && searchState.getMatchType().equals(MatchStandardNameResponse.Companion.getFastOe()) && adapter != null
                && adapter.getItems() != null && adapter.getItems().size() >= 2) {
            List<PartItem> items = adapter.getItems();
            // The last two rows are left out of the count. Only rows before them decide the two
            // buttons.
            List<PartItem> filters = items.subList(0, items.size() - 2);
            int size = 0;
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).isNeedShow()) {
                    size++;
                }
            }

            // For example, with 10 rows the first 8 are counted: 6 visible rows show both buttons,
            // and 3 show only actionText.
            if (size > 5) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }

            if (size > 0) {
                actionText.setVisibility(View.VISIBLE);
            } else {
                actionText.setVisibility(View.GONE);
            }

            // The second-to-last row takes on the last row's visibility. No refresh happens here;
            // callers call notifyDataSetChanged afterwards.
            boolean isLast = items.get(items.size() - 1).isNeedShow();
            adapter.getItems().get(items.size() - 2).setNeedShow(isLast);
        }
    }

    /**
     * 将除最后两项外仍显示的项加入报价单并隐藏
     */
    public final void removeExtraItems() {
        // At least three rows are required, so that at least one row precedes the last two.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() < 3) {
            return;
        }

        //取出前面几项数据
        List<PartItem> items = adapter.getItems();
        List<PartItem> filters = items.subList(0, items.size() - 2);
        if (filters != null && filters.size() > 0) {
            List<PartItem> addItems = new ArrayList<>();
            for (PartItem item : filters) {
                if (item.isNeedShow()) {
                    addItems.add(item);
                }
            }

            // If none of the leading rows is still visible, nothing is added and nothing is
            // hidden.
            if (addItems.isEmpty()) {
                return;
            }

            Boolean result = viewModel.addReplacements(getActivity(), QuoteConverter.convertAll(addItems, false));
            // A failed add leaves every row and both buttons unchanged.
            if (!result) {
                return;
            }
        }

        // Hides every row except the last two, including rows that were already hidden.
        for (int i = 0; i < adapter.getItems().size() - 2; i++) {
            adapter.getItems().get(i).setNeedShow(false);
        }

        removeButton.setVisibility(View.GONE);
        actionText.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 非标品解码成功, 对adapter的itemList处理
     */
    public final void applyItemUpdates(List<PartItem> infos) {
        // Ends the loading shown by submitSelectedItems, even when the result list is null or
        // empty.
        hideLoading();
        if (infos != null && !infos.isEmpty()) {
            for (PartItem info : infos) {
                // Each decoded entry is applied to the adapter row at its index; entries whose
                // index lies outside the list are skipped.
                if (info.getIndex() < 0 || info.getIndex() >= adapter.getItems().size()) {
                    continue;
                }
                if (!TextUtils.isEmpty(info.getOriginalPart())) {
                    adapter.getItems().get(info.getIndex()).setOriginalPart(info.getOriginalPart());
                }
                if (info.getFastOeDetail() != null) {
                    adapter.getItems().get(info.getIndex()).setFastOeDetail(info.getFastOeDetail());
                }
                if (info.getBombPics() != null && info.getBombPics().size() > 0) {
                    adapter.getItems().get(info.getIndex()).setBombPics(info.getBombPics());
                }
                // Clears the decode flag so the row can later be added directly without another
                // decode round.
                adapter.getItems().get(info.getIndex()).setNeedDecode(false);
            }
        }

        // Collects every qualifying row with the same rule as submitSelectedItems, so rows that
        // needed no decoding in that submission are added here together with the decoded ones.
        List<PartItem> results = new ArrayList<>();
        List<PartItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isNeedShow() || items.get(i).isHasBeenAdd()) {
                continue;
            }
            if (!TextUtils.isEmpty(items.get(i).getStatus())) {
                if (!items.get(i).getStatus().equals(ReqMatch.Companion.getStatus1300())
                        && !items.get(i).getStatus().equals(ReqMatch.Companion.getStatus1302())) {
                    results.add(items.get(i));
                }
            } else {
                results.add(items.get(i));
            }
        }

        // The whole batch goes in one call; on failure no row is hidden.
        Boolean result = viewModel.addReplacements(getActivity(), QuoteConverter.convertAll(results, false));
        if (!result) {
            return;
        }

        for (PartItem item : results) {
            if (item.getIndex() < adapter.getItems().size()) {
                adapter.getItems().get(item.getIndex()).setNeedShow(false);
            }
        }

        //添加成功后重新计算"全部选择"和"加入报价单"的数量
        updateSelectionCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置新的adapter数据
     */
    public final void setAdapterItems(List<PartItem> pendingItems) {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }

        adapter.setKeyword(vehicleModel);
        adapter.submitItems(pendingItems);
    }

    /**
     * 隐藏需求描述和底部布局
     */
    public final void hideLayouts(PartSearchRequest searchState) {
        if (demandLayout != null) {
            demandLayout.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * searchState发生改变时调用
     */
    public final void onStateChanged(PartSearchRequest searchState) {
        sequence = 0;
        if (adapter != null && !TextUtils.isEmpty(inquiryId)) {
            adapter.setPrefix(inquiryId);
        }

        // A state without a part list clears the cache, which switches off the counting in
        // updateSelectionCount and updateMoreButtons. The adapter keeps its current rows.
        if (searchState == null || searchState.getPartNameInfos() == null) {
            this.searchState = null;
            return;
        }

        //缓存当前搜索状态
        this.searchState = searchState;
        updateUiForState(searchState);
        adapter.setKeyword(vehicleModel);
        adapter.setPrefix(inquiryId);
        adapter.setHeader(searchState);

        // Reads the current quote selection synchronously. When it is non-empty, matchItems marks
        // already-selected rows before they are submitted; otherwise the rows are submitted as
        // they are.
        List<ReplacementOeBean> replacementOeBeans = viewModel.getSelectedReplacementLiveData().getValue();
        if (searchState.getPartNameInfos() != null && searchState.getPartNameInfos().size() > 0
                && replacementOeBeans != null && replacementOeBeans.size() > 0) {
            matchItems(searchState.getPartNameInfos(), replacementOeBeans, searchState.getMatchType());
        } else {
            adapter.submitItems(searchState.getPartNameInfos());
        }
    }

    /**
     * 展示搜索结果
     */
    public final void onSearchResult(PartInfo result) {
        // Empty results are ignored, so the list already shown stays.
        if (result == null || result.getPartNameInfos() == null || result.getPartNameInfos().isEmpty()) {
            return;
        }

        adapter.setKeyword(vehicleModel);
        adapter.submitItems(result.getPartNameInfos());
    }

    /**
     * 根据爆炸图信息将选中项加入报价单
     */
    public final void onAddPartsResult(List<PartBombInfo> sources) {
        // Ends the loading shown by onItemClick. If selectedItem is null, the sources are dropped.
        hideLoading();
        if (selectedItem == null) {
            return;
        }

        int count = 0;
        // With no sources, the clicked row itself is added, converted with false. Otherwise one
        // entry is added per source, converted with true.
        if (StringUtils3.isEmpty(sources)) {
            // sources为空时只添加选中项本身
            boolean changed = viewModel.addReplacements(getActivity(), QuoteConverter.convert(selectedItem, false));
            count = changed ? 1 : 0;
        } else {
            // 每个source生成一个PartItem并加入报价单
            for (PartBombInfo source : sources) {
                // Each new row copies the clicked row's identity, text and response fields but
                // takes its exploded-view pictures and OE detail from the source.
                PartItem item = new PartItem();
                item.setInvalidNeedType(selectedItem.getInvalidNeedType());
                item.setTraceRequests(selectedItem.getTraceRequests());
                item.setAlias(selectedItem.getAlias());
                item.setSelected(selectedItem.isSelected());
                item.setNeedDecode(selectedItem.isNeedDecode());
                item.setOriginalPart(selectedItem.getOriginalPart());
                item.setStandard(selectedItem.getStandard());
                item.setIndex(selectedItem.getIndex());
                item.setResponseVersion(selectedItem.getResponseVersion());

                item.setBombPics(source.getBombPics());
                item.setFastOeDetail(source.getFastOeDetail());

                // count holds the number of successful adds. For example, with 3 sources of which
                // 2 are accepted, count is 2 and the clicked row is hidden.
                Boolean addResult = viewModel.addReplacements(getActivity(), QuoteConverter.convert(item, true));
                if (addResult) {
                    count++;
                }
            }
        }

        // On zero adds or a null item list the method returns before the reset below, so
        // selectedItem keeps its value.
        if (count <= 0) {
            return;
        }

        if (adapter.getItems() == null) {
            return;
        }
        adapter.setKeyword(vehicleModel);

        // The clicked row is located by its index and bounds-checked against the current list
        // before being hidden.
        if (selectedItem != null && selectedItem.getIndex() < adapter.getItems().size()
                && adapter.getItems().get(selectedItem.getIndex()) != null) {
            adapter.getItems().get(selectedItem.getIndex()).setNeedShow(false);

            //添加成功后重新计算"全部选择"和"加入报价单"的数量
            updateSelectionCount();
            adapter.notifyDataSetChanged();
        }

        // 恢复状态
        selectedItem = null;
    }

    /**
     * data信息和报价单做匹配, 界面相关
     */
    public final void matchItems(List<PartItem> data, List<ReplacementOeBean> selects, String matchType) {
        if (data == null || data.size() <= 0) {
            return;
        }

        //首个匹配项分别在报价单和data中的下标
        int firstIndex = -1;
        int firstItemIndex = -1;

        // All marks on both sides are cleared first, so a row or selection no longer matched loses
        // its mark.
        for (int index = 0; index < data.size(); index++) {
            data.get(index).setHasBeenAdd(false);
        }

        if (selects != null && selects.size() > 0) {
            for (int j = 0; j < selects.size(); j++) {
                selects.get(j).setExistAdd(false);
            }

            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < selects.size(); j++) {
                    // Published selections never mark a row.
                    if (selects.get(j).isPublished()) {
                        continue;
                    }
                    if (data.get(i).isNeedShow()) { //未显示的数据不参与匹配

                        // Empty names become "". Since a display name must be non-empty to match,
                        // a row with no alias never matches through the alias.
                        String standardName = TextUtils.isEmpty(data.get(i).getStandard()) ? "" : data.get(i).getStandard();
                        String aliasName = TextUtils.isEmpty(data.get(i).getAlias()) ? "" : data.get(i).getAlias();

                        // A trimmed OE code equal on both sides wins. Only otherwise is the
                        // display name compared with the row's standard name or alias. For
                        // example, rows [A, B] and one selection whose display name equals B's
                        // alias give firstItemIndex 1 and firstIndex 0.
                        if (selects.get(j).getFastOeDetail() != null && !TextUtils.isEmpty(selects.get(j).getFastOeDetail().getOeCodeTrim())
                            && data.get(i).getFastOeDetail() != null && !TextUtils.isEmpty(data.get(i).getFastOeDetail().getOeCodeTrim())
                            && selects.get(j).getFastOeDetail().getOeCodeTrim().equals(data.get(i).getFastOeDetail().getOeCodeTrim())) {
                            data.get(i).setHasBeenAdd(true);
                            selects.get(j).setExistAdd(true);
                            if (firstIndex == -1) {
                                firstIndex = j;
                            }
                            if (firstItemIndex == -1) {
                                firstItemIndex = i;
                            }
                        } else if (!TextUtils.isEmpty(selects.get(j).getDisplayName()) && (selects.get(j).getDisplayName().equals(standardName)
                            || selects.get(j).getDisplayName().equals(aliasName))) {
                            data.get(i).setHasBeenAdd(true);
                            selects.get(j).setExistAdd(true);
                            if (firstIndex == -1) {
                                firstIndex = j;
                            }
                            if (firstItemIndex == -1) {
                                firstItemIndex = i;
                            }
                            Log.d("ReplacementSearch", " 22222 Name--> " + selects.get(j).getDisplayName());
                        }
                    }
                }
            }
        }

        // Batch mode, and fast-OE with more than one row, only submit the rows. Other types, and
        // an empty matchType as sent by onMatchesUpdated, also show a suggestion for the first
        // matched row.
        if (!TextUtils.isEmpty(matchType)) {
            if (matchType.equals(MatchStandardNameResponse.Companion.getBatch())) {
                adapter.submitItems(data);
            } else if (matchType.equals(MatchStandardNameResponse.Companion.getFastOe()) && data.size() > 1) {
                adapter.submitItems(data);
            } else {
                if (firstItemIndex > -1 && !matchType.equals(MatchStandardNameResponse.Companion.getBatch())) {
                    showSuggestion(data.get(firstItemIndex).getStandard());
                }

                adapter.submitItems(data);
            }
        } else {
            if (firstItemIndex > -1) { //showSuggest
                showSuggestion(data.get(firstItemIndex).getStandard());
            }

            adapter.submitItems(data);
        }

        // Receives -1 when nothing matched.
        viewModel.updateSelectedCount(firstIndex);
    }

    /**
     * Re-runs matching on the rows already shown whenever the quote selection changes. The empty
     * matchType sends it through the suggestion branch.
     */
    public final void onMatchesUpdated(List<ReplacementOeBean> matches) {
        matchItems(adapter.getItems(), matches, "");
    }

    private void onRemoveClick(View v) {
        removeExtraItems();
    }

    private void onSubmitClick(View v) {
        submitSelectedItems();
    }

    /**
     * Intentionally empty: it exists only to consume the click.
     */
    public static void onEmptyClick(View v) {
        //拦截下面的点击事件
    }

    /**
     * Builds “keyword” + content + highlight + "，" + hint. start is the opening quote, found one
     * character before the first occurrence of the keyword. Bold spans the quoted keyword, and the
     * color begins two characters after the closing quote. For example, a 3-character keyword
     * gives bold [0,5) and color [7, 7 + highlight length).
     */
    public final void showNamedTip(String standardOETypeKeyword) {
        String xX = getString(R.string.tip_fast_oe_highlight);
        StringBuffer buffer = new StringBuffer();
        buffer.append("“").append(standardOETypeKeyword).append("”")
                .append(getString(R.string.tip_fast_oe_content))
                .append(xX)
                .append("，").append(getString(R.string.tip_search_hint));

        SpannableStringBuilder builder = new SpannableStringBuilder(buffer.toString());

        try {
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.highlightColor));
            StyleSpan blackSpan = new StyleSpan(Typeface.BOLD);

            // An empty keyword makes indexOf return 0 and start -1; setSpan then throws, and the
            // catch leaves the text unstyled.
            int start = buffer.toString().indexOf(standardOETypeKeyword) - 1;
            int start1 = standardOETypeKeyword.length() + start + 4;
            int end1 = start + standardOETypeKeyword.length() + 4 + xX.length();
            builder.setSpan(blackSpan, start, standardOETypeKeyword.length() + start + 2
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(yellowSpan, start1, end1
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        tipText.setText(builder);
    }

    /**
     * 界面搜索框输入的是无效的非配件
     */
    public final void showSpecialTip(String standardNonOETypeKeyword) {
        StringBuffer buffer = new StringBuffer(getString(R.string.tip_search_hint));
        buffer.append("“").append(standardNonOETypeKeyword).append("”")
                .append(getString(R.string.tip_part_not_supported))
                .append("，").append(getString(R.string.tip_invalid_advice));

        SpannableStringBuilder builder = new SpannableStringBuilder(buffer.toString());

        try {
            // The first occurrence is used, which the span arithmetic treats as the quoted
            // keyword.
            int start = buffer.toString().indexOf(standardNonOETypeKeyword);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.accentColor));
            StyleSpan blackSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.highlightColor));

            int end = standardNonOETypeKeyword.length() + start + 1;
            builder.setSpan(blueSpan, start - 1, end
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan, start - 1, end
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(yellowSpan, end, start + standardNonOETypeKeyword.length() + 5
                    , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }

        tipText.setText(builder);
    }

    /**
     * 提示已匹配到的配件名称
     */
    public final void showSuggestion(String standardNonOEKeyword) {
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.accentColor));
        StringBuffer buffer = new StringBuffer("“");
        buffer.append(standardNonOEKeyword).append("”")
                .append(ResourceUtils.getStringById(R.string.tip_suggestion_content));
        SpannableStringBuilder placeSpan = new SpannableStringBuilder(buffer.toString());
        placeSpan.setSpan(blueSpan, 0, buffer.toString().length()
                , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        demandLayout.setVisibility(View.VISIBLE);
        SpannableStringBuilder howSpan = new SpannableStringBuilder();
        String yes = ResourceUtils.getStringById(R.string.tip_suggestion_action);
        howSpan.append(yes);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ResourceUtils.getColorById(R.color.highlightColor));
        howSpan.setSpan(redSpan, 0, yes.length()
                , SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        placeSpan.append(howSpan);
        tipText.setText(placeSpan);
    }

    /**
     * 根据搜索类型更新界面显示
     */
    public final void updateUiForState(PartSearchRequest searchState) {
        // inquiryId is passed as the prefix of the invalid-part tip.
        String storeName = inquiryId;
        String input = searchState.getKeyWords();
        String matchType = searchState.getMatchType();

        // In batch mode, select-all needs more than one addable row, and the action label needs at
        // least one. For example, statuses empty, "1300" and empty give 2, so both are shown.
        if (matchType.equals(MatchStandardNameResponse.Companion.getBatch())) {
            demandLayout.setVisibility(View.GONE);

            if (searchState.getPartNameInfos() == null || searchState.getPartNameInfos().size() < 1) {
                bottomLayout.setVisibility(View.GONE);
                return;
            }

            bottomLayout.setVisibility(View.VISIBLE);
            List<PartItem> items = searchState.getPartNameInfos();
            int addSize = 0;
            for (int index = 0; index < items.size(); index++) {
                if (TextUtils.isEmpty(items.get(index).getStatus())) {
                    addSize++;
                } else {
                    // Compares against literal status strings rather than the ReqMatch getters
                    // used elsewhere.
                    if (!items.get(index).getStatus().equals("1300")
                            && !items.get(index).getStatus().equals("1302")) {
                        addSize++;
                    }
                }
            }

            if (addSize > 1) {
                selectAllButton.setVisibility(View.VISIBLE);
            } else {
                selectAllButton.setVisibility(View.GONE);
            }

            if (addSize >= 1) {
                actionText.setText(getString(R.string.action_add_parts));
            } else {
                actionText.setText(getString(R.string.action_no_parts));
            }
        } else if (matchType.equals(MatchStandardNameResponse.Companion.getFastOe())) {
            demandLayout.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            showNamedTip(input);

            bottomLayout.setVisibility(View.VISIBLE);
            actionText.setText(ResourceUtils.getStringById(R.string.action_fast_oe));

            // More than 7 rows shows the remove button. That means at least 6 rows come before the
            // last two, matching the more-than-5 rule in updateMoreButtons when all of them are
            // visible.
            if (searchState.getPartNameInfos() != null && searchState.getPartNameInfos().size() > 7) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }
        } else if (matchType.equals(MatchStandardNameResponse.Companion.getSingleInvalid())) {
            demandLayout.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            showStyledTip(storeName, input); //无效一:无效零件

            if (searchState.getPartNameInfos() != null && searchState.getPartNameInfos().size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                actionText.setText(ResourceUtils.getStringById(R.string.action_invalid_parts));
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else if (matchType.equals(MatchStandardNameResponse.Companion.getSingleInvalidNonAccessory())) {
            demandLayout.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            showSpecialTip(input);

            if (searchState.getPartNameInfos() != null && searchState.getPartNameInfos().size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                actionText.setText(ResourceUtils.getStringById(R.string.action_invalid_parts));
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else if (matchType.equals(MatchStandardNameResponse.Companion.getSingleValid())) {
            selectAllButton.setVisibility(View.GONE);
            demandLayout.setVisibility(View.GONE); //有效零件

            if (searchState.getPartNameInfos() != null && searchState.getPartNameInfos().size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                actionText.setText(ResourceUtils.getStringById(R.string.action_add_parts));
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            demandLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter's remove callback and the remove button share one path.
     */
    private void onAdapterRemove() {
        removeExtraItems();
    }
}
