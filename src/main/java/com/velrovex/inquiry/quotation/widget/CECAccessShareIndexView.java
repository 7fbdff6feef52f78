/*
 * Runs the same scrollable index over InquiryQuote items through SupplementAdapter, and passes a
 * style value to the adapter on every load. initView reads bottomSpace in the constructor.
 * onFinishInflate then creates the adapter, layout manager and scroll listener. setIndexItems
 * records the first supplier-add item in selectedIndex, and selectIndex shifts indexes around it.
 * A tap selects a row, scrolls to it after a delay, notifies the listener and sends a tracking
 * event, while scroll callbacks keep the back-to-top button in step with the list.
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
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.quotation.ui.BottomSpaceDecoration;
import app.quotation.ui.SupplementAdapter;

import app.promotion.InquiryQuote;

import inquiry.tracking.SensorsInquiryTracker;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import resids.StyleableIds;

public class CECAccessShareIndexView extends FrameLayout {
    public LinearLayoutManager layoutManager;

    public SupplementAdapter adapter;

    public View backToTopView;

    public CECRecyclerView recyclerView;

    // 监听器
    public IndexSelectedListener indexSelectedListener;
    // 供应商新增项所在的位置
    public int selectedIndex = -1;

    public int topOffset;
    public float bottomSpace;

    /**
     * Sent with every selection tracking event; stays empty until setInquiryId is called.
     */
    public String inquiryId = "";

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }


    /**
     * Takes effect only on the next setIndexItems call, which passes it to adapter.setStyle, so
     * call this before loading items.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int currentIndex;

    public CECAccessShareIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CECAccessShareIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Runs in the constructor, so bottomSpace is ready when onFinishInflate uses it for the
     * decoration and the button margin.
     */
    public final void initView(Context context, AttributeSet attrs) {
        inflate(context, ResourceIdsPrimary.jq_view_access_share_index, this);

        bottomSpace = DensityUtil.dpToPx(context, 80);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.CECBorderView);
            if (typedArray != null) {
                bottomSpace = typedArray.getDimension(StyleableIds.CECBorderView_bottomSpace, bottomSpace);
                typedArray.recycle();
            }
        }
    }

    /**
     * With selectedIndex 3, the shift starts one index before it: index 1 stays 1, index 2 becomes
     * 3 and index 3 becomes 4. When no supplier-add item was found, selectedIndex is -1 and every
     * index passes through unchanged.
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
        // 从供应商新增项的前一项起要跳过一项
        int adapterIndex = index;
        if (selectedIndex > -1 && index >= selectedIndex - 1) {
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

    public SupplementAdapter getIndexAdapter() {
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
        // Rows with view type 4098 or 4099 are ignored.
        if (adapter.getItemViewType(position) == 4098) {
            return;
        }
        if (adapter.getItemViewType(position) == 4099) {
            return;
        }

        AnalyticsUtils.onEvent("QUOTATION_RESULT_ACCESS_ITEM_CLICK");

        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        recyclerView.postDelayed(() -> smoothScrollTo(position), 300);

        if (indexSelectedListener != null) {
            // The reported index drops by one only when the tapped item itself is flagged as
            // supplier-add.
            indexSelectedListener.onIndexSelected(adapter.getItems().get(position).isSupplierAdd() ? position - 1 : position);
        }
        // Each tap on a valid row sends the item's need id and name. Any failure here is swallowed
        // after the selection and listener call are already done.
        try {
            List<InquiryQuote> list = adapter.getItems();
            if (list.size() > 0 && position < list.size()) {
                InquiryQuote item = list.get(position);
                Map<String, Object> extras = new HashMap<>();
                extras.put("needId", item.getNeedId());
                extras.put("needName", item.getName());
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects("INQUIRY_NEEDS_SELECT", "replacement", inquiryId, extras);
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Unlike the other index view, the supplier-add scan ignores view type and accepts a null
     * list. Each load also reapplies currentIndex as the adapter style.
     */
    public void setIndexItems(List<InquiryQuote> items, boolean isExpand, boolean needScrollToTop) {
        selectedIndex = -1;
        if (needScrollToTop) {
            adapter.setSelectedPosition(0);
        }
        adapter.setExpanded(isExpand);
        adapter.setStyle(currentIndex);
        adapter.setItems(items);
        // Deferred by 300 ms so the back-to-top check and the scroll run after the adapter has
        // received the new items.
        recyclerView.postDelayed(() -> scrollToTopIfNeeded(items, needScrollToTop), 300);

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSupplierAdd()) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Null-tolerant: a null or empty list only refreshes the back-to-top button.
     */
    private void scrollToTopIfNeeded(List<InquiryQuote> items, boolean needScrollToTop) {
        updateBackToTopVisibility();
        if (items != null && !items.isEmpty() && needScrollToTop) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private void smoothScrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Creates the adapter, layout manager and listeners once the children are inflated; methods
     * that touch adapter or recyclerView need this to have run.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = findViewById(IdRes.rv);
        backToTopView = findViewById(IdRes.ib_back_to_top);

        adapter = new SupplementAdapter();
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The space under the last row is 3dp larger than the back-to-top button's bottom margin
        // set below.
        recyclerView.addItemDecoration(new BottomSpaceDecoration(getContext(), (int) (bottomSpace + DensityUtil.dpToPx(getContext(), 3))));
        recyclerView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        // Dragging makes the refresh hide the button; the idle callback re-evaluates whether to
        // show it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshBackToTop(CECAccessShareIndexView.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    refreshBackToTop(CECAccessShareIndexView.this);
                }
            }
        });

        ViewGroup.LayoutParams oldLayoutParams = backToTopView.getLayoutParams();
        // The cast needs backToTopView's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) oldLayoutParams;
        layoutParams.bottomMargin = (int) bottomSpace;
        backToTopView.setLayoutParams(layoutParams);

        topOffset = (int) DensityUtil.dpToPx(getContext(), 20);
    }

    public static void refreshBackToTop(CECAccessShareIndexView view) {
        view.updateBackToTopVisibility();
    }

    /**
     * With 10 items and item 9 fully visible, isBottom is true and the button hides even while the
     * list is idle. It shows only when the content overflows, scrolling has stopped and the end is
     * not reached.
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
