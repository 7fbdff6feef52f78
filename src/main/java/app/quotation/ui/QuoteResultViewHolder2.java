/*
 * Binds one quote result to a reused list row and wires the row's taps to popups, navigation and
 * the QuotationOperator. bind() casts the bean to QuoteResults and works through brand, part
 * number, labels, price, step prices, stock, after-sale icons, store, cut-off times, remark, row
 * shape, promotion, detail link and logistics, showing or hiding each view. The compact flag hides
 * most secondary views and reshapes the row. readOnly removes the stock selector and the remark
 * link. An ABATE inquiry status turns the text to accentColor. Because rows are reused, the
 * constructor records default colours, the recommend background and the checkbox visibility, and
 * bind() restores them for rows that are not ABATE. Picking a warehouse changes the QuoteResults
 * default stock index, rebinds the stock text and reports the change to the listener.
 */
package app.quotation.ui;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.StockInfo;
import com.velrovex.inquiry.share.CECInquiryQuoteResultShareActivity;
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean.WholionLogisticsEtaV2;
import com.velrovex.inquiry.tabs.fragment.widget.CECStepPriceView;
import com.velrovex.platform.bean.CECServiceLabel;
import com.google.android.flexbox.FlexboxLayout;

import app.apptype.UserSession;
import app.inquiry.nav.InquiryNavigator;
import app.inquiry.nav.QuotationPopups;
import app.promotion.PromotionDetail;
import app.quotation.CouponCalculator;
import app.quotation.callback.QuotationOperator;
import app.resids.R;
import inquiry.tracking.AfterSaleTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import params.RequestParams;

import listener.ViewClickListener;

/**
 * Fields are shared between bind() and the click listeners it installs. Listeners that read holder
 * fields, such as promotionId, see the values from the latest bind on this holder, not the values
 * from when the listener was made.
 */
public class QuoteResultViewHolder2 extends BaseQuotationHolder {

    /**
     * Receives stock changes as updateQuotation(3, quote) from selectStock, and product-set
     * lookups as updateQuotationWithCallback(2, ...) from the product-set click.
     */
    public QuotationOperator listener;
    /**
     * The item view's context. bind() checks its runtime type against the share activity and the
     * tab activity to decide whether promotions and the detail link are shown.
     */
    public Context context;
    public AppCompatTextView assortText;
    public AppCompatTextView partsNumText;
    public AppCompatTextView brandNameText;
    public AppCompatTextView nationalStandardText;
    public AppCompatTextView foreignBrandText;
    public AppCompatTextView productSetText;
    public AppCompatTextView priceText;
    public AppCompatTextView discountLabel;
    public AppCompatTextView originalPriceText;
    public AppCompatTextView recommendLabel;
    public AppCompatTextView boxFeeText;
    public AppCompatTextView stockText;
    public AppCompatTextView extraLabel;
    public AppCompatTextView storeNameText;
    /**
     * Holds the brand layout and partsNumText, which bind() inflates into it. brandNameText,
     * nationalStandardText, foreignBrandText and partsNumText are assigned only in that step.
     */
    public FlexboxLayout brandContainer;
    /**
     * Refilled on every bind with one view for each after-sale label whose isShow() is true.
     */
    public FlexboxLayout serviceLabelContainer;
    public AppCompatTextView serviceLabelText;
    public AppCompatTextView cutOffText;
    public CECImageUrlView iconImage;
    public AppCompatTextView invoiceInfoText;
    public ConstraintLayout priceLayout;
    public AppCompatImageView storeIcon;
    public AppCompatTextView pointTipText;
    public AppCompatImageView boschIcon;
    public AppCompatCheckBox checkBox;
    public FrameLayout stockLayout;
    public View dividerView;
    public View spacer;
    /**
     * Set once in the constructor. When true, bind() hides the part number, price layout, invoice
     * info, step prices, recommend and point labels, store icon, product icon, logistics and
     * cut-off text, and moves the stock layout beside view_spacer.
     */
    public boolean compact;
    public ViewGroup detailContainer;
    public LinearLayout logisticsLayout;
    public AppCompatTextView logisticsHintText;
    public AppCompatTextView logisticsText;
    public AppCompatTextView productSetTag;
    public AppCompatTextView discountTagText;
    public AppCompatTextView promotionText2;

    public AppCompatTextView replacementLabel;
    public AppCompatTextView remarkText;
    public Group remarkGroup;
    public View productSetArea;
    /**
     * Position of the coupon chosen by bindPromotion. The coupon popup receives it, together with
     * promotionText, when the promotion text is tapped.
     */
    public int promotionId = 0;
    /**
     * Holds the chosen coupon's getId() value, not display text. It is set together with
     * promotionId.
     */
    public String promotionText = "";
    /**
     * 4dp and 8dp converted to pixels once in the constructor. They are used for the row margin
     * and the row and divider padding.
     */
    public int smallSpacing;
    public int spacing;
    public CECStepPriceView stepPriceView;
    /**
     * When true, bind() and bindRemarkClick strip the interactive parts of the row: the stock
     * selector, the remark link and the store icon.
     */
    public boolean readOnly;
    /**
     * Cached inflater for the brand, part-number and after-sale label layouts built during bind.
     */
    public LayoutInflater inflater;
    /**
     * Original ColorStateList of each recoloured text view, taken before any bind changes it. The
     * non-ABATE branch of bind() replays every entry, so a row that last showed a cancelled quote
     * gets its normal colours back.
     */
    private final Map<AppCompatTextView, ColorStateList> defaultTextColors = new HashMap<>();
    /**
     * Saved so that the non-ABATE branch can undo the disabled background set for cancelled
     * quotes.
     */
    private Drawable defaultRecommendBackground;
    /**
     * Visibility from the layout, restored after an ABATE bind made the checkbox INVISIBLE.
     */
    private int defaultCheckBoxVisibility;

