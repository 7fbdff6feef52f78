/*
 * Panel that shows car parameter nodes in a vertical list, with one action control. The
 * constructor stores the context and inflates the layout. onFinishInflate then builds the list
 * adapter and wires the action. updateParams does nothing until that adapter exists. Taps on the
 * action go to the CarParamsOperation set by the owner, if one is set.
 */
package com.velrovex.inquiry.epc.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.carmodel.CarModelInfo;
import resources.Ids;
import resources.Layouts;
import ui.list.SearchResultDelegate;
import listener.ViewClickListener;

import java.util.List;
import java.util.Objects;

public class CECEpcCarParamsView extends LinearLayout {

    public CECRecyclerView recyclerView;
    public SearchResultDelegate adapter;
    public Context context;
    public CarParamsOperation operationListener;

    public CECEpcCarParamsView(Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Set before inflation because onFinishInflate uses this field to build the layout
        // manager.
        this.context = context;
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,
                "context is null within CECQuotationSupplierFilterView");
        inflate(context, Layouts.view_epc_car_params, this);
    }

    public void updateParams(List<CarModelInfo.CarModelNode> nodes) {
        if (adapter == null) {
            return;
        }
        adapter.setItems(nodes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(Ids.rv_car_params);
        adapter = new SearchResultDelegate();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        findViewById(Ids.car_params_action).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (operationListener != null) {
                    operationListener.onOperation();
                }
            }
        });
    }

    public void setCarParamsOperation(CarParamsOperation operation) {
        operationListener = operation;
    }

    public interface CarParamsOperation {
        void onOperation();
    }
}
