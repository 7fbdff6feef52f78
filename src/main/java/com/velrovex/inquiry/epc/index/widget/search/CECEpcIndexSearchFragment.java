/*
 * Shows part-name search results in a vertical list, and a tap on a result passes that part's
 * standard name to the host activity's searchKeyword. The keyword and the result list are held in
 * fields, so values set before the view exists are given to the adapter when initRecyclerView
 * builds it. setKeyword starts an empty result list. updateResults replaces the results from a
 * PartSearchRequest or empties them, and clearResults empties them.
 */
package com.velrovex.inquiry.epc.index.widget.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseFragment;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.partsearch.PartItem;
import app.partsearch.PartSearchRequest;

import java.util.ArrayList;
import java.util.List;

import app.quarivio.QuariVioAdapter;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

/**
 * 类描述: EPC索引搜索fragment
 */
public class CECEpcIndexSearchFragment extends CECBaseFragment {

    public CECRecyclerView recyclerView;
    public QuariVioAdapter adapter;
    /**
     * Starts as an empty list, so the adapter is given a list rather than null on first creation.
     */
    public List<PartItem> items = new ArrayList<>();
    /**
     * Given to the adapter in initRecyclerView; an adapter that already exists gets its keyword
     * from updateResults instead.
     */
    public String keyword;

    public static CECEpcIndexSearchFragment newInstance() {
        return new CECEpcIndexSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIdsPrimary.fragment_epc_index_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // A new list is assigned rather than clearing the old one, so the list given to the
        // adapter earlier is left unchanged.
        items = new ArrayList<>();
        if (adapter!= null) {
            adapter.submitItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void onResultItemClick(RecyclerView rv, View view, int position, long id) {
        List<PartItem> list = adapter.getItems();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Ignores a position past the end, for example position 3 when the list holds 3 items.
        if (position > list.size() - 1)
            return;
        PartItem item = list.get(position);
        // The tap only acts when the fragment is hosted by the index activity.
        if (getActivity() instanceof CECEPCIndexActivity && item!= null) {
            ((CECEPCIndexActivity) getActivity()).searchKeyword(item.getStandard());
        }
    }

    public final void initRecyclerView(View view) {
        if (view == null){
            return;
        }
        recyclerView = view.findViewById(IdRes.epc_index_search_list);
        // Without an item animator, replaced results appear without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnItemClickListener((rv, itemView, position, id) ->
                onResultItemClick(rv, itemView, position, id));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new QuariVioAdapter();
        adapter.setKeyword(keyword);
        adapter.submitItems(items);
        recyclerView.setAdapter(adapter);
    }

    public void updateResults(PartSearchRequest bean) {
        if (bean!= null && bean.getPartNameInfos()!= null && adapter!= null) {
            // The request's own list becomes items, so a later clearResults empties that same
            // list.
            items = bean.getPartNameInfos();
            adapter.setKeyword(bean.getKeyWords());
            adapter.submitItems(items);
        } else {
            // A null request, a missing name list or a missing adapter all lead to emptying the
            // current results.
            if (items!= null) {
                items.clear();
                if (adapter!= null) {
                    adapter.submitItems(items);
                }
            }
        }
    }

    public void clearResults() {
        if (items!= null) {
            items.clear();
            if (adapter!= null) {
                adapter.submitItems(items);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (recyclerView!= null) {
            // Drops the click lambda, which holds this fragment, before the fragment is destroyed.
            recyclerView.setOnItemClickListener(null);
        }
        super.onDestroy();
    }

}
