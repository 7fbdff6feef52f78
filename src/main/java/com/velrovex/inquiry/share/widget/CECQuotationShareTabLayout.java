/*
 * Renders a white card of four filter tabs (sort, invoice, quality, supplier) and forwards each
 * user choice to one OnFilterSelectedListener. Sort and quality open bubble popups that are built
 * on first use and then reused. Supplier opens a drawer panel supplied by the host context, which
 * must implement FilterContainer; that panel calls back into onFilterChanged on confirm. The
 * invoice tab toggles in place. Quality and supplier filtering need a quotation result set through
 * setQuotationResult first, and the sort window needs the context to be an Activity.
 */
package com.velrovex.inquiry.share.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.window.tabfilter.quality.CECQuotationQualityWindow;
import com.velrovex.inquiry.quotation.window.tabfilter.sort.CECQuotationSortWindow;

import app.orderinfo.FilterContainer;
import app.orderinfo.OnFilterChangedListener;
import app.quotation2.QuotationUtils;
import res.R;
import app.ui.picker.OnPickListener;
import app.ui.picker.PickerItemFactory;
import popup.BubblePopup;
import inquiry.bean.SupplierQuote;
import inquiry.supplier.model.SortItem;
import quote.qualities.QualitiesCallback;

import java.util.List;

/**
 * Serves as its own click, sort-pick, quality and supplier-filter callback, so every popup and the
 * drawer report back here and the tab labels are updated in one place.
 */
