/*
 * Shows the selected parts in a bottom sheet and keeps its badge count, inquiry button and empty
 * page in step with the adapter's list. The constructor runs setup, which inflates the layout and
 * makes the sheet container transparent. setup also pins the sheet to a 534dp collapsed height,
 * attaches the adapter and builds the empty-state controller. removeItem and setItems then change
 * the list and refresh all three. An inquiry click is forwarded to the hosting index activity,
 * which also closes the dialog.
 */
package ui.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.epc.list2.EpcIndexAdapter;
import app.inquiry5.InquiryServiceDelegate;
import app.log.Logger;
import app.parts.PartItem;
import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.ui.dialog.PageStateController;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.epc.index.CECEPCIndexActivity;
import com.velrovex.inquiry.epc.index.widget.CECEPCIndexBottomOperationView;
import com.velrovex.uikit.recyclerView.CECRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * 已选配件
 */

public class PartsCartDialog extends BottomSheetDialog {

    /**
     * Kept for building the adapter and for checking, on inquiry click, whether the host is the
     * index activity.
     */
    public Context context;
    public List<PartItem> items;

    public CECEPCIndexBottomOperationView operationView;
    public EpcIndexAdapter adapter;

    /**
     * Swaps the recycler view for an empty page; it is built in setup, so updateEmptyState must
     * not run earlier.
     */
    public PageStateController emptyView;

    /**
     * setup runs here, so the views, adapter and empty controller exist once construction returns.
     */
    public PartsCartDialog(@NonNull Context context, List<PartItem> items) {
        super(context);
        this.context = context;
        this.items = items;
        setup();
    }

    public final void updateBadge(int num) {
        if (operationView == null) {
            return;
        }

        operationView.setBadgeNum(num);
    }

    /**
     * 删除已选条目
     */
    public void removeItem(PartItem item) {
        // The badge drops by one before the list is checked, whether or not the item is in the
        // adapter's list.
        operationView.decreaseBadgeNum();

        if (adapter != null && adapter.getItems() != null) {
            adapter.getItems().remove(item);
            // While the inquiry service is enabled the button stays on even with no parts left;
            // otherwise it turns off once the list is empty.
            if (InquiryServiceDelegate.getInstance().isEnabled()) {
                operationView.setInquiryEnable(true);
            } else {
                operationView.setInquiryEnable(!adapter.getItems().isEmpty());
            }

            // A full refresh is followed by the empty check, so removing the last item switches to
            // the empty page.
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @SuppressLint("InflateParams")
    public final void setup() {
        // Inflated without a root because setContentView supplies the sheet container.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(ResourceIdsPrimary.layoutPartsCartDialog, null);
        setContentView(view);

        // The layout's parent is the sheet container; clearing its background leaves only the
        // layout's own background visible. Failures are logged and setup continues.
        try {
            ((ViewGroup)(view.getParent()))
                    .setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        // BottomSheetBehavior.from needs the container whose layout params carry the behavior, not
        // the inflated view.
        View parent = ((View)view.getParent());
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Snapping back on drag keeps the sheet at its peek height rather than letting a
                // drag expand or hide it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    // 拖动时回到折叠状态
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        CECRecyclerView recyclerView = view.findViewById(IdRes.partsRecyclerView);
        recyclerView.addItemDecoration(new TopSpaceDecoration(getContext()));

        // Fixes the collapsed height, e.g. 1602px at density 3.
        int peekHeight = (int)DensityUtil.dpToPx(getContext(), 534);
        behavior.setPeekHeight(peekHeight);

        operationView = view.findViewById(IdRes.bottomOperationView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EpcIndexAdapter(context, items);
        recyclerView.setAdapter(adapter);

        // A null list leaves the inquiry button state unchanged, while the badge below shows 0.
        if (items != null) {
            operationView.setInquiryEnable(!items.isEmpty());
        }
        operationView.setBadgeNum(items == null ? 0 : items.size());
        operationView.setContext(context);

        PageStateController.PageStateBuilder builder = new PageStateController.PageStateBuilder(recyclerView);
        builder.setEmptyImageRes(DrawableRes.emptyParts)
                .setEmptySubtitle("没有已选中的配件哦");
        emptyView = builder.build();

        // Sets the initial page from the list passed to the constructor.
        updateEmptyState();

        operationView.setInquiryClickListener(new CECEPCIndexBottomOperationView.OnInquiryClickListener() {
            @Override
            public void onInquiryClick() {
                // When the dialog is not hosted by the index activity, the click does nothing.
                if (context instanceof CECEPCIndexActivity) {
                    ((CECEPCIndexActivity)context).onInquiryClick();
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }
        });
    }

    public void setOperationEnabled(boolean enabled) {
        if (operationView == null) {
            return;
        }

        operationView.setEnabled(enabled);
    }

    /**
     * Reads the adapter's current list, so call it after any change to that list.
     */
    public final void updateEmptyState() {
        if (CollectionUtils.isEmpty(adapter.getItems())) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    public void setItems(List<PartItem> items) {
        // The badge is updated even when the adapter does not exist yet.
        updateBadge(items == null ? 0 : items.size());

        if (adapter == null) {
            return;
        }
        if (InquiryServiceDelegate.getInstance().isEnabled()) {
            operationView.setInquiryEnable(true);
        } else {
            // This reads the list passed in, not the adapter's list before updateItems below.
            operationView.setInquiryEnable(!(items == null || items.isEmpty()));
        }

        // The adapter is updated before the empty check so that the check sees the new list.
        adapter.updateItems(items);
        updateEmptyState();
    }
}
