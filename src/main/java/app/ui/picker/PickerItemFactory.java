/*
 * Builds picker sort options from two parallel string-array resources, pairing title and keyword
 * by index and preselecting the first option.
 */
package app.ui.picker;

import android.content.Context;

import inquiry.supplier.model.SortItem;

import app.resids.AppResources;

import java.util.ArrayList;
import java.util.List;

public class PickerItemFactory {

    /**
     * A resource id of 0 selects the default sort_titles or sort_keywords array. The loop runs
     * over the keywords, so the titles array needs at least as many entries; two keywords with
     * three titles give two items.
     */
    public static List<SortItem> buildPickerItems(Context context, int textArrays, int keyWordArrays) {
        List<SortItem> sortItemList = new ArrayList<>();

        String[] tab     = context.getResources().getStringArray(textArrays == 0 ? AppResources.ArrayIds.sort_titles : textArrays);
        String[] keyWord = context.getResources().getStringArray(keyWordArrays == 0 ? AppResources.ArrayIds.sort_keywords : keyWordArrays);

        for (int i = 0; i < keyWord.length; i++) {
            sortItemList.add(new SortItem(tab[i], keyWord[i]));
            // Only index 0 is marked selected, and an empty keyword array yields an empty list
            // with nothing selected.
            if (i == 0) {
                sortItemList.get(0).setSelected(true);//默认第一个排序方式
            }
        }

        return sortItemList;
    }

}
