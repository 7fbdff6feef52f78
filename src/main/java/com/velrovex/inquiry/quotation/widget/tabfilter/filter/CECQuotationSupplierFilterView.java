/*
 * Shows suppliers in a two-level expandable list: integer-keyed groups with SupplierOption
 * headers, each holding a list of SupplierInfo children. The user can tick groups and children,
 * limit which children are enabled with a percentage threshold, and then confirm or reset.
 * bindData converts a SupplierResult into group and child maps, restores earlier ticks from
 * selectedKeys (company ids) and selectedGroupKeys, hands both maps to the adapter and reapplies
 * the percentage filter. Clicks change isSelected, the percentage filter changes isEnable, and
 * confirm or reset report the children that are both enabled and selected through the
 * ResultCallback. A guide popup for tagged rows is scheduled after a delay and again each time
 * scrolling stops, but only while a shared preference flag is false.
 */
package com.velrovex.inquiry.quotation.widget.tabfilter.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;

import app.expandable.ExpandableAdapter;
import app.inquiry.nav.QuotationPopups;
import app.log.Logger;
import app.resids.ArrayIds;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import app.tabs.ResultCallback;
import app.tabs.TabMapper;

import inquiry2.OptionPopup;

import inquiry.supplier.model.SupplierInfo;
import inquiry.supplier.model.SupplierOption;
import inquiry.supplier.model.SupplierResult;

import tab.RefreshMode;

import listener.ViewClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 报价单询价单中供应商的筛选树
 */
