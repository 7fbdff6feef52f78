/*
 * Shows a scrollable index of access items in a RecyclerView, keeps one item selected, and reports
 * the user's choice to a listener and to an analytics tracker. The constructor inflates the layout
 * and reads bottomSpace. onFinishInflate then finds the list and back-to-top button and creates
 * the adapter and layout manager, so every other method needs that step first. setIndexItems loads
 * the list and records where the supplier-add entry sits, and selectIndex uses that position to
 * turn an outside index into an adapter position. Scroll callbacks and a deferred task after
 * loading show the back-to-top button only while the list overflows, is idle and is not at its
 * last item.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.quotation.bean.CECAccessNeedBean;
import com.velrovex.inquiry.quotation.bean.CECAccessOeBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.quotation.ui.AccessIndexAdapter;
import app.quotation.ui.BottomSpaceDecoration;

import inquiry.tracking.SensorsInquiryTracker;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import resids.StyleableIds;

public class CECAccessIndexView extends FrameLayout {
    public LinearLayoutManager layoutManager;

    public AccessIndexAdapter adapter;

    public View backToTopView;

    public CECRecyclerView recyclerView;

    // 监听器
    public IndexSelectedListener indexSelectedListener;
    // 供应商新增项所在的位置
    public int supplierAddIndex = -1;

    /**
     * Pixel offset, set to 20dp in onFinishInflate, that selectIndex leaves above any selected
     * item except the first.
     */
    public int topOffset;
    /**
     * Bottom space in pixels: 80dp by default, overridable through the CECBorderView_bottomSpace
     * attribute. It sizes both the list's bottom decoration and the back-to-top button's bottom
     * margin.
     */
    public float bottomSpace;
    /**
     * Sent with every selection tracking event; stays empty until setInquiryId is called.
     */
    public String inquiryId = "";


    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public CECAccessIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECAccessIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs from the constructor, so bottomSpace is already known when onFinishInflate builds the
     * decoration and the button margin from it.
     */
    public final void initView(Context context, AttributeSet attrs) {
        inflate(context, ResourceIdsPrimary.jq_view_access_index, this);

        bottomSpace = DensityUtil.dpToPx(context, 80);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CECBorderView);
            if (typedArray != null) {
                // Falls back to the 80dp value when the attribute is absent; the TypedArray is
                // recycled right after this single read.
                bottomSpace = typedArray.getDimension(StyleableIds.CECBorderView_bottomSpace, bottomSpace);
                typedArray.recycle();
            }
        }
    }

    /**
     * Maps an outside index to an adapter position and selects it. With supplierAddIndex 2 and
     * five adapter items, index 1 stays 1 and index 2 becomes 3. Index 4 becomes 5, which is past
     * the end, so nothing changes.
     */
    public void selectIndex(int index) {

        if (index < 0) {
            return;
        }
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        if (index > adapter.getItems().size() - 1) {
            return;
        }
        // 供应商新增项之后的位置要跳过该项
        int adapterIndex = index;
        if (supplierAddIndex > -1 && index >= supplierAddIndex) {
            adapterIndex = index + 1;
        }
        if (adapterIndex > adapter.getItems().size() - 1) {
            return;
        }
        adapter.setSelectedPosition(adapterIndex);
        adapter.notifyDataSetChanged();

        // The first position scrolls flush to the top; any other position is placed topOffset
        // pixels below it.
        layoutManager.scrollToPositionWithOffset(adapterIndex, adapterIndex > 0 ? topOffset : 0);
    }

    public AccessIndexAdapter getIndexAdapter() {
        // Null until onFinishInflate has created the adapter.
        return adapter != null ? adapter : null;
    }

    public int getSelectedIndex() {
        return adapter.getSelectedPosition();
    }

    public void setIndexSelectedListener(IndexSelectedListener listener) {
        this.indexSelectedListener = listener;
    }

    public interface IndexSelectedListener {
        void onIndexSelected(int index);
    }

    private void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Rows with view type 4098 or 4099 cannot be selected, and tapping them does nothing.
        if (adapter.getItemViewType(position) == 4098) {
            return;
        }
        if (adapter.getItemViewType(position) == 4099) {
            return;
        }

        AnalyticsUtils.onEvent("QUOTATION_RESULT_ACCESS_ITEM_CLICK");

        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        // Posted with a 300 ms delay, so the smooth scroll starts after this handler returns
        // rather than during the click dispatch.
        recyclerView.postDelayed(() -> smoothScrollTo(position), 300);

        if (indexSelectedListener != null) {
            // The listener gets the adapter position, minus one only when the tapped item itself
            // is flagged as supplier-add.
            indexSelectedListener.onIndexSelected(adapter.getItems().get(position).isSupplierAdd() ? position - 1 : position);
        }
        // Tracking runs last and inside a catch-all, so a failure while building extras or sending
        // the event is dropped after the selection, scroll and listener call have already
        // happened.
        try {
            List<CECBaseAccessIndexBean> list = adapter.getItems();
            if (list.size() > 0 && position < list.size()) {
                CECBaseAccessIndexBean item = list.get(position);
                Map<String, Object> extras = new HashMap<>();
                // Need items send their id and name, and OE items also send the decode result id
                // and part name. Any other item type still sends the event, with empty extras.
                if (item instanceof CECAccessNeedBean) {
                    final CECAccessNeedBean needBean = ((CECAccessNeedBean) item);
                    extras.put("needId", needBean.getNeedId());
                    extras.put("needName", needBean.getName());
                } else if (item instanceof CECAccessOeBean) {
                    final CECAccessOeBean oeBean = ((CECAccessOeBean) item);
                    extras.put("needId", oeBean.getNeedId());
                    extras.put("needName", oeBean.getNeedName());
                    extras.put("decodeResultId", oeBean.getDecodeResultId());
                    extras.put("partsNameStr", oeBean.getPartName());
                }
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_NEEDS_SELECT", "replacement", inquiryId, extras);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Replaces the list; items must be non-null. supplierAddIndex is reset, then set to the first
     * item that has view type 4098 and is flagged supplier-add, so at most one entry shifts
     * indexes in selectIndex.
     */
    public void setIndexItems(List<CECBaseAccessIndexBean> items, boolean isExpand, boolean needScrollToTop) {
        supplierAddIndex = -1;
        if (needScrollToTop) {
            // Selection goes back to the first row only when the caller also asks to scroll to the
            // top.
            adapter.setSelectedPosition(0);
        }
        adapter.setSelectionEnabled(isExpand);
        adapter.setItems(items);
        // Deferred by 300 ms so the back-to-top check and the scroll run after the adapter has
        // received the new items.
        recyclerView.postDelayed(() -> scrollToTopIfNeeded(items, needScrollToTop), 300);

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getViewType() == 4098 && items.get(i).isSupplierAdd()) {
                    supplierAddIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Renames a need item in place. Out-of-range positions and items of other types are ignored
     * without error.
     */
    public void updateNeedName(int adapterPosition, String needName) {
        List<CECBaseAccessIndexBean> items = adapter.getItems();
        if (items == null || items.isEmpty() || adapterPosition < 0 || adapterPosition >= items.size()) {
            return;
        }
        CECBaseAccessIndexBean itemBean = items.get(adapterPosition);
        if (itemBean instanceof CECAccessNeedBean) {
            CECAccessNeedBean needBean = (CECAccessNeedBean) itemBean;
            needBean.setName(needName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The back-to-top state is refreshed first, because a new list can change whether the content
     * overflows.
     */
    private void scrollToTopIfNeeded(List<CECBaseAccessIndexBean> items, boolean needScrollToTop) {
        updateBackToTopVisibility();
        if (!items.isEmpty() && needScrollToTop) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void smoothScrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Builds the list once the inflated children exist; adapter, layoutManager, recyclerView and
     * backToTopView stay null until this runs.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(IdRes.rv);
        backToTopView = findViewById(IdRes.ib_back_to_top);

        adapter = new AccessIndexAdapter();
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration is 3dp larger than bottomSpace, so the space under the last row exceeds
        // the button's bottom margin set below by 3dp.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(getContext(), (int) (bottomSpace + DensityUtil.dpToPx(getContext(), 3))));
        recyclerView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        // While the user drags, the scroll state is not idle, so the refresh hides the button.
        // Once scrolling stops, the button is shown again if the list is not at its end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshBackToTop(CECAccessIndexView.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    refreshBackToTop(CECAccessIndexView.this);
                }
            }
        });

        ViewGroup.LayoutParams oldLayoutParams = backToTopView.getLayoutParams();
        // The cast needs backToTopView's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) oldLayoutParams;
        layoutParams.bottomMargin = (int) bottomSpace;
        backToTopView.setLayoutParams(layoutParams);

        topOffset = (int) DensityUtil.dpToPx(getContext(), 20);
    }

    public static void refreshBackToTop(CECAccessIndexView view) {
        view.updateBackToTopVisibility();
    }

    /**
     * Shows the button only when the content is taller than the view, the list is idle and the
     * last item is not fully visible. With no items, findLastCompletelyVisibleItemPosition returns
     * -1, which equals getItemCount() - 1, so the button is hidden.
     */
    public final void updateBackToTopVisibility() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean isBottom = layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1);
        if (recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent() && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isBottom) {
            backToTopView.setVisibility(VISIBLE);
        } else {
            backToTopView.setVisibility(GONE);
        }
    }
}
