/*
 * A two-column grid dialog for picking one brand when a VIN matches several. newInstance copies
 * the list into the arguments, and onAttach restores it and resolves the callback from the host
 * activity. initView then builds the adapter, the grid and its spacing decoration. Tapping a
 * supported brand flags it as selected, reports it with code 4101 and its position, and dismisses.
 * Tapping an unsupported brand shows a toast and leaves the dialog open.
 */
package com.velrovex.inquiry.publish.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.CallbackHolder;
import app.callback.Callback2;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CECInquirySelectVINResultBrandDialog extends CECInquiryBaseDialog {

    public static CECInquirySelectVINResultBrandDialog newInstance(List<CECInquiryVINCarBrandBean> brands) {
        CECInquirySelectVINResultBrandDialog instance = new CECInquirySelectVINResultBrandDialog();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because the bundle needs a Serializable value. The
        // brands argument must not be null.
        args.putSerializable("list", new ArrayList<>(brands));
        instance.setArguments(args);
        return instance;
    }

    private Callback2 callback;
    /**
     * Starts empty and is replaced in onAttach before initView runs.
     */
    private ArrayList<CECInquiryVINCarBrandBean> brands = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.selectBrandDialogLayout;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // The adapter gets this same list, so click positions index straight into brands.
        BrandAdapter adapter = new BrandAdapter(brands);
        adapter.setOnItemClickListener((adapter1, v, position) -> onItemClick(adapter1, v, position));
        RecyclerView recyclerView = view.findViewById(ViewIds.brandRecyclerId);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getContext()));
        recyclerView.setAdapter(adapter);
        View cancelButton = view.findViewById(ViewIds.cancelButtonId);
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }


    private void onItemClick(BaseQuickAdapter baseQuickAdapter,
                             View view,
                             int position) {
        CECInquiryVINCarBrandBean item = brands.get(position);
        if (!item.isSupport()) {
            ToastUtils.showShortToast("暂不支持该品牌");
            return;
        }
        // Flags the bean held in this dialog's list before passing it on, and the position tells
        // the receiver which entry it was.
        item.setSelectBrandFlag(true);
        if (callback != null) {
            callback.onResult(4101, item, position);
        }
        // This variant also works after the host's state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof Callback2) {
                callback = (Callback2) getActivity();
            } else if (activity instanceof CallbackHolder) {
                callback = ((CallbackHolder) getActivity()).getCallback();
            }
        }
        brands = (ArrayList<CECInquiryVINCarBrandBean>) getArguments().getSerializable("list");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Unlike the base default, an outside tap closes this dialog.
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }


    public static class BrandAdapter extends BaseQuickAdapter<CECInquiryVINCarBrandBean, BaseViewHolder> {

        public BrandAdapter(List<CECInquiryVINCarBrandBean> data) {
            super(ResourceIdsPrimary.brandItemLayout, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, CECInquiryVINCarBrandBean item) {
            CECImageUrlView brandImageView = baseViewHolder.getView(ViewIds.brandImageId);
            brandImageView.setImageUrl(item.getBrandLogo());
            baseViewHolder.setText(ViewIds.carBrandNameId, item.getCarBrandName());
            // The unsupported tag is hidden for supported brands. Unsupported rows are also
            // disabled.
            baseViewHolder.setGone(ViewIds.unsupportedTagId, !item.isSupport());
            baseViewHolder.itemView.setEnabled(item.isSupport());
        }
    }


    /**
     * Adds spacing to the two-column grid: no top gap on the first row, no bottom gap on the last
     * row, wide outer margins and narrower inner ones.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int innerSpacing;
        private int verticalSpacing;
        private int outerSpacing;

        public GridSpacingDecoration(Context context) {
            // The dp values are converted to pixels once, when the decoration is constructed.
            innerSpacing = (int) DensityUtil.dpToPx(context, 14.5f);
            verticalSpacing = (int) DensityUtil.dpToPx(context, 7.5f);
            outerSpacing = (int) DensityUtil.dpToPx(context, 26f);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();

            // no top spacing on the first row, no bottom spacing on the last row
            outRect.top = position < 2 ? 0 : verticalSpacing;
            // The threshold is the index of the first item in the last row. With count 5 it is 5 -
            // 2 + 1 = 4, so only position 4 has no bottom gap. With count 4 it is 2, so positions
            // 2 and 3 have none.
            outRect.bottom = position < count - 2 + count % 2 ? verticalSpacing : 0;

            // Even positions are in the left column and odd ones in the right. Each item puts the
            // outer margin on its screen-edge side and the inner margin toward the other column,
            // so the two columns sit 2 × 14.5dp apart.
            if (position % 2 == 0) {
                outRect.left = outerSpacing;
                outRect.right = innerSpacing;
            } else {
                outRect.left = innerSpacing;
                outRect.right = outerSpacing;
            }
        }
    }
}
