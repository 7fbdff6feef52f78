/*
 * Lists part search results with the keyword highlighted, and moves a tapped result into the
 * replacement cart. Both view models are created and observed in onCreateView before the layout is
 * inflated, and the adapter is created later in onViewCreated. Three result streams replace the
 * list. A tap on an item that needs no decoding adds it to the cart straight away. Otherwise the
 * category data is fetched, and onCartUpdated adds one cart entry per returned bomb info.
 * selectedItem carries the tapped item between the click and that callback.
 */
package com.velrovex.inquiry.hq.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import ui.highlight.HighlightAdapter;
import app.partsearch.PartBombInfo;
import app.partsearch.PartInfo;
import app.partsearch.PartSearchRequest;
import app.partsearch.PartItem;
import app.base.viewmodel.LoadViewModel;
import quote.convert.QuoteConverter;
import resources.R;
import app.inquiry6.InquiryViewModel;
import app.inquiry6.ReplacementViewModel;

import java.util.ArrayList;
import java.util.List;

public class CECReplacementSearchFragment extends CECBaseFragment {

    /**
     * Applied to the adapter just before each submit, so changing it only takes effect on the next
     * result.
     */
    public String keyword;

    public HighlightAdapter adapter;
    public InquiryViewModel viewModel;
    public ReplacementViewModel cartManager;
    /**
     * The tapped item waiting to be added. It is cleared after a direct add, or after at least one
     * add succeeds in onCartUpdated.
     */
    public PartItem selectedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View models must exist before observeViewModel registers on them.
        initViewModels();
        observeViewModel();
        return inflater.inflate(R.layout.replacement_fragment_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }


    /* public api */

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /* utilities */

    public final void initViewModels() {
        cartManager = LoadViewModel.createDefault().get(ReplacementViewModel.class);
        // Activity-scoped, so the search results come from the view model shared with the host
        // activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(InquiryViewModel.class);
    }

    public final void initRecyclerView(View view) {
        CECRecyclerView recyclerNameActivity = view.findViewById(R.id.recyclerView);
        // The item animator is disabled, so submitted lists swap rows without animation.
        recyclerNameActivity.setItemAnimator(null);
        recyclerNameActivity.setOnItemClickListener(this::onItemClicked);
        recyclerNameActivity.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HighlightAdapter();
        recyclerNameActivity.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView parent, View view, int position, long id) {
        List<PartItem> items = adapter.getItems();
        // Taps outside the current list are ignored.
        if (items == null || items.isEmpty() || position > items.size() - 1)
            return;

        PartItem item = items.get(position);
        selectedItem = item;

        if (!selectedItem.isNeedDecode()) {
            // selectedItem is cleared before the result check, so a failed direct add leaves
            // nothing pending and the row stays listed.
            Boolean isSucceeds = cartManager.addSelectedReplacements(getActivity(), QuoteConverter.convert(selectedItem, false));
            selectedItem = null;
            if (!isSucceeds)
                return;

            // A copy is edited and submitted, so the adapter's current list is not changed in
            // place.
            List<PartItem> list = new ArrayList<>(adapter.getItems());
            list.remove(item);
            adapter.submitItems(list);

            return;
        }
        // Decoding path: loading stays visible until onCartUpdated hides it.
        showLoading(false);
        viewModel.fetchCategories(selectedItem.getStandard());
    }


    public final void observeViewModel() {
        // An empty part list from this stream still replaces the rows, but applyResults and
        // applyReplacementBatch ignore empty lists.
        viewModel.getCarModelData().observe(this, this::applyReplacementResult);
        viewModel.getOeData().observe(this, this::applyReplacementBatch);
        viewModel.getPartsData().observe(this, this::applyResults);

        viewModel.getCategoryData().observe(this, this::onCartUpdated);

    }

    /* lifecycle bindings */

    public final void applyResults(List<PartItem> data) {
        if (data == null || data.isEmpty()) return;
        adapter.setKeyword(keyword);
        adapter.submitItems(data);
    }

    public final void applyReplacementResult(PartSearchRequest data) {
        if (data == null) return;
        if (data.getPartNameInfos() == null) return;

        adapter.setKeyword(keyword);
        adapter.submitItems(data.getPartNameInfos());
    }


    public final void applyReplacementBatch(PartInfo data) {
        if (data == null) return;

        if (data.getPartNameInfos() != null) {
            if (!data.getPartNameInfos().isEmpty()) {
                adapter.setKeyword(keyword);
                adapter.submitItems(data.getPartNameInfos());
            }
        }
    }

    public final void onCartUpdated(List<PartBombInfo> data) {
        // Hidden first, so loading ends even when no tap is pending.
        hideLoading();

        if (selectedItem == null)
            return;

        int added = 0;
        // Each bomb info becomes its own cart entry, copying the tapped item's fields and
        // converted with the true flag. When the data is empty, the tapped item itself is added
        // with the false flag. Example: 3 infos with 2 successful adds give added=2.
        if (!StringUtils3.isEmptyList(data)) {
            for (PartBombInfo itemData : data) {
                PartItem item = new PartItem();

                item.setAlias(selectedItem.getAlias());
                item.setSelected(selectedItem.isSelected());
                item.setNeedDecode(selectedItem.isNeedDecode());
                item.setOriginalPart(selectedItem.getOriginalPart());
                item.setStandard(selectedItem.getStandard());

                item.setBombPics(itemData.getBombPics());
                item.setFastOeDetail(itemData.getFastOeDetail());

                Boolean isSuccess = cartManager.addSelectedReplacements(getActivity(), QuoteConverter.convert(item, true));
                if (isSuccess)
                    added += 1;
            }
        } else if (cartManager.addSelectedReplacements(getActivity(), QuoteConverter.convert(selectedItem, false)))
            added += 1;

        // When nothing was added, the row stays and selectedItem stays pending.
        if (added <= 0)
            return;

        if (adapter.getItems() == null) return;
        List<PartItem> list = new ArrayList<>(adapter.getItems());
        // PartItem.equals decides which row is removed.
        list.remove(selectedItem);

        adapter.setKeyword(keyword);
        adapter.submitItems(list);

        selectedItem = null;
    }
}
