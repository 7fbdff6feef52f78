/*
 * Splits a supplier result into up to three tabs in a fixed order: same city, same province, other
 * provinces. A group that is null or empty gets no tab. Keys run consecutively from 0, so a tab's
 * key depends on which earlier groups were present. Each content method has a matching title
 * method with the same skip rules, which keeps content and title keys aligned; the two pairs
 * differ only in the model types they read and produce.
 */
package app.tabs;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import inquiry.supplier.model.SupplierInfo;
import inquiry.supplier.model.SupplierOption;
import inquiry.supplier.model.SupplierResult;

import inquiry.bean.SelectableItem;
import inquiry.bean.SupplierGroups;
import inquiry.bean.SupplierQuote;

import app.resids.ArrayIds;

public class TabMapper {


    //----------------------- attach tabs -----------------------------------------------------------------

    @SuppressLint("UseSparseArrays")
    public static Map<Integer, List<SupplierInfo>> groupTabs(SupplierResult data) {
        // A null result yields null rather than an empty map.
        if (data == null) {
            return null;
        }
        // LinkedHashMap keeps insertion order, so iteration visits tabs by key from 0 upward. For
        // example, with an empty city group the province list gets key 0 and other provinces get
        // key 1.
        Map<Integer, List<SupplierInfo>> contentList = new LinkedHashMap<>();
        int index = 0;
        if (data.getSameCitySuppliers() != null && !data.getSameCitySuppliers().isEmpty()) {
            contentList.put(index, data.getSameCitySuppliers());
            index++;
        }
        if (data.getSameProvinceSuppliers() != null && !data.getSameProvinceSuppliers().isEmpty()) {
            contentList.put(index, data.getSameProvinceSuppliers());
            index++;
        }
        // The last group does not advance index because nothing follows it.
        if (data.getOtherProvinceSuppliers() != null && !data.getOtherProvinceSuppliers().isEmpty()) {
            contentList.put(index, data.getOtherProvinceSuppliers());
        }

        return contentList;
    }

    @SuppressLint("UseSparseArrays")
    public static Map<Integer, SupplierOption> buildTabTitles(Context context, SupplierResult data) {
        if (data == null) {
            return null;
        }

        // Titles come from fixed positions of the string array (0 city, 1 province, 2 other),
        // while keys follow the content numbering; with no city group, key 0 gets titles[1]. The
        // array must have an entry at every position that a present group uses.
        Map<Integer, SupplierOption> tabTitles = new HashMap<>();
        String[] titles = context.getResources().getStringArray(ArrayIds.TAB_TITLES);

        int index = 0;
        if (data.getSameCitySuppliers() != null && !data.getSameCitySuppliers().isEmpty()) {
            SupplierOption option = new SupplierOption(titles[0]);
            tabTitles.put(index, option);
            index++;
        }
        if (data.getSameProvinceSuppliers() != null && !data.getSameProvinceSuppliers().isEmpty()) {
            SupplierOption option = new SupplierOption(titles[1]);
            tabTitles.put(index, option);
            index++;
        }
        if (data.getOtherProvinceSuppliers() != null && !data.getOtherProvinceSuppliers().isEmpty()) {
            SupplierOption option = new SupplierOption(titles[2]);
            tabTitles.put(index, option);
        }

        return tabTitles;
    }


    // 需求单

    //----------------------- attach tabs -----------------------------------------------------------------

    public static Map<Integer, List<SupplierQuote>> groupTabsNe(SupplierGroups data) {
        if (data == null) {
            return null;
        }
        Map<Integer, List<SupplierQuote>> contentList = new LinkedHashMap<>();
        int index = 0;
        if (data.getSameCitySuppliers() != null && !data.getSameCitySuppliers().isEmpty()) {
            contentList.put(index, data.getSameCitySuppliers());
            index++;
        }
        if (data.getSameProvinceSuppliers() != null && !data.getSameProvinceSuppliers().isEmpty()) {
            contentList.put(index, data.getSameProvinceSuppliers());
            index++;
        }
        if (data.getOtherProvinceSuppliers() != null && !data.getOtherProvinceSuppliers().isEmpty()) {
            contentList.put(index, data.getOtherProvinceSuppliers());
        }

        return contentList;
    }

    /**
     * Titles for groupTabsNe, built as SelectableItem with the same position and key rules as
     * buildTabTitles.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, SelectableItem> buildTabTitlesNe(Context context, SupplierGroups data) {
        if (data == null) {
            return null;
        }

        Map<Integer, SelectableItem> tabTitles = new HashMap<>();
        String[] titles = context.getResources().getStringArray(ArrayIds.TAB_TITLES);

        int index = 0;
        if (data.getSameCitySuppliers() != null && !data.getSameCitySuppliers().isEmpty()) {
            SelectableItem option = new SelectableItem(titles[0]);
            tabTitles.put(index, option);
            index++;
        }
        if (data.getSameProvinceSuppliers() != null && !data.getSameProvinceSuppliers().isEmpty()) {
            SelectableItem option = new SelectableItem(titles[1]);
            tabTitles.put(index, option);
            index++;
        }
        if (data.getOtherProvinceSuppliers() != null && !data.getOtherProvinceSuppliers().isEmpty()) {
            SelectableItem option = new SelectableItem(titles[2]);
            tabTitles.put(index, option);
        }

        return tabTitles;
    }

}
