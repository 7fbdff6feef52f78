/*
 * A dialog fragment that lists the price descriptions carried by a PriceCheckEvent and offers
 * cancel and confirm buttons. newInstance puts the event into the fragment arguments. onCreateView
 * sets up the dialog window and inflates the layout, then onViewCreated calls initViews. initViews
 * reads the event back, sets the title from the first item's status, fills the list and wires both
 * buttons. Either button reports to the optional listener and then dismisses the dialog.
 */
package com.velrovex.order.detail.extend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ScreenUtils2;
import com.velrovex.order.detail.widget.CECOrdrePriceDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.ColorRes;
import app.analytics2.LayoutIds;
import app.analytics2.OrderStrings;
import app.analytics2.ResourceIds;

import app.order.event.PriceCheckEvent;

/**
 * 价格相关的弹窗
 */
public class CECAlertDialogPriceBuilder extends DialogFragment {
    /**
     * Filled from the arguments in initViews; prizes is its item list and stays null until then,
     * or when the arguments carry no event.
     */
    public PriceCheckEvent orderPrizes;
    public List<PriceCheckEvent.PriceItem> prizes;
    /**
     * One entry per price item, in item order. The same list object is handed to the adapter and
     * passed to onConfirm.
     */
    public List<String> descriptions = new ArrayList<>();

    public interface PriceDialogListener {
        void onCancel();

        void onConfirm(List<String> prizes);
    }

    public PriceDialogListener listener;

    public CECAlertDialogPriceBuilder() {
    }

    /**
     * The event goes into the arguments bundle under the key "orderPrizes", which must match the
     * key read in initViews. Arguments are kept when the framework recreates the fragment.
     */
    public static CECAlertDialogPriceBuilder newInstance(PriceCheckEvent orderPrizes) {
        CECAlertDialogPriceBuilder fragment = new CECAlertDialogPriceBuilder();
        Bundle args = new Bundle();
        args.putSerializable("orderPrizes", orderPrizes);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is optional. dismissAllowingStateLoss still dismisses if the host's state has
     * already been saved.
     */
    private void onCancelClick(View v) {
        if (listener != null) {
            listener.onCancel();
        }
        this.dismissAllowingStateLoss();
    }

    /**
     * Passes the whole descriptions list, the same one the list rows display.
     */
    private void onConfirmClick(View v) {
        if (listener != null) {
            listener.onConfirm(descriptions);
        }
        this.dismissAllowingStateLoss();
    }

    public final void initViews(View view) {
        if (getArguments() != null) {
            orderPrizes = (PriceCheckEvent) getArguments().getSerializable("orderPrizes");
            if (orderPrizes != null) {
                prizes = orderPrizes.getPrizes();
            }
        }

        // Leaving here keeps the layout's default texts and attaches no click listeners to the
        // buttons.
        if (prizes == null) return;
        if ("PRESELL_ORDER".equals(prizes.get(0).getOrderType())) return;

        // Only the first item's status picks the title and whether the description text shows.
        String statusId = prizes.get(0).getStatusId();

        TextView titleView = view.findViewById(ResourceIds.tvPriceTitle);
        TextView mPriceDesView = view.findViewById(ResourceIds.tvPriceDesc);

        View cancelBtn = view.findViewById(ResourceIds.btnPriceCancel);
        View confirmBtn = view.findViewById(ResourceIds.btnPriceConfirm);
        RecyclerView recyclerView = view.findViewById(ResourceIds.rvPrices);

        if ("ORDER_WAIT_PAYED".equals(statusId)) {
            titleView.setText(ResourceUtils.getStringById(OrderStrings.priceTitleWaitPayed));
            mPriceDesView.setVisibility(View.GONE);
        } else {
            titleView.setText(ResourceUtils.getStringById(OrderStrings.priceTitleOther));
            mPriceDesView.setVisibility(View.VISIBLE);
        }
        // Adds to whatever descriptions already holds; a fresh fragment starts with an empty list.
        for (PriceCheckEvent.PriceItem priceItem :
                prizes) {
            descriptions.add(priceItem.getDescription());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        CECOrdrePriceDialogAdapter orderAdapter = new CECOrdrePriceDialogAdapter(descriptions);
        recyclerView.setAdapter(orderAdapter);

        cancelBtn.setOnClickListener((v) -> onCancelClick(v));
        confirmBtn.setOnClickListener((v) -> onConfirmClick(v));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Window features must be requested before the dialog's content is set, and the
            // fragment sets that content only after this view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(ColorRes.dialogBackground);
                // The width is the screen width minus 70 raw pixels, for example 1080 becomes
                // 1010. The height is 450dp converted to pixels, for example 1350 at density 3.
                window.setLayout(ScreenUtils2.getScreenWidth(getContext()) - 70, (int) DensityUtil.dpToPx(getContext(), 450));
            }
        }
        return inflater.inflate(LayoutIds.priceDialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews looks up child views, so it can only run once the layout is inflated.
        initViews(view);
    }
    public void setListener(PriceDialogListener listener) {
        this.listener = listener;
    }
}
