/*
 * Shows a tips dialog listing StoreResolveInfo entries, with one of two text sets chosen by the
 * EXPECTATION_KEY argument. onViewCreated reads the arguments into items and expectation before
 * calling initViews, which uses both. The close and confirm buttons both end by dismissing the
 * dialog.
 */
package com.velrovex.inquiry.tabs.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;
import app.resids.ColorRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.tabs.dialog.adapter.CECNeedInvoiceTipsDialogNeedAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import invoicetips.InvoiceTipsHost;

import storeinfo.StoreResolveInfo;

public class CECNeedInvoiceTipsDialog extends DialogFragment {

    /**
     * Entries from the NEED_KEY argument; stays null when there are no arguments, the value is
     * null, or the cast fails.
     */
    public List<StoreResolveInfo> items;

    /**
     * True selects the expectation texts and false the need-invoice texts.
     */
    public boolean expectation = false;


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉dialog默认头view
        if (getDialog() != null) {
            // Requested here, before the dialog's content is set, because a window feature cannot
            // be requested afterwards.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            //设置点击外部不可取消dialog
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            //去掉dialog窗口边框
            if (window != null) {
                // No window size is set, so the dialog keeps its default layout size.
                window.setBackgroundDrawableResource(ColorRes.dialogBackground);
            }
        }
        return inflater.inflate(ResourceIdsPrimary.dialogNeedInvoiceTips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key reads as false, which gives the need-invoice texts.
            expectation = getArguments().getBoolean("EXPECTATION_KEY");
            Serializable serializable = arg.getSerializable("NEED_KEY");
            try {
                // The unchecked cast only checks that the value is an ArrayList; a value of
                // another class throws ClassCastException, which is logged and leaves items
                // unchanged, and a null value casts to null.
                items = (ArrayList<StoreResolveInfo>) serializable;
            } catch (Exception e) {
                Logger.error("CECNeedInvoiceTipsDialog:" + e.getMessage());
            }
        }

        initViews(view, savedInstanceState);
    }

    public final void initViews(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        TextView guideDesTxt = view.findViewById(IdRes.tipsDes);
        TextView guideRedNeedTxt = view.findViewById(IdRes.tipsRedNeed);
        TextView guideTitleTxt = view.findViewById(IdRes.tipsTitle);

        if (expectation) {
            // setText with a resource id loads the string from resources.
            guideTitleTxt.setText(ResIds.expectationTitle);
            guideDesTxt.setText(ResIds.expectationDes);
            guideRedNeedTxt.setText(ResIds.expectationRedNeed);
        } else {
            guideTitleTxt.setText(ResIds.needInvoiceTitle);
            guideDesTxt.setText(ResIds.needInvoiceDes);
            guideRedNeedTxt.setText(ResIds.needInvoiceRedNeed);
        }

        CECNeedInvoiceTipsDialogNeedAdapter adapter = new CECNeedInvoiceTipsDialogNeedAdapter(items);
        // With three or more entries the list is fixed at 136 dp tall so the extra entries scroll,
        // while fewer entries keep the layout height. The new LinearLayout.LayoutParams replace
        // the layout's own params, so any margins set there are lost.
        if (items.size() >= 3) {
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dp2px(getContext(), 136.0F)));
        }
        recyclerView.setAdapter(adapter);
        view.findViewById(IdRes.closeButton)
                .setOnClickListener(this::onCloseClick);
        view.findViewById(IdRes.confirmButton)
                .setOnClickListener(this::onConfirmClick);
    }


    /**
     * Only dismisses; nothing is reported to the host activity.
     */
    private void onCloseClick(android.view.View view) {
        dismissAllowingStateLoss();
    }

    private void onConfirmClick(android.view.View view) {

        if (getActivity() instanceof InvoiceTipsHost) {
            List<String> resolveIds = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                List<String> tmpResolveIds = items.get(i).getResolveIdList();
                if (StringUtils3.isNotEmpty(tmpResolveIds)) {
                    resolveIds.addAll(tmpResolveIds);
                }
            }
        }
        // Dismisses whether or not the host implements InvoiceTipsHost; dismissAllowingStateLoss
        // does not throw if the activity state has already been saved.
        dismissAllowingStateLoss();
    }
}