    /**
     * Looks up every view once and records the defaults that bind() later restores. The
     * brand-related text views are not looked up here, because bind() inflates them.
     */
    public QuoteResultViewHolder2(View itemView, QuotationOperator listener, boolean compact, boolean readOnly) {
        super(itemView);
        this.readOnly = readOnly;
        this.context = itemView.getContext();
        this.listener = listener;
        this.compact = compact;
        // DensityUtil turns dp into pixels, so 4dp and 8dp scale with the screen density.
        smallSpacing = (int) DensityUtil.dpToPx(context, 4);
        spacing = (int) DensityUtil.dpToPx(context, 8);
        inflater=LayoutInflater.from(context);
        checkBox = itemView.findViewById(R.id.checkbox);

        assortText = itemView.findViewById(R.id.textview_assort);
        productSetText = itemView.findViewById(R.id.textview_product_set);
        productSetTag = itemView.findViewById(R.id.textview_product_set_tag);
        productSetArea = itemView.findViewById(R.id.view_product_set);
        replacementLabel = itemView.findViewById(R.id.textview_replacement_label);
        priceText = itemView.findViewById(R.id.textview_price);
        discountLabel = itemView.findViewById(R.id.textview_discount_label);
        originalPriceText = itemView.findViewById(R.id.textview_original_price);
        recommendLabel = itemView.findViewById(R.id.textview_recommend_label);
        boxFeeText = itemView.findViewById(R.id.textview_box_fee);
        stockText = itemView.findViewById(R.id.textview_stock);
        extraLabel = itemView.findViewById(R.id.textview_extra_label);
        storeNameText = itemView.findViewById(R.id.textview_store_name);
        brandContainer = itemView.findViewById(R.id.flexbox_brand);
        serviceLabelContainer = itemView.findViewById(R.id.flexbox_service_label);
        serviceLabelText = itemView.findViewById(R.id.textview_service_label);
        cutOffText = itemView.findViewById(R.id.textview_cut_off);
        iconImage = itemView.findViewById(R.id.cecimage_icon);
        invoiceInfoText = itemView.findViewById(R.id.textview_invoice_info);
        priceLayout = itemView.findViewById(R.id.layout_price);
        storeIcon = itemView.findViewById(R.id.imageview_store_icon);
        pointTipText = itemView.findViewById(R.id.textview_point_tip);
        stockLayout = itemView.findViewById(R.id.layout_stock);
        boschIcon = itemView.findViewById(R.id.imageview_bosch);
        logisticsLayout = itemView.findViewById(R.id.layout_logistics);
        logisticsHintText = itemView.findViewById(R.id.textview_logistics_hint);
        logisticsText = itemView.findViewById(R.id.textview_logistics);
        discountTagText = itemView.findViewById(R.id.textview_discount_tag);
        remarkText = itemView.findViewById(R.id.textview_remark);
        remarkGroup = itemView.findViewById(R.id.group_remark);
        stepPriceView = itemView.findViewById(R.id.view_step_price);
        promotionText2 = itemView.findViewById(R.id.textview_promotion_2);
        dividerView = itemView.findViewById(R.id.view_divider);
        detailContainer = itemView.findViewById(R.id.container_detail);
        spacer = itemView.findViewById(R.id.view_spacer);
        // The snapshots must be taken here, before any bind recolours these views. Otherwise the
        // accentColor of a cancelled quote could be saved as the "default".
        defaultTextColors.put(priceText, priceText.getTextColors());
        defaultTextColors.put(originalPriceText, originalPriceText.getTextColors());
        defaultTextColors.put(boxFeeText, boxFeeText.getTextColors());
        defaultTextColors.put(storeNameText, storeNameText.getTextColors());
        defaultTextColors.put(remarkText, remarkText.getTextColors());
        defaultTextColors.put(discountTagText, discountTagText.getTextColors());
        // Background and visibility are saved here for the same reason: ABATE rows change both,
        // and later binds restore them from these fields.
        defaultRecommendBackground = recommendLabel.getBackground();
        defaultCheckBoxVisibility = checkBox.getVisibility();
    }

