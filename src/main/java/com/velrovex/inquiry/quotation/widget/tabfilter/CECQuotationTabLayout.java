/*
 * Runs a card-shaped filter bar with four tabs (supplier, quality, invoice, sort) over quotation
 * results, turning taps into popups or listener callbacks and showing the chosen values on the
 * tabs. Taps reach onClick, which either forwards straight to OnFilterSelectedListener (supplier,
 * invoice) or opens a lazily built BubblePopup (quality, sort). The popups report back through
 * onQualitiesLoaded and onPicked, and supplier choices arrive through onResult; each updates its
 * tab's text, width limit and selected state, then notifies the listener. The quality popup needs
 * inquiryBasicInfo with qualities and the TAB_REPLACEMENT mode, and the listener may be null
 * throughout.
 */
package com.velrovex.inquiry.quotation.widget.tabfilter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.quotation2.QuotationUtils;
import app.tabs.ResultCallback;
import app.feedback.model.InquiryBasicInfo;
import app.resids.ArrayIds;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.ui.picker.OnPickListener;
import app.ui.picker.PickerItemFactory;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ThreadUtils;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.window.tabfilter.quality.CECQuotationQualityWindow;
import com.velrovex.inquiry.quotation.window.tabfilter.sort.CECQuotationSortWindow;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import inquiry.tracking.SensorsInquiryTracker;
import inquiry.supplier.model.SortItem;
import inquiry.supplier.model.SupplierInfo;
import popup.BubblePopup;
import tab.RefreshMode;
import quote.qualities.QualitiesCallback;

import java.util.ArrayList;
import java.util.List;

public class CECQuotationTabLayout extends CardView implements View.OnClickListener, OnPickListener, QualitiesCallback, ResultCallback {
    // 标签分类
    public RefreshMode tabType = RefreshMode.TAB_REPLACEMENT;
    /**
     * Gives the inquiry id for click tracking and the quality options; while null, quality and
     * sort taps are not tracked and the quality popup does not open.
     */
    public InquiryBasicInfo inquiryBasicInfo;
    /**
     * Passed unchanged to onOpenInvoiceToggled; nothing in this class assigns it.
     */
    public CECQuotationResultBaseBean basicInfo;
    // 供应商标签
    public TextView supplierView;
    // 品质标签
    public TextView qualityView;
    // 开票标签
    public TextView openInvoiceView;
    // 排序标签
    public TextView replacementView;
    // 排序弹窗
    public BubblePopup sortWindow;
    // 品质标签弹窗
    public BubblePopup qualityWindowPopup;
    /**
     * Content view of qualityWindowPopup, kept so each show can call syncSelection; both are
     * assigned in the same block.
     */
    public CECQuotationQualityWindow qualityWindow;
    /**
     * Optional; every callback first checks it for null.
     */
    public OnFilterSelectedListener filterListener;

    /**
     * Called by the sort window with the picked item: the title goes on the sort tab, the popup
     * closes and the item is forwarded. Nothing here clears the selected state, so the tab stays
     * selected after any pick.
     */
    @Override
    public void onPicked(SortItem item) {
        // 设置标签视图
        replacementView.setText(item.getTitle());
        // 关闭排序窗口
        if (sortWindow != null) {
            sortWindow.dismiss();
        }
        // 更改 Tab 选中状态
        replacementView.setSelected(true);
        // 触发选中回调
        if (null != filterListener) {
            filterListener.onItemSelected(item);
        }
    }