public class CECQuotationShareTabLayout extends CardView
        implements View.OnClickListener, OnPickListener,
        QualitiesCallback, OnFilterChangedListener {

    /**
     * Set together with qualityPopup on the first show, so showQualityWindow can resync its
     * selection on each later show.
     */
    public CECQuotationQualityWindow qualityWindow;
    /**
     * Found in onFinishInflate; the callbacks below dereference them without null checks, so they
     * rely on inflation having finished.
     */
    public TextView supplierView, qualityView,
            invoiceView, sortView;
    /**
     * Null until setQuotationResult is called; while null, the quality tab does nothing and the
     * supplier tab only shows a toast.
     */
    public CECQuotationResultBean quotationResult;
    /**
     * Each is created on the first show of its window and then reused; only its height is
     * recomputed on each show.
     */
    public BubblePopup sortPopup, qualityPopup;
    public OnFilterSelectedListener filterListener;

    public CECQuotationShareTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    @Override
    public void onClick(View v) {
        if (v == sortView) {
            showSortWindow();
        } else if (v == invoiceView) {
            // The tab's own selected flag is the invoice state: it flips first, and the new value
            // is sent with the current result, which may be null.
            invoiceView.setSelected(!invoiceView.isSelected());
            if (filterListener != null) {
                filterListener.onInvoiceToggled(invoiceView.isSelected(), quotationResult);
            }
        } else if (v == qualityView) {
            showQualityWindow();
        } else if (v == supplierView) {
            openSupplierFilter();
        }
    }

    /**
     * 打开供应商筛选侧边栏
     */
    public final void openSupplierFilter() {
        if (getContext() == null) return;

        // Without a FilterContainer host there is no drawer to open, so the click is silently
        // ignored.
        if (!(getContext() instanceof FilterContainer)) {
            return;
        }

        FilterContainer filterInterface = (FilterContainer) getContext();
        DrawerLayout drawerLayout = filterInterface.getDrawerLayout();
        CECQuotationSupplierFilterShareView supplierFilterView = filterInterface.getShareView();

        if (drawerLayout == null || supplierFilterView == null) {
            return;
        }

        // With no quoted stores a toast is shown instead; resetting isFirst makes the panel's next
        // updateData seed its remembered ids from every supplier again.
        if (quotationResult == null ||
                quotationResult.getInquiryQuoteStores() == null ||
                quotationResult.getInquiryQuoteStores().isEmpty()) {
            ToastUtils.showShortToast("报价后进行筛选");
            supplierFilterView.setIsFirst(false);
            return;
        }
        // Checks are restored from the last confirmed selection before opening, which discards
        // toggles left unconfirmed; setSupplierFilter keeps an existing listener, so only the
        // first registered receiver gets results.
        supplierFilterView.refreshSelection();
        supplierFilterView.setSupplierFilter(this);
        drawerLayout.openDrawer(supplierFilterView);
    }

    /**
     * Null is passed on detach and this view on attach, so the tabs hold a listener only while
     * attached.
     */
    private void setClickListeners(OnClickListener listener) {
        if (sortView != null) {
            sortView.setOnClickListener(listener);
        }
        if (invoiceView != null) {
            invoiceView.setOnClickListener(listener);
        }
        if (qualityView != null) {
            qualityView.setOnClickListener(listener);
        }
        if (supplierView != null) {
            supplierView.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set the click listeners again after a detach removed them.
        setClickListeners(this);
    }

    @Override
    public void onDetachedFromWindow() {
        setClickListeners(null);
        super.onDetachedFromWindow();
    }

    public void setQuotationResult(CECQuotationResultBean quotationResult) {
        this.quotationResult = quotationResult;
        // The invoice tab mirrors the result's open-invoice flag; a null result is stored but
        // leaves the tab as it was.
        if (invoiceView != null && quotationResult != null) {
            invoiceView.setSelected(quotationResult.isOpenInvoice());
        }
    }

    public final void initLayout(Context context) {
        setRadius(0);
        setCardElevation(6);
        setCardBackgroundColor(Color.WHITE);
        // Inflating the tab layout here, in the constructor, means the tabs exist by the time
        // onFinishInflate looks them up.
        View.inflate(context, R.layout.share_layout_quotation_tabs, this);
    }

    private void dismissSortPopup(View v){
        // Wired to the sort window only after sortPopup is built, so sortPopup is non-null
        // whenever this runs.
        sortPopup.dismiss();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        supplierView = findViewById(R.id.supplier_tab);
        qualityView = findViewById(R.id.quality_tab);
        invoiceView = findViewById(R.id.invoice_tab);
        sortView = findViewById(R.id.sort_tab);

        supplierView.setOnClickListener(this);
        qualityView.setOnClickListener(this);
        invoiceView.setOnClickListener(this);
        sortView.setOnClickListener(this);
    }

    public final void showSortWindow() {
        if (getContext() == null) return;

        // The cast assumes an Activity context; the dropdown anchors to that activity's quotation
        // layout, not to this tab bar.
        View anchor = ((Activity) getContext())
                .findViewById(R.id.quotation_layout);

        if (anchor == null) return;

        if (sortPopup == null) {

            // Items are built from the paired sort title and description arrays; the picked item
            // comes back through onPicked.
            List<SortItem> items = PickerItemFactory.buildPickerItems(getContext(),
                    R.array.quotation_sort, R.array.quotation_sort_desc);
            CECQuotationSortWindow sortWindow = new CECQuotationSortWindow(getContext(), items);
            sortPopup = BubblePopup.Builder.create(getContext(), null).setSize(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT).build(sortWindow);

            sortWindow.setOnClickListener(this::dismissSortPopup);
            sortWindow.setOnItemSortClick(this);
        }

        // Height is recomputed from the anchor by QuotationUtils.getDropdownOffset on every show,
        // while the popup itself is built only once.
        sortPopup.setHeight(QuotationUtils.getDropdownOffset(getContext(), anchor));
        sortPopup.showAsDropDown(anchor);
    }

    private void dismissQualityPopup(View v){
        qualityPopup.dismiss();
    }

    public final void showQualityWindow() {
        if (getContext() == null) return;

        // The quality list comes from the result, so nothing opens until one is set.
        if (quotationResult == null) return;

        if (!(getContext() instanceof FilterContainer)) {
            return;
        }

        View content = ((FilterContainer) getContext()).getContentView();
        if (content == null) {
            return;
        }

        if (qualityPopup == null) {
            qualityWindow = new CECQuotationQualityWindow(getContext());
            qualityPopup = BubblePopup.Builder.create(getContext(), null).setSize(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT).build(qualityWindow);
            qualityWindow.setOnClickListener(this::dismissQualityPopup);
            // The quality list is read only here, at creation; later calls to setQuotationResult
            // do not change what this window lists.
            qualityWindow.setQualityList(quotationResult.getQualities());
            qualityWindow.setOnQualityClick(this);
        }
        qualityPopup.setHeight(QuotationUtils.getDropdownOffset(getContext(), content));
        qualityPopup.showAsDropDown(content);
        // Selection is resynced after each show, since the same window instance is reused across
        // shows.
        qualityWindow.syncSelection();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onFilterChanged(List<SupplierQuote> selectedData, boolean isAll) {
        // Called by the supplier panel on confirm: the drawer closes first, then the listener and
        // the tab label are updated.
        closeSupplierDrawer();

        if (filterListener != null) {
            filterListener.onSupplierFilterChanged(selectedData, isAll);
        }
        supplierView.setSelected(selectedData != null);

        // A null list means nothing was checked, so the default label returns. One supplier shows
        // its name within 6 ems, and for example 3 suppliers give the count label within 10 ems.
        // Any non-null list, even all suppliers, marks the tab selected.
        if (selectedData == null) {
            supplierView.setText("筛选供应商");
            supplierView.setMaxEms(6);
        } else if (selectedData.size() == 1) {
            supplierView.setText(selectedData.get(0).getDisplayName());
            supplierView.setMaxEms(6);
        } else {
            supplierView.setText(String.format("已选%d家供应商", selectedData.size()));
            supplierView.setMaxEms(10);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onQualitiesLoaded(List<CECQuotationResultBean.Qualities> selectedQualities, boolean isAll) {
        // The tab is marked selected even when isAll is true; a single quality shows its name, and
        // any other size, including zero, shows the count label.
        qualityView.setSelected(true);
        if (selectedQualities.size() == 1) {
            qualityView.setText(selectedQualities.get(0).getQualityName());
            qualityView.setMaxEms(6);
        } else {
            qualityView.setMaxEms(10);
            qualityView.setText(String.format("已选%d种品质", selectedQualities.size()));
        }
        if (qualityPopup != null) {
            qualityPopup.dismiss();
        }
        if (filterListener != null) {
            filterListener.onQualityFilterChanged(selectedQualities, isAll);
        }
    }

    @Override
    public void onPicked(SortItem item) {
        // The picked title replaces the tab text, and the popup closes before the listener sees
        // the choice.
        sortView.setText(item.getTitle());
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        sortView.setSelected(true);
        if (filterListener != null) {
            filterListener.onSortSelected(item);
        }
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.filterListener = listener;
    }

    /**
     * Receives each tab's new filter state; it is set through setOnFilterSelectedListener, one
     * listener at a time.
     */
    public interface OnFilterSelectedListener {
        void onSortSelected(SortItem item);
        void onSupplierFilterChanged(List<SupplierQuote> selected, boolean all);
        void onInvoiceToggled(boolean isOpenInvoice, CECQuotationResultBean result);
        void onQualityFilterChanged(List<CECQuotationResultBean.Qualities> selected, boolean all);
    }

    /**
     * Looks up the drawer and panel the same way openSupplierFilter does and closes the drawer
     * when both exist; with a non-FilterContainer context this does nothing.
     */
    public final void closeSupplierDrawer() {

        if (getContext() == null) return;
        if (!(getContext() instanceof FilterContainer)) return;

        FilterContainer filterInterface = (FilterContainer) getContext();
        DrawerLayout drawerLayout = filterInterface.getDrawerLayout();
        CECQuotationSupplierFilterShareView supplierFilterView = filterInterface.getShareView();
        if (drawerLayout != null && supplierFilterView != null) {
            drawerLayout.closeDrawer(supplierFilterView);
        }

    }

}