    /**
     * 绑定是否包含物流时效及点击时间
     */
    public final void bindLogisticsClick(WholionLogisticsEtaV2 etaV2) {
        // A null ETA or an empty label list removes the listener. Without this, a reused row would
        // keep the previous quote's popup.
        if (etaV2 == null || StringUtils3.isEmpty(etaV2.getEtaLabels())) {
            logisticsLayout.setOnClickListener(null);
            return;
        }

        // The raw label list is captured by the listener. The click checks it again for emptiness
        // and then shows the list popup anchored at logisticsText.
        List list = etaV2.getEtaLabels();
        logisticsLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (StringUtils3.isNotEmpty(list)) {
                    QuotationPopups.showSpannedListPopup(context, list, logisticsText);
                }
            }
        });
    }

    /**
     * Puts the default warehouse and its inventory into stockText. For an in-stock, non-dispatch
     * quote the text is just the facility name. Other inventory values are appended after a
     * full-width colon. DISPATCH_GOODS quotes get a transfer suffix built from getArrivalTime()
     * and no selector. Non-dispatch quotes get the selector from bindStockSelector.
     */
    public final void bindStock(final QuoteResults quote) {
        int defaultIndex = quote.getDefaultStockIndex();
        // An index of -1 means no default warehouse. The row then shows the out-of-stock text and
        // loses the arrow and the listener. getStockInfo() is not read in this case.
        if (defaultIndex == -1) {
            stockText.setText("缺货");
            stockText.setOnClickListener(null);
            stockText.setCompoundDrawables(null, null, null, null);
        } else {
            String stockName = quote.getStockInfo().get(defaultIndex).getFacilityName();
            String inventoryValue = "";
            // True only when the default entry's inventory value is exactly "有货". Any other value,
            // including blank, counts as not available and gets a colour span below.
            boolean isStockAvailable = "有货".equals(quote.getStockInfo().get(defaultIndex).getInventoryValue());
            if ("DISPATCH_GOODS".equals(quote.getProductType())) {
                // 调货
                inventoryValue = String.format(Locale.getDefault(), "：调货%d天", quote.getArrivalTime());
                // Dispatched goods have no warehouse choice, so the arrow and the listener are
                // cleared.
                stockText.setOnClickListener(null);
                stockText.setCompoundDrawables(null, null, null, null);
            } else {
                // 更新仓库
                bindStockSelector(quote, quote.getStockInfo());

                // A blank inventory value shows the facility name alone and returns early, so no
                // span is applied.
                if (StringUtils3.isBlank(quote.getStockInfo().get(defaultIndex).getInventoryValue())) {
                    stockText.setText(stockName);
                    return;
                } else if (!isStockAvailable) {
                    // Example: inventory "缺货" gives the suffix "：缺货". An in-stock value leaves the
                    // suffix empty, so the text is only the facility name.
                    inventoryValue = "：" + quote.getStockInfo().get(defaultIndex).getInventoryValue();
                }
            }

            SpannableString span = new SpannableString(stockName + inventoryValue);
            // The span starts one character after the facility name, skipping the colon. Example:
            // facility "WH" and suffix "：缺货" give "WH：缺货" of length 5, and the span covers indices
            // 3 to 5, which is "缺货".
            if (!isStockAvailable) {
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")),
                        stockName.length() + 1,
                        stockName.length() + inventoryValue.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            stockText.setText(span);
        }
    }

    /**
     * Shows the arrow and the warehouse popup only when there are at least two warehouses. A null
     * list, an empty list or a single entry clears both, because there is nothing to choose from.
     */
    public final void bindStockSelector(final QuoteResults quote, final List<StockInfo> stockInfoList) {
        if (stockInfoList == null || stockInfoList.isEmpty() || stockInfoList.size() <= 1) {
            stockText.setOnClickListener(null);
            stockText.setCompoundDrawables(null, null, null, null);
        } else {
            // 右侧箭头
            Drawable right = ContextCompat.getDrawable(context, R.drawable.ic_stock_arrow);
            if (null != right) {
                // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set
                // to the intrinsic size first. Without them the arrow would draw with empty
                // bounds.
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                stockText.setCompoundDrawables(null, null, right, null);
            }

            stockText.setOnClickListener(new ViewClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The popup calls selectStock with the index the user tapped in stockInfoList.
                    QuotationPopups.showWarehousePopup(context, stockText, stockInfoList, this::selectStock);
                }

                // Ignores warehouses whose inventory value is "缺货" or "0". Otherwise it moves the
                // isDefault flag from the old entry to the new one, rebinds the text and tells the
                // listener. The old entry must be looked up before setDefaultStockIndex overwrites
                // the index.
                private void selectStock(int position) {
                    if ("缺货".equals(stockInfoList.get(position).getInventoryValue())
                            || "0".equals(stockInfoList.get(position).getInventoryValue())) {
                        return;
                    }

                    StockInfo stockInfo = stockInfoList.get(quote.getDefaultStockIndex());
                    stockInfo.setIsDefault(false);

                    quote.setDefaultStockIndex(position);
                    StockInfo stockInfo2 = stockInfoList.get(quote.getDefaultStockIndex());
                    stockInfo2.setIsDefault(true);

                    bindStock(quote);
                    // For cancelled quotes, setting the text again as a plain String drops the
                    // colour span that bindStock just applied. This matches the ABATE styling in
                    // bind().
                    if ("ABATE".equals(quote.getInquiryStatusId())) {
                        stockText.setText(stockText.getText().toString());
                    }
                    // Code 3 reports the warehouse change along with the changed quote.
                    listener.updateQuotation(3, quote);
                }
            });
        }
    }

    @Override
    public void bind(CECQuotationBaseBean bean_, int position, int action) {
        // bean_ must be a QuoteResults. Any other bean type makes this cast throw
        // ClassCastException.
        QuoteResults bean = (QuoteResults) bean_;

        // When the container does not hold exactly three children, it is emptied and refilled with
        // a newly inflated brand layout and part-number view. The brand fields are reassigned, and
        // their defaultTextColors entries are replaced.
        if (brandContainer.getChildCount() != 3) {
            brandContainer.removeAllViews();
            // The old views' entries are removed first, so that restoring colours does not touch
            // detached views and the map does not grow with each rebuild.
            defaultTextColors.remove(brandNameText);
            defaultTextColors.remove(partsNumText);

            // Inflated with no parent, so addView supplies default layout params from the
            // FlexboxLayout.
            LinearLayout brandLayout = (LinearLayout) inflater.inflate(R.layout.item_quote_brand, null);
            brandNameText = brandLayout.findViewById(R.id.textview_brand_name);
            nationalStandardText = brandLayout.findViewById(R.id.textview_national_standard);
            foreignBrandText = brandLayout.findViewById(R.id.textview_foreign_brand);
            brandContainer.addView(brandLayout);
            partsNumText = (AppCompatTextView) inflater.inflate(R.layout.item_quote_parts_num, null);
            brandContainer.addView(partsNumText);
            defaultTextColors.put(brandNameText, brandNameText.getTextColors());
            defaultTextColors.put(partsNumText, partsNumText.getTextColors());
        }
        bindBrand(bean);

        // 清理空格
        String partsNum = bean.getPartsNum() == null ? null : bean.getPartsNum().replaceAll("\\s*", "");
        String oeNum = bean.getParentOeNumber() == null ? null : bean.getParentOeNumber().replaceAll("\\s*", "");
        // For non-isBoschSupplier quotes, a quote counts as a replacement when it is flagged as
        // one or when its cleaned number equals the cleaned parent OE number. Objects.equals also
        // treats two null numbers as equal.
        boolean isReplacement = !bean.isBoschSupplier() && (bean.isReplacement() || Objects.equals(partsNum, oeNum));
        // The part number is hidden when it is blank, duplicates the OE number under the rule
        // above, or the row is compact.
        if (StringUtils3.isBlank(bean.getPartsNum()) || isReplacement || compact) {
            partsNumText.setVisibility(GONE);
        } else {
            partsNumText.setVisibility(VISIBLE);
            partsNumText.setText(bean.getPartsNum());
        }

        // Stays true unless one of the three labels below is shown. If all three stay hidden, or
        // the row is compact, the price layout is hidden too.
        boolean itemIsEmpty = true;
        // 原厂配套件
        if (bean.isOriginOemPart()) {
            assortText.setVisibility(VISIBLE);
            itemIsEmpty = false;
        } else {
            assortText.setVisibility(GONE);
        }

        // 套装
        if (bean.isProductSet()) {
            productSetText.setVisibility(VISIBLE);
            if (StringUtils3.isNotBlank(bean.getProductSetName())) {
                productSetText.setText(bean.getProductSetName());
            } else {
                productSetText.setText(R.string.product_set_default_name);
            }
            productSetTag.setVisibility(VISIBLE);
            itemIsEmpty = false;
        } else {
            productSetText.setVisibility(GONE);
            productSetTag.setVisibility(GONE);
        }

        // 替代
        if (bean.isReplacement()) {
            replacementLabel.setVisibility(VISIBLE);
            itemIsEmpty = false;
        } else {
            replacementLabel.setVisibility(GONE);
        }

        // The listener is attached even when the replacement label is GONE, so the tap takes
        // effect once a later bind shows the label.
        bindReplacementClick(bean);

        // 价格
        priceLayout.setVisibility(itemIsEmpty || compact ? GONE : VISIBLE);

        String serviceText;
        // The invoice flag selects tax-inclusive figures and invoice package text, or the
        // Bt-prefixed tax-exclusive figures and the non-invoice text. The same choice decides the
        // amount sent to the detail page.
        if (bean.isOpenInvoice()) {
            // 含税价
            bindPrice(bean.getPrice(), bean.getSellerPrice(), bean.getAtBoxFee());
            serviceText = bean.getInvoicePackageInfoShow();
        } else {
            bindPrice(bean.getBtPrice(), bean.getSellerBtPrice(), bean.getBtBoxFee());
            serviceText = bean.getNotInvoicePackageInfoShow();
        }

        // Hidden when the chosen package text is blank or the row is compact.
        if (StringUtils3.isBlank(serviceText) || compact) {
            invoiceInfoText.setVisibility(GONE);
        } else {
            invoiceInfoText.setVisibility(VISIBLE);
            invoiceInfoText.setText(serviceText);
        }

        // 阶梯价格
        if (compact) {
            stepPriceView.setVisibility(GONE);
        } else {
            // The step prices also get the invoice flag and the quantity, so they match the price
            // figures picked above.
            stepPriceView.showStepPrices(bean.getStepPrices(), bean.isOpenInvoice(), bean.getQuantity());
        }

        // INVISIBLE, unlike GONE, keeps the label's space, so the views positioned around it do
        // not move between rows.
        if (bean.isRecommend() && !compact) {
            recommendLabel.setVisibility(VISIBLE);
        } else {
            recommendLabel.setVisibility(INVISIBLE);
        }

        if (bean.getShowPointLogo() && !compact) {
            pointTipText.setVisibility(VISIBLE);
        } else {
            pointTipText.setVisibility(GONE);
        }

        // 仓库
        bindStock(bean);

        // removeAllViews is required because rows are reused. Without it, icons from the previous
        // quote would accumulate.
        List<CECServiceLabel> policyList = bean.getAfterSalePolicys();
        serviceLabelContainer.removeAllViews();
        if (policyList == null || policyList.isEmpty()) {
            serviceLabelContainer.setVisibility(GONE);
        } else {
            serviceLabelContainer.setVisibility(VISIBLE);
            for (int i = 0; i < policyList.size(); ++i) {
                CECServiceLabel serviceLabel = policyList.get(i);
                if (serviceLabel.isShow()) {
                    // Labels whose isShow() is false are skipped. A LongAssurePolicy key gets the
                    // long layout, isAssurePolicy labels get the assure layout, and all others
                    // become a 14dp image.
                    if ("LongAssurePolicy".equals(serviceLabel.getKey())) {
                        View container = inflater.inflate(R.layout.item_long_assure_policy, null);
                        CECImageUrlView policyIcon = container.findViewById(R.id.cecimage_icon_policy);
                        serviceLabelContainer.addView(container);
                        policyIcon.setImageUrl(serviceLabel.getIconUri());
                        AppCompatTextView policyText = container.findViewById(R.id.textview_policy);
                        // String.format with "%s" renders a null content as the text "null".
                        policyText.setText(String.format("%s", serviceLabel.getContent()));
                    } else if (serviceLabel.isAssurePolicy()) {
                        // 订保
                        View container = inflater.inflate(R.layout.item_assure_policy, null);
                        CECImageUrlView policyIcon = container.findViewById(R.id.cecimage_icon_policy);
                        serviceLabelContainer.addView(container);
                        policyIcon.setImageUrl(serviceLabel.getIconUri());
                        AppCompatTextView policyText = container.findViewById(R.id.textview_policy);
                        policyText.setText(String.format("%s", serviceLabel.getContent()));
                    } else {
                        // 权益
                        CECImageUrlView iconImage = (CECImageUrlView) inflater.inflate(R.layout.item_service_icon, null);
                        // This local iconImage shadows the iconImage field. The field is the row's
                        // product icon and is bound later from bean.getIconUri().
                        int w = (int) DensityUtil.dpToPx(context, 14);
                        int h = (int) DensityUtil.dpToPx(context, 14);
                        iconImage.setLayoutParams(new FlexboxLayout.LayoutParams(w, h));
                        serviceLabelContainer.addView(iconImage);
                        iconImage.setImageUrl(serviceLabel.getIconUri());
                    }
                }
            }
            // The 12dp top padding is applied whenever the list is non-empty, even if every
            // label's isShow() is false and the container ends up empty.
            serviceLabelContainer.setPadding(0, (int) DensityUtil.dpToPx(context, 12), 0, 0);
        }

        // The online flag only selects which of the two store drawables storeIcon shows.
        storeNameText.setText(bean.getStoreName());
        if (bean.isOnline()) {
            // 线上商家
            storeIcon.setImageResource(R.drawable.ic_store_online);
        } else {
            // 线下商家
            storeIcon.setImageResource(R.drawable.ic_store_offline);
        }

        // compact is not changed after construction in this class, so these one-way changes never
        // need undoing for this holder.
        if (compact) {
            storeIcon.setVisibility(GONE);
            storeNameText.setPadding(0, 0, (int) DensityUtil.dpToPx(context, 10), 0);
        }

        if (bean.isBoschSupplier()) {
            boschIcon.setVisibility(VISIBLE);
        } else {
            boschIcon.setVisibility(GONE);
        }

        // The stock layout's params are changed in place: the bottom constraint is unset, and end
        // and baseline are tied to view_spacer with a 5dp start margin.
        if (compact) {
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) stockLayout.getLayoutParams());
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            params.endToEnd = params.baselineToBaseline = R.id.view_spacer;
            params.setMarginStart((int) DensityUtil.dpToPx(context, 5));

            boschIcon.setVisibility(GONE);
            logisticsLayout.setVisibility(GONE);
        }

        // Collects the 4S guarantee text and the next-weekday text, joined by "/". Example: both
        // present gives "<guarantee>/<desc>".
        StringBuilder labelText = new StringBuilder();
        if (bean.is4SGuarantee()) {
            labelText.append(context.getString(R.string.guarantee_4s));
        }

        // Hidden up front so that only the cut-off branch below can show it.
        cutOffText.setVisibility(GONE);
        // A next-weekday description shown on a non-weekday takes the place of the cut-off times.
        // Otherwise the cut-off times are shown when present and the row is not compact.
        if (!StringUtils3.isBlank(bean.getNextWeekdayDesc()) && !bean.getTodayIsWeekday()) {
            if (labelText.length() != 0) {
                labelText.append("/");
            }
            labelText.append(bean.getNextWeekdayDesc());
        } else {
            // 商家截单时间
            if (!StringUtils3.isEmpty(bean.getCutOffTimes()) && !compact) {
                cutOffText.setVisibility(VISIBLE);
                // Each time is followed by a space, and setLength drops the last one. Example:
                // times "A" and "B" give "商家截单时间：A B". The isEmpty check above guarantees there is
                // a trailing space to trim.
                StringBuilder sb = new StringBuilder("商家截单时间：");
                for (String s : bean.getCutOffTimes()) {
                    sb.append(s).append(" ");
                }
                sb.setLength(sb.length() - 1);
                cutOffText.setText(sb.toString());
                bindCutOffClick();
            } else {
                cutOffText.setVisibility(GONE);
            }
        }

        // The collected labels appear only in non-compact rows, and only when at least one was
        // added.
        if (labelText.length() > 0 && !compact) {
            serviceLabelText.setVisibility(VISIBLE);
            serviceLabelText.setText(labelText.toString());
        } else {
            serviceLabelText.setVisibility(GONE);
        }

        // The remark group shows or hides the remark text and the views grouped with it together.
        String remark = bean.getRemark();
        if (StringUtils3.isBlank(remark)) {
            remarkGroup.setVisibility(GONE);
        } else {
            remarkGroup.setVisibility(VISIBLE);
            remarkText.setText(remark);
        }

        // In readOnly rows this returns without setting a listener.
        bindRemarkClick(bean.getInquiryId(), bean.isSimple());

        // The field iconImage, not the local shadow from the label loop, is bound here.
        if (TextUtils.isEmpty(bean.getIconUri()) || compact) {
            iconImage.setVisibility(GONE);
        } else {
            iconImage.setVisibility(VISIBLE);
            iconImage.setImageUrl(bean.getIconUri());
        }

        // extraLabel is hidden in every bind.
        extraLabel.setVisibility(View.GONE);

        // 选中状态
        checkBox.setChecked(bean_.isSelected());

        // 配套件
        bindAssortClick(bean.getOriginalAssortDes());

        // 博世积分tip
        bindPointTipClick(bean.getBoschPointTip());

        // 售后政策
        bindServiceLabelClick(policyList);

        // 套装浮窗
        bindProductSetClick(bean);

        // 聊天
        bindChatClick(bean);

        // 已取消的
        if ("ABATE".equals(bean.getInquiryStatusId())) {
            // Cancelled (ABATE) quotes: the text views take the inherited accentColor, the
            // checkbox becomes INVISIBLE and the recommend label gets its disabled background.
            brandNameText.setTextColor(accentColor);
            partsNumText.setTextColor(accentColor);
            checkBox.setVisibility(View.INVISIBLE);
            priceText.setTextColor(accentColor);
            originalPriceText.setTextColor(accentColor);
            recommendLabel.setBackgroundResource(R.drawable.bg_recommend_label_disabled);
            boxFeeText.setTextColor(accentColor);
            // Setting the text again as a plain String removes the colour span that bindStock
            // added.
            stockText.setText(stockText.getText().toString());
            boxFeeText.setTextColor(accentColor);
            storeNameText.setTextColor(accentColor);
            remarkText.setTextColor(accentColor);
            discountTagText.setTextColor(accentColor);
        } else {
            // Every recorded view gets its original colours back, including the brand views
            // re-recorded when the container was rebuilt.
            for (Map.Entry<AppCompatTextView, ColorStateList> entry : defaultTextColors.entrySet()) {
                entry.getKey().setTextColor(entry.getValue());
            }
            checkBox.setVisibility(defaultCheckBoxVisibility);
            recommendLabel.setBackground(defaultRecommendBackground);
        }

        // The cast requires the parent to supply MarginLayoutParams. The changed params are
        // assigned again with setLayoutParams after the branches below, so the new margin takes
        // effect.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Compact rows have no start margin, only bottom padding, the compact background and a
        // bare divider.
        if (compact) {
            lp.setMarginStart(0);
            itemView.setPadding(0, 0, 0, spacing);
            itemView.setBackgroundResource(R.drawable.bg_quote_compact);
            dividerView.setBackground(null);
            dividerView.setPadding(0, 0, 0, 0);
        } else if (bean.isMultipleOeResult()) {
            lp.setMarginStart(smallSpacing);

            itemView.setPadding(spacing, 0, spacing, spacing);
            dividerView.setBackgroundResource(R.drawable.bg_quote_divider);
            dividerView.setPadding(0, 0, 0, spacing);

            if (bean.isLast()) {
                itemView.setBackgroundResource(R.drawable.bg_quote_multiple_last);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }
        } else {
            lp.setMarginStart(0);

            dividerView.setBackgroundResource(R.drawable.bg_quote_divider);
            dividerView.setPadding(0, 0, 0, spacing);

            // First and last decide the row's shape. The first row gets top padding, and the last
            // row gets the last-row background. A lone row that is both gets 8dp padding on all
            // sides plus the last-row background.
            if (bean_.isFirst() && bean_.isLast()) {
                itemView.setPadding(spacing, spacing, spacing, spacing);
                itemView.setBackgroundResource(R.drawable.bg_quote_last);
            } else if (bean_.isFirst()) {
                itemView.setPadding(spacing, spacing, spacing, spacing);
                itemView.setBackgroundColor(Color.WHITE);
            } else if (bean_.isLast()) {
                itemView.setPadding(spacing, 0, spacing, spacing);
                itemView.setBackgroundResource(R.drawable.bg_quote_last);
            } else {
                itemView.setPadding(spacing, 0, spacing, spacing);
                itemView.setBackgroundColor(Color.WHITE);
            }
        }
        // Assigns the changed margin params back to the row.
        itemView.setLayoutParams(lp);

        // Cancelled quotes stop here. Promotion, detail link, logistics, checkbox description and
        // the readOnly changes are not applied to them.
        if ("ABATE".equals(bean.getInquiryStatusId())) {
            promotionText2.setVisibility(GONE);
            return;
        }

        // In the share screen the same later steps are skipped, after hiding the promotion line.
        if (context instanceof CECInquiryQuoteResultShareActivity) {
            promotionText2.setVisibility(GONE);
            return;
        }

        // Promotion binding runs only for rows that passed the two checks above.
        bindPromotion(bean, promotionText2);

        // 跳转详情
        if (bean_.isHasDetail() && context instanceof CECQuotationResultTabActivity) {
            // The detail link is offered only when the bean has detail and the row is hosted in
            // CECQuotationResultTabActivity.
            detailContainer.setVisibility(View.VISIBLE);
            detailContainer.setOnClickListener(new ViewClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The amount is tax-inclusive or tax-exclusive by the same invoice flag
                    // bindPrice used.
                    String amount;
                    if (bean.isOpenInvoice()) {
                        //含税价
                        amount = bean.getPrice();
                    } else {
                        // 无税价
                        amount = bean.getBtPrice();
                    }

                    // Joins the names of non-null labels with non-empty names, each followed by a
                    // space. Example: names "A" and "B" give "A B ", with the trailing space kept.
                    // An empty list leaves "".
                    String service = "";
                    if (StringUtils3.isNotEmpty(policyList)) {
                        StringBuilder sb = new StringBuilder();
                        for (CECServiceLabel label : policyList) {
                            if (label != null && !TextUtils.isEmpty(label.getName())) {
                                sb.append(label.getName()).append(" ");
                            }
                        }
                        service = sb.toString();
                    }

                    InquiryNavigator.openQuoteProductDetail(bean.getPartType(), bean.getBrandId(),
                            bean.getPartsNum(), amount, bean.getPartsName(), service);
                }
            });
        } else {
            detailContainer.setVisibility(View.GONE);
        }

        // 物流时效
        WholionLogisticsEtaV2 etaV2 = bean.getWholionLogisticsEtaV2DTO();
        // The logistics row appears only when a non-blank default ETA exists.
        if (null != etaV2 && StringUtils3.isNotBlank(etaV2.getDefaultEta())) {
            logisticsLayout.setVisibility(View.VISIBLE);
            logisticsText.setVisibility(View.VISIBLE);
            logisticsText.setText(etaV2.getDefaultEta());
            // 是否有物流时效多个
            if (null != etaV2.getEtaLabels() && etaV2.getEtaLabels().size() > 0) {
                // The left icon and right arrow are added only when extra ETA labels exist.
                // setCompoundDrawablesWithIntrinsicBounds sets the bounds itself.
                Drawable left = ResourcesCompat.getDrawable(logisticsText.getContext().getResources(), R.drawable.ic_logistics, null);
                Drawable right = ResourcesCompat.getDrawable(logisticsText.getContext().getResources(), R.drawable.ic_arrow_more, null);
                logisticsText.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
            }
            logisticsHintText.setVisibility(View.GONE);
            bindLogisticsClick(etaV2);
        } else {
            // Passing null clears any logistics listener left from the previous quote.
            bindLogisticsClick(null);
            logisticsText.setVisibility(View.GONE);
            logisticsLayout.setVisibility(View.GONE);
        }

        // The adapter position is appended to the description. Example: position 3 gives the
        // description text followed by "3".
        checkBox.setContentDescription(context.getString(R.string.checkbox_description) + position);

        // This runs after bindStock, so it overrides the selector arrow and listener bindStock may
        // have set. It also swaps the checkbox's right drawable.
        if(readOnly) {
            // 隐藏操作
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawableById(R.drawable.ic_read_only_check), null);
            storeIcon.setVisibility(View.GONE);
            stockText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            stockText.setOnClickListener(null);
        }
    }

    /**
     * Builds the coupon list from the promotions. With no coupons the text is hidden and no
     * listener is set in this call. Otherwise it picks a coupon, stores its position and id, shows
     * its description and wires the popup.
     */
    public final void bindPromotion(QuoteResults bean, AppCompatTextView promotionTextView) {
        if (null == bean) {
            return;
        }

        List promotions = bean.getPromotions();
        List<PromotionDetail.PromotionDiscount> coupons = CouponCalculator.collectCoupons(promotions);
        if (StringUtils3.isEmpty(coupons)) {
            promotionTextView.setVisibility(GONE);
            return;
        }

        // The arrow is set before checking whether the description exists.
        bindPromotionIcon(promotionTextView);

        // A result of -1 falls back to the first coupon. The earlier non-empty check guarantees
        // index 0 exists.
        int index = CouponCalculator.binarySearchCoupon(coupons, bean.isOpenInvoice());
        if (index == -1) {
            index = 0;
        }
        // These are holder fields, so the click handler reads whatever the latest bind stored.
        this.promotionId = coupons.get(index).getPosition();
        this.promotionText = coupons.get(index).getId();

        if (coupons.get(index) != null && !TextUtils.isEmpty(coupons.get(index).getPromotionDesc())) {
            promotionTextView.setVisibility(VISIBLE);
            promotionTextView.setText(coupons.get(index).getPromotionDesc());
        } else {
            promotionTextView.setVisibility(GONE);
        }

        // The popup receives the full promotions list, not just the collected coupons.
        promotionTextView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (StringUtils3.isNotEmpty(promotions)) {
                    QuotationPopups.showCouponWindow(context, promotionTextView, promotions, promotionId, promotionText);
                }
            }
        });
    }

    /**
     * setCompoundDrawables needs explicit bounds, so they are set to the drawable's intrinsic size
     * before it is attached on the right.
     */
    public final void bindPromotionIcon(AppCompatTextView footerPomoText) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_more);
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            footerPomoText.setCompoundDrawables(null, null, drawable, null);
            footerPomoText.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(R.dimen.drawable_padding));
        }
    }

    /**
     * readOnly rows return before any listener is set. Otherwise a tap opens the inquiry detail
     * for this inquiry id and simple flag.
     */
    public final void bindRemarkClick(final String inquiryId, final boolean isSimple) {
        if(readOnly) {
            return;
        }
        remarkText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                InquiryNavigator.openInquiryDetail(inquiryId, isSimple);
            }
        });
    }

    /**
     * The price is formatted with a "¥" prefix and passed through maskPrice.
     */
    public final void bindPrice(String quotePrice, String sellerPrice, String packageFee) {
        priceText.setText(maskPrice(String.format("%s%s", "¥", NumberUtils.formatPriceString(quotePrice))));

        // The struck-through seller price shows only when it exceeds the quote price and the row
        // is not compact. Example: quote "80" and seller "100" give a difference of 20, which is
        // greater than 0, so "减" and "¥100" are shown.
        if (NumberUtils.parseDouble(sellerPrice) - NumberUtils.parseDouble(quotePrice) > 0 && !compact) {
            discountLabel.setText("减");
            // The strike-through flag is OR-ed into the existing paint flags, so other flags on
            // the paint are kept.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText(String.format("%s%s", "¥", NumberUtils.formatPriceString(sellerPrice)));
            discountLabel.setVisibility(VISIBLE);
            originalPriceText.setVisibility(VISIBLE);
        } else {
            discountLabel.setVisibility(GONE);
            originalPriceText.setVisibility(GONE);
        }

        // A box fee that parses to exactly 0 hides the fee line.
        if ((double) 0 == NumberUtils.parseDouble(packageFee)) {
            boxFeeText.setVisibility(GONE);
        } else {
            boxFeeText.setVisibility(VISIBLE);
            boxFeeText.setText(String.format("含钉箱费：%s%s", "¥", NumberUtils.formatPriceString(packageFee)));
        }
    }

    /**
     * When UserSession.isGarageSa() returns true, the whole string, currency sign included,
     * becomes "***".
     */
    public final String maskPrice(String price) {
        if (UserSession.isGarageSa()) {
            return "***";
        }

        return price;
    }

    /**
     * Both quality labels are hidden first. A null quality id returns before brandNameText is set.
     * The three original-part cases read "原厂" and add ":" plus the brand name when the inquiry
     * brand id differs from the brand id, which needs a non-null getInquiryBrandId().
     */
    public final void bindBrand(final QuoteResults bean) {
        String inqBrandId = bean.getInquiryBrandId();
        String brandId = bean.getBrandId();
        String partsBrandQualityId = bean.getPartsBrandQualityId();
        StringBuilder sb = new StringBuilder();
        foreignBrandText.setVisibility(GONE);
        nationalStandardText.setVisibility(GONE);
        if (partsBrandQualityId == null) {
            return;
        }
        switch (partsBrandQualityId) {
            case "ORIGINAL_CURRENCY":
                // Example: inquiry brand "10", brand "20" and name "X" give "原厂:X". Equal ids give
                // "原厂".
                sb.append("原厂");
                if (!inqBrandId.equals(brandId)) {
                    sb.append(":").append(bean.getBrandName());
                }
                brandNameText.setText(sb.toString());
                nationalStandardText.setText("(非国内4s)");
                nationalStandardText.setVisibility(VISIBLE);
                break;
            case "ORIGINAL_INLAND_4S":
                sb.append("原厂");
                if (!inqBrandId.equals(brandId)) {
                    sb.append(":").append(bean.getBrandName());
                }
                brandNameText.setText(sb.toString());
                nationalStandardText.setText("(国内4s)");
                nationalStandardText.setVisibility(VISIBLE);
                break;
            case "INTERNAL_BRAND":
                brandNameText.setText(bean.getBrandName());
                foreignBrandText.setText(R.string.internal_brand);
                foreignBrandText.setVisibility(VISIBLE);
                foreignBrandText.setVisibility(GONE);
                break;
            case "EXTERNAL_BRAND":
                brandNameText.setText(bean.getBrandName());
                foreignBrandText.setText("国际品牌");
                foreignBrandText.setVisibility(VISIBLE);
                foreignBrandText.setVisibility(GONE);
                break;
            case "ORIGINAL_BRAND":
                sb.append("原厂");
                if (!inqBrandId.equals(brandId)) {
                    sb.append(":").append(bean.getBrandName());
                }
                brandNameText.setText(sb.toString());
                break;
            // Any other quality id shows the bean's combined quality-and-brand text.
            default:
                brandNameText.setText(bean.getPartsBrandQualityAndBrandName());
                break;
        }
    }

    /**
     * The tap adds the quote id, the quoted user and the store to the bean's custom params, plus
     * the company id when the supplier company id is not blank. It then opens chat with the
     * params' string form.
     */
    public final void bindChatClick(final QuoteResults bean) {
        storeIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                RequestParams p = bean.getQuotaCustomParams();
                p.put("quoteId", bean.getQuoteId());
                p.put("toUserId", bean.getQuotedUserId());
                p.put("storeId", bean.getStoreId());
                if (!StringUtils3.isBlank(bean.getSupplierCompanyId())) {
                    p.put("companyId", bean.getSupplierCompanyId());
                }
                InquiryNavigator.openChat(p.toString());
            }
        });
    }

    /**
     * The tap asks the listener, with code 2, for product-set data. Only a CECProductSetsBean
     * result opens the suit popup with its first set, and other results are ignored. The inner
     * bean variable shadows the quote bean.
     */
    public final void bindProductSetClick(final QuoteResults bean) {
        productSetArea.setOnClickListener(new ViewClickListener() {
            private void showProductSetWindow(Object obj) {
                if (obj instanceof CECProductSetsBean) {
                    CECProductSetsBean bean = (CECProductSetsBean) obj;
                    QuotationPopups.showSuitWindow(context, productSetArea, productSetTag,
                            bean.getProductsSets().get(0));
                }
            }

            @Override
            public void onSingleClick(View v) {
                if (null != listener) {
                    listener.updateQuotationWithCallback(2, bean, object -> showProductSetWindow(object));
                }
            }
        });
    }

    /**
     * Shows the point tip text captured at bind time in a message dialog.
     */
    public final void bindPointTipClick(String boschPointTip) {
        pointTipText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                QuotationPopups.showMessageDialog(context, "博世易加网积分", boschPointTip);
            }
        });
    }

    /**
     * Set only when cut-off times are shown. The tap shows the fixed cut-off notice in a narrow
     * popup anchored at cutOffText.
     */
    public final void bindCutOffClick() {
        cutOffText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                QuotationPopups.showNarrowTextPopup(context, cutOffText,
                        "超过截单时间商家有可能不审单或不发货。建议与商家提前沟通采购方案，提升采购效率。");
            }
        });
    }

    /**
     * Shows the original-assortment description captured at bind time.
     */
    public final void bindAssortClick(String assortDes) {
        assortText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                QuotationPopups.showMessageDialog(context, "原厂配套件说明", assortDes);
            }
        });
    }

    /**
     * A tap on the after-sale container only reports the label list to the tracker, with empty
     * strings and null. No popup is opened.
     */
    public final void bindServiceLabelClick(final List<CECServiceLabel> serviceLabels) {
        serviceLabelContainer.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                AfterSaleTracker.Reporter.reportAfterSalePolicy(serviceLabels, "", "", null);
            }
        });
    }

    /**
     * Shows the original OE number and the replacing part number on two lines. Example:
     * "原编号：A\n替换为：B".
     */
    public final void bindReplacementClick(final QuoteResults bean) {
        replacementLabel.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                String replace = "原编号：" + bean.getOriginOeNumber() + "\n" + "替换为：" + bean.getPartsNum();
                QuotationPopups.showIconTipPopup(context, replacementLabel, replace);
            }
        });
    }
}