    /**
     * 监听供应商事件
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onResult(List<SupplierInfo> suppliers, boolean allSubsets, int tabType) {
        // On every result, including the tabType 17 case below, the listener hears a reset first
        // and then the new list, in that order.
        if (null != filterListener) {
            filterListener.onSupplierReset();
        }
        // 触发选中回调
        if (null != filterListener) {
            filterListener.onSuppliersChanged(suppliers, allSubsets);
        }
        // The tabType parameter shadows the field. A value of 17 resets the tab to its default,
        // unselected label, whatever suppliers holds, after the listener was already told.
        if (tabType == 17) {
            supplierView.setText("供应商");
            supplierView.setMaxEms(6);
            supplierView.setSelected(false);
            return;
        }
        // 设置供应商文本
        supplierView.setSelected(suppliers != null);
        // Null means no supplier filter. One supplier shows its name within 6 ems. Any other size,
        // even an empty list, shows a count within 10 ems and leaves the tab selected, so 3
        // suppliers shows 3.
        if (suppliers == null) {
            supplierView.setText("供应商");
            supplierView.setMaxEms(6);
        } else if (suppliers.size() == 1) {
            supplierView.setText(suppliers.get(0).getDisplayName());
            supplierView.setMaxEms(6);
        } else {
            supplierView.setText(String.format("已选%d家供应商", suppliers.size()));
            supplierView.setMaxEms(10);
        }
    }

    /**
     * Called by the quality window; the tab is marked selected for any result. A single entry
     * shows its own name, even "all". Otherwise the label uses countQualities, so [all, A, B]
     * reads as 2. The popup is dismissed before the listener is told.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onQualitiesLoaded(List<CECQuotationResultBean.Qualities> qualities, boolean isAllSelected) {
        qualityView.setSelected(true);
        if (qualities.size() == 1) {
            qualityView.setText(qualities.get(0).getQualityName());
            qualityView.setMaxEms(6);
        } else {
            qualityView.setMaxEms(10);
            int qualityCount = countQualities(qualities);
            qualityView.setText(String.format("已选%d种品质", qualityCount));
        }
        // 调用 Popup 控件关闭 PopWindow
        if (qualityWindowPopup != null) {
            qualityWindowPopup.dismiss();
        }
        if (null != filterListener) {
            filterListener.onQualitiesChanged(qualities, isAllSelected);
        }
    }

    /**
     * 点击触发
     *
     * @param v 视图控件
     */
    @Override
    public void onClick(View v) {
        if (v == replacementView) {
            if (inquiryBasicInfo != null) {
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects(
                        "INQUIRY_SORT_FILTER_CLICK",
                        "replacement",
                        inquiryBasicInfo.getInquiryId(),
                        null);
            }
            // With the soft keyboard up, the popup is deferred 200 ms through ThreadUtils instead
            // of shown at once.
            if (KeyboardUtils.isKeyboardActive(getContext())) {
                ThreadUtils.runOnIoThreadDelayed(this::showSortWindow, 200L);
            } else {
                showSortWindow();
            }
        } else if (v == openInvoiceView) {
            // 触发开票标签回调
            if (null != filterListener) {
                // Asks for the opposite of the tab's current selection. The tab is not toggled
                // here; setOpenInvoiceStatus sets it.
                filterListener.onOpenInvoiceToggled(!openInvoiceView.isSelected(), basicInfo);
            }
        } else if (v == qualityView) {
            if (inquiryBasicInfo != null) {
                SensorsInquiryTracker.INSTANCE.trackPageEventWithObjects(
                        "INQUIRY_QUALITY_FILTER_CLICK",
                        "replacement",
                        inquiryBasicInfo.getInquiryId(),
                        null);
            }
            // Same 200 ms deferral as the sort tab when the keyboard is up.
            if (KeyboardUtils.isKeyboardActive(getContext())) {
                ThreadUtils.runOnIoThreadDelayed(this::showQualityWindow, 200L);
            } else {
                showQualityWindow();
            }
        } else if (v == supplierView) {
            // 触发供应商标签回调
            if (null != filterListener) {
                // The supplier tab opens no popup here; what happens next is left to the listener.
                filterListener.onSupplierClick();
            }
        }
    }

