/*
 * Shows suppliers in an expandable list of groups, with a check on each group and each supplier,
 * and reports the confirmed choice to one OnFilterChangedListener. Clicking a group sets every
 * supplier in it to the group's new state, while clicking a supplier marks its group checked only
 * when all of the group's suppliers are. Confirmed choices are kept in two sets, supplier company
 * ids and group keys; applySelection updates them, and refreshSelection copies them back onto the
 * items before the drawer opens. While isFirst is false, the next updateData seeds both sets with
 * every supplier and group.
 */
package com.velrovex.inquiry.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.orderinfo.FilterExpandableAdapter;
import app.orderinfo.OnFilterChangedListener;
import res.R;
import app.tabs.TabMapper;
import inquiry.bean.SelectableItem;
import inquiry.bean.SupplierGroups;
import inquiry.bean.SupplierQuote;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * @description: 供应商筛选
 */

public class CECQuotationSupplierFilterShareView
        extends LinearLayout
        implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Created in onFinishInflate; its group map and child map share integer keys, and the click
     * handlers use a group's list position as that key.
     */
    public FilterExpandableAdapter supplierAdapter;
    public Button confirmButton, clearButton;
    /**
     * Hold the last confirmed choice by company id and by group key; they are never cleared, only
     * added to when seeded and updated item by item on confirm.
     */
    public Set<String> selectedSupplierIds = new HashSet<>();
    public Set<Integer> selectedGroupIds = new HashSet<>();
    public OnFilterChangedListener filterListener;
    /**
     * False means the next updateData seeds the sets from all suppliers; the tab bar sets it back
     * to false when there is nothing to filter.
     */
    public boolean isFirst = false;

    public CECQuotationSupplierFilterShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Every path returns true, consuming the click so the list never expands or collapses a
        // group on its own; a missing or empty group also disables confirm.
        if (supplierAdapter == null ||
                supplierAdapter.getGroupMap() == null) {
            confirmButton.setEnabled(false);
            return true;
        }

        SelectableItem mTabItem = supplierAdapter.getGroup(groupPosition);

        if (mTabItem == null) {
            confirmButton.setEnabled(false);
            return true;
        }

        if (supplierAdapter.getChildMap() == null) {
            confirmButton.setEnabled(false);
            return true;
        }

        List<SupplierQuote> storeCoList = supplierAdapter.getChildMap().get(groupPosition);

        if (storeCoList == null ||
                storeCoList.isEmpty()) {
            confirmButton.setEnabled(false);
            return true;
        }

        // For example, a group of three with one supplier checked and the group unchecked becomes
        // checked with all three suppliers checked; clicking again unchecks all three.
        mTabItem.setSelected(!mTabItem.isSelected());

        for (SupplierQuote companyInfo : storeCoList) {
            if (companyInfo == null) {
                continue;
            }

            companyInfo.setSelected(mTabItem.isSelected());
        }

        // Confirm stays enabled while any supplier in any group is checked.
        confirmButton.setEnabled(isAnySupplierChecked());
        supplierAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        if (supplierAdapter == null ||
                supplierAdapter.getChildMap() == null) {
            confirmButton.setEnabled(false);
            // Guard paths return false, leaving the click to the list's default handling; a
            // handled toggle returns true.
            return false;
        }

        List<SupplierQuote> storeCoList = supplierAdapter.getChildMap().get(groupPosition);

        if (storeCoList == null) {
            confirmButton.setEnabled(false);
            return false;
        }

        SelectableItem mTabItem = supplierAdapter.getGroup(groupPosition);

        if (mTabItem == null) {
            confirmButton.setEnabled(false);
            return false;
        }

        // childPosition indexes the group's list directly, so it must be within that list's size.
        SupplierQuote companyInfo = storeCoList.get(childPosition);

        if (companyInfo == null) {
            confirmButton.setEnabled(false);
            return false;
        }

        companyInfo.setSelected(!companyInfo.isSelected());

        // 组内供应商全部选中时分组才选中
        boolean mSelect = false;
        // For example, [checked, unchecked, checked] stops at the second entry and leaves the
        // group unchecked; null entries are skipped, and a list of only nulls also leaves it
        // unchecked.
        for (SupplierQuote mTempStoreBean : storeCoList) {
            if (mTempStoreBean == null) {
                continue;
            }
            if (mTempStoreBean.isSelected()) {
                mSelect = true;
            } else {
                mSelect = false;
                break;
            }
        }

        mTabItem.setSelected(mSelect);

        confirmButton.setEnabled(isAnySupplierChecked());
        supplierAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clear unchecks every item and disables confirm but leaves the remembered sets alone, so
        // closing without confirming and reopening restores the last confirmed choice.
        if (v == clearButton) {
            if (supplierAdapter == null) return;
            if (supplierAdapter.getGroupMap() == null ||
                    supplierAdapter.getChildMap() == null) return;
            clearAllSelections();
            confirmButton.setEnabled(false);
            supplierAdapter.notifyDataSetChanged();
        } else if (v == confirmButton) {
            applySelection();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ExpandableListView supplierListView = findViewById(R.id.supplier_list);
        confirmButton = findViewById(R.id.submit_button);
        clearButton = findViewById(R.id.clear_button);
        supplierAdapter = new FilterExpandableAdapter(supplierListView);
        supplierListView.setOnChildClickListener(this);
        supplierListView.setOnGroupClickListener(this);
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        supplierListView.setAdapter(supplierAdapter);
    }

    /**
     * Fails fast on a null context; inflating here, in the constructor, lets onFinishInflate find
     * the list and the buttons.
     */
    public final void inflateLayout(Context context) {
        Objects.requireNonNull(context, "context is null within CECQuotationSupplierFilterView");
        View.inflate(context, R.layout.share_layout_quotation_filter, this);
    }


    public final void clearAllSelections() {

        // Both maps must be non-null; onClick checks this before calling.
        for (Map.Entry<Integer, SelectableItem> mEntry : supplierAdapter.getGroupMap().entrySet()) {
            mEntry.getValue().setSelected(false);
        }

        for (Map.Entry<Integer, List<SupplierQuote>> mEntry
                : supplierAdapter.getChildMap().entrySet()) {
            List<SupplierQuote> storeList = mEntry.getValue();
            if (storeList == null || storeList.isEmpty()) {
                continue;
            }

            for (SupplierQuote mStore : storeList) {
                if (mStore == null) {
                    continue;
                }
                mStore.setSelected(false);
            }
        }
    }

    /**
     * Only groups whose key is also in the child map are counted; the early exit is tested once
     * per group, so the current group's list is always finished.
     */
    public final Boolean isAnySupplierChecked() {
        boolean isAnyChecked = false;
        if (supplierAdapter == null ||
                supplierAdapter.getGroupMap() == null ||
                supplierAdapter.getChildMap() == null) {
            return false;
        }

        for (Integer id : supplierAdapter.getGroupMap().keySet()) {
            if (isAnyChecked) {
                break;
            }
            if (!supplierAdapter.getChildMap().containsKey(id)) {
                continue;
            }
            List<SupplierQuote> storeCoList = supplierAdapter.getChildMap().get(id);
            if (storeCoList == null) continue;
            for (SupplierQuote company : storeCoList) {
                if (company != null && company.isSelected()) {
                    isAnyChecked = true;
                }
            }
        }
        return isAnyChecked;
    }

    public final void syncSupplierChecks(Map<Integer, List<SupplierQuote>> child) {

        // Checks follow company id, not position, so a supplier that appears in two groups gets
        // the same state in both.
        for (Integer id : child.keySet()) {
            List<SupplierQuote> storeCoList = child.get(id);
            if (storeCoList == null) {
                continue;
            }
            if (storeCoList.isEmpty()) {
                continue;
            }

            for (SupplierQuote companyInfo : storeCoList) {
                if (companyInfo == null) {
                    continue;
                }
                if (selectedSupplierIds.contains(companyInfo.getCompanyId())) {
                    companyInfo.setSelected(true);
                } else {
                    companyInfo.setSelected(false);
                }
            }
        }
    }

    public final void syncGroupChecks(Map<Integer, SelectableItem> groupMap) {

        // Group checks come from selectedGroupIds by map key, independent of whether the group's
        // suppliers are checked.
        for (Integer i : groupMap.keySet()) {
            SelectableItem mTabItem = groupMap.get(i);
            if (mTabItem == null) {
                continue;
            }

            if (selectedGroupIds.contains(i)) {
                mTabItem.setSelected(true);
            } else {
                mTabItem.setSelected(false);
            }
        }
    }

    /**
     * Called before the drawer opens to drop unconfirmed toggles; confirm is enabled afterwards
     * whatever state is restored.
     */
    public void refreshSelection() {
        if (supplierAdapter == null) {
            return;
        }

        Map<Integer, SelectableItem> groupMap = supplierAdapter.getGroupMap();
        Map<Integer, List<SupplierQuote>> childMap = supplierAdapter.getChildMap();

        if (groupMap != null && !groupMap.isEmpty()) {
            syncGroupChecks(groupMap);
        }
        if (childMap != null && !childMap.isEmpty()) {
            syncSupplierChecks(childMap);
        }

        confirmButton.setEnabled(true);
        supplierAdapter.notifyDataSetChanged();
    }

    /**
     * Adds every non-null supplier and every group key regardless of its checked flag, so the
     * first load counts as all selected; existing entries are kept. The items themselves are
     * checked only later, by refreshSelection.
     */
    public final void collectSelections(Map<Integer, List<SupplierQuote>> child,
                                   Map<Integer, SelectableItem> groupMap) {

        if (child == null || child.isEmpty()) {
            return;
        }

        for (Integer id : child.keySet()) {
            List<SupplierQuote> storeList = child.get(id);
            if (storeList == null || storeList.isEmpty()) {
                continue;
            }

            for (SupplierQuote mStore : storeList) {
                if (mStore == null) {
                    continue;
                }
                selectedSupplierIds.add(mStore.getCompanyId());
            }
        }

        if (groupMap == null || groupMap.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, SelectableItem> mEntry : groupMap.entrySet()) {
            if (mEntry == null) {
                continue;
            }
            selectedGroupIds.add(mEntry.getKey());
        }
    }

    public void updateData(SupplierGroups groups) {
        if (supplierAdapter == null) {
            return;
        }
        // Both maps are built from the same groups by TabMapper; seeding happens before setData,
        // and the new items keep the checked state TabMapper gives them until refreshSelection
        // runs.
        Map<Integer, List<SupplierQuote>> supplierMap = TabMapper.groupTabsNe(groups);
        Map<Integer, SelectableItem> groupMap = TabMapper.buildTabTitlesNe(getContext(), groups);
        if (!isFirst) {
            isFirst = true;
            collectSelections(supplierMap, groupMap);
        }

        supplierAdapter.setData(groupMap, supplierMap);
    }

    public final void applySelection() {

        if (supplierAdapter == null) {
            return;
        }
        Map<Integer, SelectableItem> groupMap = supplierAdapter.getGroupMap();
        Map<Integer, List<SupplierQuote>> childMap = supplierAdapter.getChildMap();


        if (groupMap == null || groupMap.isEmpty()) {
            return;
        }

        if (childMap == null || childMap.isEmpty()) {
            return;
        }

        // Group state is written back by key; groups missing from this map keep their old entries
        // in selectedGroupIds.
        for (Integer id : groupMap.keySet()) {
            SelectableItem group = groupMap.get(id);
            if (group == null) {
                continue;
            }
            if (group.isSelected()) {
                selectedGroupIds.add(id);
            } else {
                selectedGroupIds.remove(id);
            }
        }

        List<SupplierQuote> selectedList = null;
        // totalSize counts null entries too, and selectedList stays null when nothing is checked.
        int totalSize = 0;

        for (Integer id : supplierAdapter.getChildMap().keySet()) {
            List<SupplierQuote> storeList = supplierAdapter.getChildMap().get(id);
            if (storeList == null || storeList.isEmpty()) {
                continue;
            }
            totalSize += storeList.size();
            for (SupplierQuote store : storeList) {
                if (store == null) {
                    continue;
                }
                if (store.isSelected()) {
                    if (selectedList == null) {
                        selectedList = new ArrayList<>();
                    }
                    selectedList.add(store);
                    selectedSupplierIds.add(store.getCompanyId());
                } else {
                    selectedSupplierIds.remove(store.getCompanyId());
                }
            }
        }

        // isSelectedAll is true when nothing is checked (null list) or when every counted supplier
        // is checked; for example, 5 of 5 gives true and 3 of 5 gives false. The tab bar shows a
        // null list as its default label.
        if (filterListener != null) {
            boolean isSelectedAll = true;
            if (selectedList != null) {
                isSelectedAll = selectedList.size() == totalSize;
            }
            filterListener.onFilterChanged(selectedList, isSelectedAll);
        }

    }

    /**
     * A non-null listener is ignored while one is already set, so the first registration wins;
     * passing null clears it.
     */
    public void setSupplierFilter(OnFilterChangedListener listener) {
        if (this.filterListener != null && listener != null) {
            return;
        }
        this.filterListener = listener;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