public class CECQuotationSupplierFilterView extends LinearLayout implements View.OnClickListener
        , ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    //视图中组件
    public ResultCallback supplierFilter;
    public Button           confirmButton, resetButton;
    public ExpandableAdapter adapter;
    public AppCompatTextView selectAllView, percentView;
    public ExpandableListView listView;
    public SharedPreferences preferences;
    /**
     * Supplier quotation count from the last SupplierResult; updatePercentText uses it as the
     * total when it builds the percentage labels.
     */
    public int baseValue;
    /**
     * Holds the chosen percentage index and the select-all header toggle across binds; bindData
     * creates it on the first bind and reset sets it back to null.
     */
    public SupplierOption selectedFilter;

    /**
     * While false, the next bindData marks every supplier and group as selected; reset and
     * setIsFirst can clear it again.
     */
    public boolean isFirst = false;
    /**
     * Company ids of selected suppliers, kept across binds so that rebuilt SupplierInfo objects
     * can be re-ticked by id.
     */
    public Set<String>  selectedKeys = new HashSet<>();
    /**
     * Group keys whose header was selected; bindData uses them to re-select groups after a
     * rebuild.
     */
    public Set<Integer> selectedGroupKeys = new HashSet<>();

    public List<String> percentOptions = new ArrayList<>();        //配件百分比选项
    /**
     * Each entry is parsed as an int percentage, and the same index selects a label in
     * percentOptions and a value here.
     */
    public String[] percentValues = ResourceUtils.getStringArrayById(ArrayIds.percentArray);
    /**
     * Passed to adapter.setShowTag on each bind.
     */
    public boolean guard = false;

    public Context context;

    public CECQuotationSupplierFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Child views are looked up only in onFinishInflate, so the adapter and view fields stay
        // null until then, which is why most methods check adapter for null.
        inflateLayout(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        listView = findViewById(IdRes.supplierListId);
        confirmButton = findViewById(IdRes.confirmButtonId);
        resetButton = findViewById(IdRes.resetButtonId);
        // The adapter is created here, so every method that uses the adapter without a null check
        // needs inflation to have finished first.
        adapter = new ExpandableAdapter(listView);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        selectAllView = findViewById(IdRes.selectAllId);
        percentView = findViewById(IdRes.percentId);
        selectAllView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // selectedFilter is null only before the first bind or after a reset, so the
                // toggle does nothing at those times.
                if (selectedFilter != null) {
                    //取反
                    selectedFilter.setHeaderSelected(!selectedFilter.isHeaderSelected());
                    selectAllView.setSelected(selectedFilter.isHeaderSelected());
                    //检测当前配件百分比内容
                    String value = percentView.getText().toString();
                    if( !TextUtils.isEmpty(value)){
                        int percentValue = 0;
                        try {
                            // The label is built in updatePercentText as "<percent>%(...)", so the
                            // text before the first "%" is the percentage, e.g. "50%(4配件）" gives
                            // 50. If parsing fails, 0 is used.
                            percentValue = Integer.parseInt(value.split("%")[0]);
                        }catch (Exception e){
                            Logger.error(e.getMessage());
                        }
                        applyPercentFilter(selectedFilter, percentValue);
                    }
                }
            }
        });
        percentView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The popup needs an option to record the chosen index on, so nothing opens before
                // the first bind or after a reset.
                if (selectedFilter == null) {
                    return;
                }
                showPercentPopup(percentOptions, percentView, selectedFilter);
                // The up arrow stays while the popup is open; choosing an option switches it back
                // to the down arrow.
                percentView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(DrawableRes.arrowUpDrawable), null);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public int computePercentValue(int percent, int total) {
        // Rounds up, so any fraction counts as a whole part: 30 percent of 7 is 2.1, which becomes
        // 3.
        return Double.valueOf(Math.ceil((total * percent) / 100d)).intValue();
    }

    public final void showPercentPopup(final List<String> options, View dropView, SupplierOption supplierOption) {
        // percentOptions is filled only by updatePercentText during bindData, so the popup cannot
        // open before data has been bound.
        if (StringUtils3.isEmptyList(options)) {
            return;
        }

        OptionPopup popup = new OptionPopup(context);
        popup.setOptions(options);
        popup.showAsDropDown(dropView, 0, -15);
        popup.setOptionListener(index -> {
            percentView.setText(options.get(index));
            // The index is stored so that bindData and updatePercentText restore this choice after
            // the next rebuild.
            supplierOption.setSelectedHeadPosition(index);
            percentView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(DrawableRes.arrowDownDrawable), null);
            selectAllView.setEnabled(true);
            // Choosing a percentage always turns the header toggle on, so applyPercentFilter takes
            // the threshold branch and does not re-enable everything.
            supplierOption.setHeaderSelected(true);
            selectAllView.setSelected(supplierOption.isHeaderSelected());
            int percentValue = 0;
            try {
                // percentValues and options share indices, so the index maps to the raw
                // percentage; if parsing fails, 0 is used.
                percentValue = Integer.valueOf(percentValues[index]);
            }catch (Exception e){
                Logger.error(e.getMessage());
            }
            applyPercentFilter(supplierOption, percentValue);
        });

    }

    /**
     * 应用百分比筛选器，根据全配件数量确定筛选配件的最小数量
     * @param supplierOption    供应商组件
     */
    public void applyPercentFilter(SupplierOption supplierOption, int percentValue){
        if (adapter == null || adapter.getChildren() == null || supplierOption == null ||StringUtils3.isEmptyMap(adapter.getChildren())) {
            return ;
        }
        // The threshold count comes from the option itself, and each child is compared against it
        // below.
        int percentCount = supplierOption.percentCount(percentValue);
        // With the header on, each child is enabled only if its quoteNeedNumber reaches the
        // threshold. For example, with a threshold of 3, "5" stays enabled and "2" is disabled.
        // With the header off, every child is enabled again.
        if( supplierOption.isHeaderSelected() ){
            Set<Map.Entry<Integer, List<SupplierInfo>>> entrySet = adapter.getChildren().entrySet();
            for (Map.Entry<Integer, List<SupplierInfo>> entry : entrySet) {
                if( entry == null){
                    continue;
                }
                List<SupplierInfo> list = entry.getValue();
                if( list == null){
                    continue;
                }
                for (SupplierInfo info : list) {
                    int selectCount = 0;
                    String quoteCountStr = info.getQuoteNeedNumber();
                    if( !TextUtils.isEmpty(quoteCountStr)){
                        try {
                            // An empty or non-numeric quoteNeedNumber counts as 0, so such a child
                            // stays enabled only when the threshold is 0 or less.
                            selectCount = Integer.valueOf(quoteCountStr);
                        }catch (NumberFormatException e){
                            Logger.debug(e.getMessage());
                        }
                    }
                    // Only isEnable changes here; isSelected is left as it was, so a disabled
                    // child keeps its tick but is left out of confirmSelection's result list.
                    if (percentCount <= selectCount) {
                        info.setEnable(true);
                        continue;
                    }
                    info.setEnable(false);
                }
            }
        }else{
            Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
            if( children != null && !children.isEmpty()){
                //重新选择全部
                selectAllChildren(children);
            }
        }
        //刷新数据
        adapter.notifyDataSetChanged();
    }

    public void markWholeDistributed(String storeId){
        if( adapter == null ){
            return ;
        }
        Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
        // children is used without a null check, so the adapter must already hold data.
        Collection<List<SupplierInfo>> values = children.values();
        for (List<SupplierInfo> value : values) {
            if( value == null || value.isEmpty() ){
                continue;
            }
            for (SupplierInfo supplierInfo : value) {
                if( supplierInfo == null || TextUtils.isEmpty(supplierInfo.getStoreId())){
                    continue;
                }
                // The break leaves only the inner loop, so in each group only the first child with
                // this store id is changed.
                if( supplierInfo.getStoreId().equals(storeId) ){
                    //将这个状态更改，然后重新刷新数据
                    supplierInfo.setWholeOrderQuotationStatus("WHOLE_DISTRIBUTED");
                    supplierInfo.setQuoteStatusId("UNQUOTE");
                    break;
                }
            }
        }
        //刷新数据
        adapter.notifyDataSetChanged();

    }

    /**
     * 筛选全部子节点
     * @param children
     */
    public final void selectAllChildren(Map<Integer, List<SupplierInfo>> children){
        Set<Map.Entry<Integer, List<SupplierInfo>>> entries = children.entrySet();
        for (Map.Entry<Integer, List<SupplierInfo>> entry : entries) {
            List<SupplierInfo> group = entry.getValue();
            if (group == null || group.isEmpty()){
                continue;
            }
            for (SupplierInfo info : group) {
                if( info == null ){
                    continue;
                }
                // Only enables children; selection state is left as it is.
                info.setEnable(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == resetButton) {
            // Reset needs both maps, because selectAll reads them without null checks.
            if (adapter == null || adapter.getGroups() == null || adapter.getChildren() == null) {
                return;
            }
            //重置为全选
            selectAll();
            List<SupplierInfo> selectedList = null;
            // Clearing the option and isFirst means the next bindData creates a fresh option with
            // header off and index 0, and re-marks everything as selected.
            selectedFilter = null;
            isFirst = false;
            adapter.notifyDataSetChanged();
            Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
            Set<Integer> integers = children.keySet();
            for (Integer groupId : integers) {
                List<SupplierInfo> group = children.get(groupId);
                if (group == null || group.isEmpty()){
                    continue;
                }
                int childCount = group.size();
                for (int j = 0; j < childCount; j++) {
                    SupplierInfo info = group.get(j);
                    if (info == null) {
                        continue;
                    }
                    if( info.isEnable() && info.isSelected()) {
                        if (selectedList == null) {
                            selectedList = new ArrayList<>();
                        }
                        selectedList.add(info);
                        selectedKeys.add(info.getCompanyId());
                    }else{
                        selectedKeys.remove(info.getCompanyId());
                    }
                }
            }
            if (supplierFilter != null) {
                // Reset always reports isFull as false, and selectedList stays null when no child
                // exists.
                supplierFilter.onResult(selectedList, false, 17);
            }
        }else if( v == confirmButton){
            confirmSelection();
        }
    }

    /**
     * 确定所有的选择
     */
    public final void confirmSelection(){
        if (adapter == null) {
            return;
        }
        //获取筛选器中的全部头部信息
        Map<Integer, SupplierOption> groups = adapter.getGroups();
        if (groups == null || groups.isEmpty()) {
            return;
        }
        Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        //头部选择的相对简单一些，将整一块数据处理掉即可
        Set<Map.Entry<Integer, SupplierOption>> entrySet = groups.entrySet();
        for (Map.Entry<Integer, SupplierOption> entry : entrySet) {
            // Group ticks are copied into selectedGroupKeys so that bindData can restore them
            // after a rebuild; a null option leaves its key as it was.
            SupplierOption option = entry.getValue();
            Integer groupId = entry.getKey();
            if (option == null){
                continue;
            }
            if (option.isSelected()) {
                selectedGroupKeys.add(groupId);
            } else {
                selectedGroupKeys.remove(groupId);
            }
        }
        //头部选择完毕，根据头部的选择选择子集合，保存下companyId并保存选取配件的对象
        List<SupplierInfo> selectedList = null;
        boolean isFull = false;
        int totalValue = 0;
        Set<Integer> keySet = adapter.getChildren().keySet();
        for (Integer integer : keySet) {
            List<SupplierInfo> infos = adapter.getChildren().get(integer);
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            int size = infos.size();
            // totalValue counts every list entry, null ones included, and isFull compares against
            // this count.
            totalValue += size;
            for (SupplierInfo info : infos) {
                if (info == null) {
                    continue;
                }
                // The result list holds only children that are both selected and enabled, so
                // children hidden by the percentage filter are left out.
                if (info.isEnable() && info.isSelected()) {
                    if (selectedList == null) {
                        selectedList = new ArrayList<>();
                    }
                    selectedList.add(info);
                }
                // selectedKeys follows isSelected alone, so a selected but disabled supplier keeps
                // its id and is ticked again after a rebind.
                if( info.isSelected() ){
                    selectedKeys.add(info.getCompanyId());
                }else{
                    selectedKeys.remove(info.getCompanyId());
                }
            }
        }
        if (supplierFilter != null) {
            // isFull is true only when every counted child was reported, e.g. 5 of 5 children
            // selected and enabled. A null list, from no selections, gives false.
            isFull = (selectedList != null && selectedList.size() == totalValue);
            supplierFilter.onResult(selectedList, isFull, 18);
        }
    }

    /**
     * 全选
     */
    public final void selectAll() {
        // Both adapter maps are used without null checks; onClick checks them before calling.
        Map<Integer, SupplierOption> groups = adapter.getGroups();
        Set<Map.Entry<Integer, SupplierOption>> mapEntry = groups.entrySet();
        for (Map.Entry<Integer, SupplierOption> entry : mapEntry) {
            SupplierOption option = entry.getValue();
            if (option == null) {
                continue;
            }
            option.setSelected(true);
            selectedGroupKeys.add(entry.getKey());
        }
        Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
        Set<Map.Entry<Integer, List<SupplierInfo>>> entries = children.entrySet();
        for (Map.Entry<Integer, List<SupplierInfo>> entry : entries) {
            List<SupplierInfo> infos = entry.getValue();
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            for (SupplierInfo info : infos) {
                if (info == null) {
                    continue;
                }
                info.setSelected(true);
                // Re-enabling here undoes any percentage filtering, so that selectAll leaves every
                // child selectable.
                info.setEnable(true);
                selectedKeys.add(info.getCompanyId());
            }
        }
    }

    public void showTipDelayed(long duration) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        }

        // The tip is scheduled only while this preference flag is false; the same check is
        // repeated after each scroll stop.
        if (!preferences.getBoolean("INQUIRY_REPORT_ORDER_POP", false)) {
            postDelayed(this::showListTip, duration);
            // Registering here means that later idle scrolls can show the tip too, and not just
            // this first delayed call.
            registerScrollListener();
        }
    }

    private void showListTip() {
        showGuideTip(listView);
    }

    public final void showGuideTip(ExpandableListView listView) {
        if (listView == null) {
            return;
        }
        // Visible positions are converted to child indices by subtracting first, because the list
        // only has views for visible rows.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        //多留两个item的空间
        if (last > 10) {
            last -= 2;
        }

        for (int i = first; i < last; i++) {
            View view = listView.getChildAt(i - first);
            AppCompatTextView tipView = view.findViewById(IdRes.guideTextId);
            if (tipView == null) {
                continue;
            }
            if (tipView.getVisibility() != View.VISIBLE) {
                continue;
            }
            //判断是否有文字
            if (TextUtils.isEmpty(tipView.getText())) {
                continue;
            }
            //判断文字是否为指定的标记
            if (!tipView.getText().toString().equals(context.getString(ResIds.reportOrderTag))) {
                continue;
            }
            // isFullyVisible returns true when the view is not entirely on screen, so this skips
            // clipped tips and only a fully shown one can anchor the popup.
            if (isFullyVisible(tipView)) {
                continue;
            }
            // Only the first qualifying row gets the popup, and the loop stops after it.
            QuotationPopups.showReportOrderPopup(context, tipView, preferences);
            break;
        }
    }

    /**
     * 判断view是否未完全可见
     *
     * @param view 需要判断的view
     * @return 未完全可见时返回true
     */
    public boolean isFullyVisible(View view) {
        Rect rect = new Rect();
        boolean localVisibleRect = view.getGlobalVisibleRect(rect);
        // Returns true if the view has no on-screen area or if its visible rectangle is narrower
        // or shorter than its measured size, i.e. when it is partly clipped.
        return !localVisibleRect || rect.width() < view.getMeasuredWidth() || rect.height() < view.getMeasuredHeight();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Returning true in every case consumes the click, so the list's default expand and
        // collapse on a group click does not happen.
        if (adapter != null && adapter.getGroups() != null) {
            SupplierOption supplierOption = adapter.getGroup(groupPosition);
            if (supplierOption == null) {
                return true;
            }
            if (adapter.getChildren() == null) {
                return true;
            }
            // groupPosition is used as the key into the children map, so group keys must match
            // list positions.
            List<SupplierInfo> infoList = adapter.getChildren().get(groupPosition);
            if (infoList == null || infoList.isEmpty()) {
                return true;
            }
            //反选一次
            supplierOption.setSelected(!supplierOption.isSelected());
            //全选和取消全选，说处理子一直到都全选和取消全选的情况
            for (SupplierInfo info : infoList) {
                if (info == null) {
                    continue;
                }
                // Every child follows the group's new state, including children disabled by the
                // percentage filter.
                info.setSelected(supplierOption.isSelected());
            }
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Returning false leaves the click to the list's default handling.
        if (adapter == null || adapter.getChildren() == null) {
            return false;
        }
        List<SupplierInfo> infos = adapter.getChildren().get(groupPosition);
        if (infos == null) {
            return false;
        }
        SupplierOption option = adapter.getGroup(groupPosition);
        if (option == null) {
            return false;
        }
        SupplierInfo info = infos.get(childPosition);
        if (info == null) {
            return false;
        }
        // Disabled children, those below the percentage threshold, ignore clicks.
        if (!info.isEnable()) {
            return false;
        }
        //反选
        info.setSelected(!info.isSelected());
        //同步头部的SupplierOption的选中内容
        boolean allSelected = false;
        // allSelected ends up true only if every non-null child is selected. A list with only null
        // entries leaves it false, so the header is then unticked.
        for (SupplierInfo info2 : infos) {
            if (info2 == null) {
                continue;
            }
            if (!info2.isSelected()) {
                allSelected = false;
                break;
            }
            allSelected = true;
        }
        option.setSelected(allSelected);
        adapter.notifyDataSetChanged();
        return true;
    }

    public final void inflateLayout(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationSupplierFilterView");
        inflate(context, ResourceIdsPrimary.supplierFilterLayout, this);
    }

    public void bindData(SupplierResult supplierResult, RefreshMode refreshMode) {
        if (adapter == null) {
            return;
        }
        // baseValue is set before updatePercentText runs below, which uses it for the counts shown
        // in the labels.
        baseValue = supplierResult.getSupplierQuotationCount();
        //组装供应商可供选择的列表
        Map<Integer, List<SupplierInfo>> children = TabMapper.groupTabs(supplierResult);
        Map<Integer, SupplierOption> groups = TabMapper.buildTabTitles(getContext(), supplierResult);
        // The option is created only once and reused across binds. Header off and index 0 are its
        // defaults until the user picks a percentage.
        if (selectedFilter == null) {
            selectedFilter = new SupplierOption("");
            selectedFilter.setTotalResultCount(supplierResult.getSupplierQuotationCount());
            selectedFilter.setHeaderSelected(false);
            selectedFilter.setSelected(false);
        }
        baseValue = supplierResult.getSupplierQuotationCount();
        //初始配件后，将已经存储的供应商信息，筛选出来同步下
        if( !isFirst ){
            isFirst = true;
            initSelections(children, groups);
            syncSelections();
        }
        // Restoring only ever sets selected to true; groups and children whose keys are missing
        // keep the selection state TabMapper gave them.
        if( !selectedGroupKeys.isEmpty()){
            Iterator<Integer> iterator = selectedGroupKeys.iterator();
            while (iterator.hasNext()){
                Integer next = iterator.next();
                if( groups.containsKey(next)){
                    groups.get(next).setSelected(true);
                }
            }
        }
        if( !selectedKeys.isEmpty()){
            for (List<SupplierInfo> supplierInfos : children.values()) {
                if (supplierInfos == null) {
                    continue;
                }
                for (SupplierInfo info : supplierInfos) {
                    if (info != null && selectedKeys.contains(info.getCompanyId())) {
                        info.setSelected(true);
                    }
                }
            }
        }
        adapter.setShowTag(guard);
        // The adapter gets the freshly built maps here, so the percentage filter below acts on
        // them.
        adapter.update(groups, children, refreshMode);


        if( refreshMode == RefreshMode.TAB_REPLACEMENT){
            adapter.setTabType(supplierResult.getSupplierQuotationCount());
        }
        //每次重新构建后才赋机会显示
        updatePercentText(selectedFilter);
        //应用百分比筛选器
        int selectedHeadPosition = 0;
        try{
            // getSelectedHeadPosition must be a valid index into percentValues; only a
            // NumberFormatException is caught, and 0 is used in that case.
            selectedHeadPosition = Integer.valueOf(percentValues[selectedFilter.getSelectedHeadPosition()]);
        }catch (NumberFormatException e){
            Logger.error(e.getMessage());
        }
        applyPercentFilter(selectedFilter, selectedHeadPosition);

    }

    public final void updatePercentText(SupplierOption option) {
        percentOptions.clear();
        for (int i = 0; i < percentValues.length; i++) {
            String percent = percentValues[i];
            // For example, percent "50" with baseValue 7 gives ceil(3.5) = 4, so the label reads
            // "50%(4配件）".
            String value = percent + "%" + "(" + computePercentValue(Integer.parseInt(percent), baseValue) + "配件）";
            percentOptions.add(value);
        }
        //更新百分比选中的内容
        percentView.setText(percentOptions.get(option.getSelectedHeadPosition()));
        selectAllView.setSelected(option.isHeaderSelected());
        percentView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(DrawableRes.arrowDownDrawable), null);
    }

    /**
     * 初始化时，将全部供应商和分组记为已选
     * @param children   list child data
     * @param groups group data
     */
    public final void initSelections( Map<Integer, List<SupplierInfo>> children, Map<Integer, SupplierOption> groups){
        // Adds every company id and group key to the sets, so that the first bind treats all
        // suppliers as selected; with no children, groups are not added either.
        if( children == null || children.isEmpty()){
            return ;
        }

        Set<Map.Entry<Integer, List<SupplierInfo>>> entries = children.entrySet();
        for (Map.Entry<Integer, List<SupplierInfo>> entry : entries) {
            List<SupplierInfo> infos = entry.getValue();
            if( infos == null || infos.isEmpty()){
                continue;
            }
            for (SupplierInfo info : infos) {
                if( info == null ){
                    continue;
                }
                selectedKeys.add(info.getCompanyId());
            }
        }
        if( groups == null || groups.isEmpty()){
            return ;
        }
        Set<Map.Entry<Integer, SupplierOption>> groupEntries = groups.entrySet();
        for (Map.Entry<Integer, SupplierOption> groupEntry : groupEntries) {
            if( groupEntry == null){
                continue;
            }
            Integer key = groupEntry.getKey();
            selectedGroupKeys.add(key);
        }

    }

    public final void syncChildSelections(Map<Integer, List<SupplierInfo>> children) {
        Set<Map.Entry<Integer, List<SupplierInfo>>> childEntries = children.entrySet();
        for (Map.Entry<Integer, List<SupplierInfo>> childEntry : childEntries) {
            List<SupplierInfo> infos = childEntry.getValue();
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            for (SupplierInfo info : infos) {
                if (info == null) {
                    continue;
                }
                // Selection comes from selectedKeys, and every child is enabled again, which
                // clears earlier percentage filtering until the filter is reapplied.
                info.setSelected(selectedKeys.contains(info.getCompanyId()));
                info.setEnable(true);
            }
        }
    }

    public final void syncGroupSelections(Map<Integer, SupplierOption> groups) {
        Set<Map.Entry<Integer, SupplierOption>> groupEntries = groups.entrySet();
        for (Map.Entry<Integer, SupplierOption> groupEntry : groupEntries) {
            SupplierOption option = groupEntry.getValue();
            Integer key = groupEntry.getKey();
            if( option == null){
                continue;
            }
            // A group is selected exactly when its key is in selectedGroupKeys, so groups missing
            // from the set are unticked.
            option.setSelected(selectedGroupKeys.contains(key));
        }
    }

    public void syncSelections(){
        if( adapter == null){
            return ;
        }
        Map<Integer, SupplierOption> groups = adapter.getGroups();
        Map<Integer, List<SupplierInfo>> children = adapter.getChildren();
        if(groups != null && !groups.isEmpty()) {
            syncGroupSelections(groups);
        }
        if( children != null && !children.isEmpty()) {
            syncChildSelections(children);
        }
        adapter.notifyDataSetChanged();
    }

    public void setSupplierFilter(ResultCallback supplierFilter) {
        // Once a non-null callback is set, any other non-null callback is ignored; passing null
        // first clears it so that a new one can be set.
        if( this.supplierFilter == null || supplierFilter == null ){
            this.supplierFilter = supplierFilter;
        }
    }

    public final void registerScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is the idle scroll state, so the tip is rechecked only after scrolling stops,
                // with a 50 ms delay.
                if (scrollState == 0) {
                    if (preferences == null) {
                        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                    }

                    if (!preferences.getBoolean("INQUIRY_REPORT_ORDER_POP", false)) {
                        postDelayed(this::scheduleGuideTip, 50);
                    }
                }
            }

            private void scheduleGuideTip() {
                showGuideTip(listView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void setGuard(boolean guard) {
        this.guard = guard;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setRefreshFlag(boolean needRefresh) {
        // Uses the adapter without a null check, so this must be called only after inflation has
        // finished.
        adapter.setAutoRefresh(needRefresh);
    }
}