    // 外部品牌与内部品牌合并计为一种品质，"all" 不计入
    public static int countQualities(List<CECQuotationResultBean.Qualities> qualities) {
        int count = 0;
        boolean hasMerge = false;
        // Brand IDs only set a flag, so any number of them add exactly one. For [all,
        // EXTERNAL_BRAND, INTERNAL_BRAND, A], count ends at 1 and 2 is returned. An empty list
        // gives 0.
        for (int index = 0; index < qualities.size(); index++) {
            CECQuotationResultBean.Qualities quality = qualities.get(index);
            if ("all".equals(quality.getQualityId())) {
                continue;
            }
            if ("EXTERNAL_BRAND".equals(quality.getQualityId())
                    || "INTERNAL_BRAND".equals(quality.getQualityId())) {
                hasMerge = true;
            } else {
                count++;
            }
        }
        return hasMerge ? count + 1 : count;
    }

    /**
     * Gives one listener, or null, to each tab found so far; tabs still null before
     * onFinishInflate are skipped.
     */
    private void setClickListeners(OnClickListener listener) {
        if (replacementView != null) {
            replacementView.setOnClickListener(listener);
        }
        if (openInvoiceView != null) {
            openInvoiceView.setOnClickListener(listener);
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
        // Detaches this layout from the child views' click listeners. onFinishInflate sets them,
        // and onAttachedToWindow sets them again.
        setClickListeners(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        // initView has already inflated the tab layout into this card, so the four tabs can be
        // looked up by id here.
        super.onFinishInflate();
        supplierView = findViewById(IdRes.supplierTab);
        qualityView = findViewById(IdRes.qualityTab);
        openInvoiceView = findViewById(IdRes.openInvoiceTab);
        replacementView = findViewById(IdRes.replacementTab);
        // 绑定触发事件
        supplierView.setOnClickListener(this);
        qualityView.setOnClickListener(this);
        openInvoiceView.setOnClickListener(this);
        replacementView.setOnClickListener(this);
    }

    /**
     * Inflates the tab layout as children during construction; the tab fields stay null until
     * onFinishInflate.
     */
    public CECQuotationTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View.inflate(context, ResourceIdsPrimary.quotationTabLayout, this);
    }

    /**
     * Does nothing while the invoice tab is not yet found; otherwise sets the selected state that
     * onClick reads to compute the next toggle.
     */
    public void setOpenInvoiceStatus(boolean isSelected) {
        if (openInvoiceView == null) {
            return;
        }
        openInvoiceView.setSelected(isSelected);
    }

    /**
     * 显示下拉弹窗
     */
    public final void showQualityWindow() {
        // Returns without showing when there is no context, no quality list to offer, or the mode
        // is not TAB_REPLACEMENT.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (inquiryBasicInfo == null ||
                inquiryBasicInfo.getQualities() == null ||
                inquiryBasicInfo.getQualities().isEmpty()) {
            return;
        }
        if (tabType != RefreshMode.TAB_REPLACEMENT) {
            return;
        }
        // Each option becomes a new Qualities object that copies id, name, order and selected flag
        // from inquiryBasicInfo.
        ArrayList<CECQuotationResultBean.Qualities> arrayList = new ArrayList<>();
        for (int i = 0; i < inquiryBasicInfo.getQualities().size(); i++) {
            CECQuotationResultBean.Qualities qualities = new CECQuotationResultBean.Qualities();
            qualities.setQualityId(inquiryBasicInfo.getQualities().get(i).getQualityId());
            qualities.setQualityName(inquiryBasicInfo.getQualities().get(i).getQualityName());
            qualities.setOrderNum(inquiryBasicInfo.getQualities().get(i).getOrderNum());
            qualities.setSelected(inquiryBasicInfo.getQualities().get(i).isSelected());
            arrayList.add(qualities);
        }
        CECQuotationQualityWindow sortView;
        // The popup, its content view and their listeners are built once; the window gets its list
        // and inquiry info only then. Later calls just resize, show and syncSelection.
        if (qualityWindowPopup == null) {
            sortView = new CECQuotationQualityWindow(context);
            qualityWindow = sortView;
            qualityWindowPopup = BubblePopup.Builder.create(context, null)
                    .size(-1, -2)
                    .contentView(sortView);

            // 点击内容区域时关闭弹窗
            sortView.setOnClickListener(this::dismissQualityWindow);
            sortView.setQualityList(arrayList);
            sortView.setInquiryBasicInfo(inquiryBasicInfo);
            sortView.setOnQualityClick(this);
        }
        // The height is recomputed on every show from this layout's dropdown offset. The window
        // syncs its selection after it is shown.
        qualityWindowPopup.setHeight(QuotationUtils.getDropdownOffset(context, this));
        qualityWindowPopup.showAsDropDown(this);
        qualityWindow.syncSelection();
    }

    /**
     * 显示排序弹窗
     */
    public final void showSortWindow() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The anchor is looked up in the hosting Activity, so the context must be an Activity;
        // with no anchor view the popup is not shown.
        View anchorView = ((Activity) context).findViewById(IdRes.tabAnchor);
        if (anchorView == null) {
            return;
        }
        // Built once: the options are picked by tabType at that moment, so later tabType changes
        // do not change them.
        if (sortWindow == null) {
            // 初始化排序弹窗
            List<SortItem> sortList;
            if (tabType == RefreshMode.TAB_REPLACEMENT) {
                sortList = PickerItemFactory.buildPickerItems(getContext(), ArrayIds.replacementSortNames, ArrayIds.replacementSortValues);
            } else {
                sortList = PickerItemFactory.buildPickerItems(getContext(), ArrayIds.supplierSortNames, ArrayIds.supplierSortValues);
            }
            CECQuotationSortWindow sortView = new CECQuotationSortWindow(context, sortList);
            sortWindow = BubblePopup.Builder.create(context, null)
                    .size(-1, -2)
                    .contentView(sortView);

            // 点击内容区域时关闭弹窗
            sortView.setOnClickListener(this::dismissSortWindow);
            sortView.setOnItemSortClick(this);
        }
        // The height is recomputed on each show relative to the shared anchor, not this layout.
        sortWindow.setHeight(QuotationUtils.getDropdownOffset(context, anchorView));
        // 显示弹窗
        sortWindow.showAsDropDown(anchorView);
    }

    /**
     * Used only as the content view's click listener, which exists only after qualityWindowPopup
     * is assigned.
     */
    private void dismissQualityWindow(View v) {
        qualityWindowPopup.dismiss();
    }


    /**
     * Used only as the sort content view's click listener, set after sortWindow is assigned.
     */
    private void dismissSortWindow(View v) {
        sortWindow.dismiss();
    }

    /**
     * The quality popup keeps the info it received when first built.
     */
    public void setInquiryBasicInfo(InquiryBasicInfo inquiryBasicInfo) {
        this.inquiryBasicInfo = inquiryBasicInfo;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Callbacks fired by this layout; each call is skipped when no listener is set.
     */
    public interface OnFilterSelectedListener {

        /**
         * Receives the sort item after the tab label has been updated.
         */
        void onItemSelected(SortItem item);

        /**
         * Receives the new supplier list, or null for none, right after onSupplierReset.
         */
        void onSuppliersChanged(List<SupplierInfo> suppliers, boolean isSelectedAllSupplier);

        void onSupplierReset();

        /**
         * Receives the chosen qualities after the quality popup is dismissed.
         */
        void onQualitiesChanged(List<CECQuotationResultBean.Qualities> qualities, boolean isAllSelected);

        /**
         * Fired on a supplier tab tap; the layout does nothing else for that tab.
         */
        void onSupplierClick();

        /**
         * @param isSelected true 打开开票状态
         */
        boolean onOpenInvoiceToggled(boolean isSelected, CECQuotationResultBaseBean basicInfo);

    }
}
