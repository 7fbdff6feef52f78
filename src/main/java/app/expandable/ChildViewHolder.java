/*
 * Binds one supplier row of an expandable quotation list. bind(SupplierInfo, group, child) fills
 * the name with inline tag icons, the selection box, a price or count summary, the coupon line, a
 * delivery note, an icon loaded through Fresco, and the whole-order label with its click handler.
 * The price summary takes one of two paths, chosen by the RefreshMode given at construction, and
 * both build count text whose digits setColoredSpans recolors. Coupon binding stores the chosen
 * discount's position and id in stockCount and quoteCode, which the coupon click handler reads
 * later. A holder is reused across rows, so each bind overwrites view state and cancels the
 * name-shortening task posted by the previous bind.
 */
package app.expandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.platform.exposure.view.ExposureLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import listener.ViewClickListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import app.exposure.CustomerExposure;
import inquiry.tracking.QuotationExposureTracker;
import inquiry.tracking.SensorsInquiryTracker;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.log.Logger;
import com.facebook.imagepipeline.image.ImageInfo;
import app.inquiry.nav.QuotationPopups;
import app.promotion.PromotionDetail;
import app.quotation.CouponCalculator;
import app.quotation.ToastHelper;
import resources.R;
import inquiry.supplier.model.SupplierInfo;
import tab.RefreshMode;
import app.tracking.ExposureTracker;

public class ChildViewHolder {
    public ExposureLayout exposureLayout;
    public AppCompatTextView nameView;
    public ImageView checkBox;
    public CECImageUrlView imageView;
    public AppCompatTextView couponView;
    public AppCompatTextView priceView;
    public AppCompatTextView tagView;
    public AppCompatTextView stockView;
    /**
     * Passed to ToastHelper.showNotice when the stock label is clicked; a true result from that
     * call ends the click handling.
     */
    public boolean detailed;
    public Context context;
    /**
     * Fixed at construction. TAB_REPLACEMENT selects bindTabReplacement for the price line and the
     * "partsFilter" source name in tracking; any other value selects bindSupplier and
     * "supplierFilter".
     */
    public RefreshMode mode;
    /**
     * Position of the discount last chosen by bindCoupons, handed to the coupon window on click.
     */
    public int stockCount = 0;
    /**
     * Id of the discount last chosen by bindCoupons; it stays empty until a bind finds a discount.
     */
    public String quoteCode = "";
    /**
     * Set only through setTabOffset. bindTabReplacement compares it with the quote-need count, and
     * a value of 0 turns off both its no-stock and no-offer results.
     */
    public int tabOffset;
    /**
     * Last task posted to nameView by bind, kept so the next bind can remove it before it runs
     * against new data.
     */
    private Runnable nameEllipsisRunnable;

    /**
     * Looks up every child view once; later methods call these references directly, so the ids
     * must exist in the inflated layout.
     */
    public ChildViewHolder(Context context, View view, RefreshMode mode, boolean detailed) {
        this.context = context;
        this.detailed = detailed;
        this.mode = mode;
        this.nameView = view.findViewById(R.id.custom_text_view_child_item_name);
        this.checkBox = view.findViewById(R.id.image_view_child_item_select);
        this.imageView = view.findViewById(R.id.top_deliver_icon_image_view);
        this.couponView = view.findViewById(R.id.quote_coupon_tv);
        this.priceView = view.findViewById(R.id.quotation_each_supplier_item_priceTotal);
        this.tagView = view.findViewById(R.id.tv_delivery_desc);
        this.stockView = view.findViewById(R.id.custom_text_view_child_stock);
        this.exposureLayout = view.findViewById(R.id.view_customer_exposure);
    }


    /**
     * Returns without touching any view when info or context is null, so the row keeps whatever it
     * last showed. group and child are adapter positions: child is appended to the content
     * descriptions, and group goes into the whole-distribute click payload.
     */
    public void bind(SupplierInfo info, int group, int child) {
        if (info == null || context == null) return;
        if (info.isEnable()) {
            checkBox.setEnabled(true);
            // Selection is mirrored only for enabled rows; a disabled row keeps the selected state
            // from its previous bind.
            checkBox.setSelected(info.isSelected());
        } else {
            checkBox.setEnabled(false);
        }
        if (!info.isEnable()) {
            nameView.setTextColor(ResourceUtils.getColorById(R.color.text_disabled));
        } else {
            nameView.setTextColor(ResourceUtils.getColorById(R.color.text_highlight));
        }
        String name = info.getDisplayName();
        // The first pass sets the full name plus tags. The text must be laid out before its
        // ellipsis can be measured, so the check runs in the task posted below.
        appendTags(name, info.isBuy(), info.isAppointSupplier(), nameView);
        // A recycled view may still hold the previous bind's task, which captured another
        // SupplierInfo; removing it keeps that older name from overwriting this one.
        nameView.removeCallbacks(nameEllipsisRunnable);
        nameEllipsisRunnable = new Runnable() {
            @Override
            public void run() {
                Layout layout = nameView.getLayout();
                if (layout == null) return;
                int lines = nameView.getLineCount();
                // The ellipsis is read from the last displayed line only.
                int ellipsisCount = layout.getEllipsisCount(lines - 1);

                layout.getEllipsizedWidth();
                // Shorten an ellipsized name so that the tag icons stay visible.
                if (ellipsisCount > 0) {
                    if (info.isBuy() || info.isAppointSupplier()) {
                        int lastVisibleChars = countVisibleChars(nameView);
                        // Keeps 2n-5 characters of the display name, where n is the first line's
                        // character count, then adds "..." and reapplies the tags. For n = 10 that
                        // keeps 15 characters, leaving room for the icons the ellipsis had cut
                        // off.
                        String substring = info.getDisplayName().substring(0, 2 * lastVisibleChars - 5) + "...";
                        appendTags(substring, info.isBuy(), info.isAppointSupplier(), nameView);
                    }
                }
            }
        };
        // post runs the task after the pending layout pass, when getLayout() is normally set; if
        // it is still null, the task does nothing.
        nameView.post(nameEllipsisRunnable);

        checkBox.setContentDescription(context.getString(R.string.child_item_select_description) + child);

        nameView.setContentDescription(context.getString(R.string.child_item_name_description) + child);

        if (mode == RefreshMode.TAB_REPLACEMENT) {
            bindTabReplacement(info, priceView);
        } else {
            bindSupplier(info, priceView);
        }
        bindCoupons(info.getPromotionBeans(), info.isOpenInvoice(), info.getStatusId());
        // The delivery note shows only when isTodayWeekday() is false and a next-weekday text
        // exists; otherwise it is hidden, so a recycled row drops an old note.
        if (!info.isTodayWeekday() && !TextUtils.isEmpty(info.getNextWeekdayDesc())) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(info.getNextWeekdayDesc());
        } else {
            tagView.setVisibility(View.GONE);
        }

        loadImage(info);
        bindActions(info, exposureLayout, stockView, group, child);
    }

    /**
     * Returns the number of characters on the first laid-out line, using Layout.getLineEnd(0). It
     * needs nameView to have a layout, which the posted task in bind checks before calling it.
     */
    public final int countVisibleChars(AppCompatTextView nameView) {
        Layout layout = nameView.getLayout();
        int lineEnd = layout.getLineEnd(0);
        CharSequence text = nameView.getText();
        String firstLine = text.toString().substring(0, lineEnd);
        int length = firstLine == null ? 0 : firstLine.length();
        return length;
    }

    /**
     * Hides the icon when the supplier has no icon URI. Otherwise it shows the icon and hands the
     * URI to a Fresco controller, whose listener sizes the view once the final image arrives.
     */
    public final void loadImage(SupplierInfo supplierInfo) {
        if (TextUtils.isEmpty(supplierInfo.getIconUri())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    if (imageInfo == null) {
                        return;
                    }
                    // Inside a LinearLayout the icon gets a fixed 13dp height and a width that
                    // keeps the image's aspect ratio; multiplying before dividing keeps integer
                    // precision. At 3x density the height is 39 px, so a 120x40 image gets width
                    // 39*120/40 = 117 px.
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        int height = (int) DensityUtil.dpToPx(context, 13f);
                        int width = height * imageInfo.getWidth() / imageInfo.getHeight();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        // Any other parent gets the image's own pixel size.
                        layoutParams.width = imageInfo.getWidth();
                        layoutParams.height = imageInfo.getHeight();
                        imageView.setLayoutParams(layoutParams);
                    }
                }

                // Failures and intermediate images leave the view at its current size.
                @Override
                public void onFailure(String id, @Nullable Throwable throwable) {

                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {


                }

            };
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(supplierInfo.getIconUri())
                    .build();
            imageView.setController(controller);
        }
    }

    /**
     * Shows the fixed no-offer text in its own color. Callers hide priceView first, so this call
     * is what makes it visible again.
     */
    public final void showNoOffer(AppCompatTextView priceView) {
        priceView.setVisibility(View.VISIBLE);
        priceView.setTextColor(ResourceUtils.getColorById(R.color.quote_no_offer_text));
        priceView.setText(ResourceUtils.getStringById(R.string.quote_no_offer));
    }

    /**
     * Same as showNoOffer, but with the no-stock text and color.
     */
    public final void showNoStock(AppCompatTextView priceView) {
        priceView.setVisibility(View.VISIBLE);
        priceView.setTextColor(ResourceUtils.getColorById(R.color.quote_no_stock_text));
        priceView.setText(ResourceUtils.getStringById(R.string.quote_no_stock));
    }

    /**
     * Maps the whole-order quotation status to the label in stockView and the visibility of
     * exposureLayout, then installs a click handler. Only ENABLE_WHOLE_DISTRIBUTE reports an
     * exposure event, and only when the status id is set. DISABLE_WHOLE_DISTRIBUTE, an unknown or
     * empty status, and WHOLE_DISTRIBUTED without UNQUOTE or QUOTE all hide the layout.
     */
    public final void bindActions(SupplierInfo info, ExposureLayout exposureLayout, AppCompatTextView stockView, int group, int child) {
        if (!TextUtils.isEmpty(info.getWholeOrderQuotationStatus())) {
            if (info.getWholeOrderQuotationStatus().equals("DISABLE_WHOLE_DISTRIBUTE")) {
                exposureLayout.setVisibility(View.GONE);
            } else if (info.getWholeOrderQuotationStatus().equals("ENABLE_WHOLE_DISTRIBUTE")) {
                exposureLayout.setVisibility(View.VISIBLE);
                stockView.setText(R.string.whole_distribute_enable);
                stockView.setBackgroundResource(R.drawable.bg_whole_distribute);
                if (!TextUtils.isEmpty(info.getStatusId())) {
                    CustomerExposure exposure = QuotationExposureTracker.INSTANCE.buildFilterExposureEvent(
                            info.getStoreId(),
                            mode == RefreshMode.TAB_REPLACEMENT ? "partsFilter" : "supplierFilter",
                            context
                    );
                    // Wraps the event as the source parameters that the exposure layout's
                    // reporting call takes.
                    ArrayMap<String, Object> exposureParam = ExposureTracker.INSTANCE.buildSourceParams(exposure);
                    exposureLayout.reportExposureMap(exposureParam, true);
                }
            } else if (info.getWholeOrderQuotationStatus().equals("WHOLE_DISTRIBUTED")) {

                if (!TextUtils.isEmpty(info.getQuoteStatusId())) {
                    if (info.getQuoteStatusId().equals("UNQUOTE")) {
                        exposureLayout.setVisibility(View.VISIBLE);
                        stockView.setText(R.string.whole_distributed_unquote);
                        stockView.setBackgroundResource(R.color.whole_distributed_background);
                    } else if (info.getQuoteStatusId().equals("QUOTE")) {
                        exposureLayout.setVisibility(View.VISIBLE);
                        stockView.setText(R.string.whole_distributed_quote);
                        stockView.setBackgroundResource(R.color.whole_distributed_background);
                    } else {
                        exposureLayout.setVisibility(View.GONE);
                    }
                } else {
                    exposureLayout.setVisibility(View.GONE);
                }
            } else {
                exposureLayout.setVisibility(View.GONE);
            }
        } else {
            exposureLayout.setVisibility(View.GONE);
        }


        // The handler is set for every status but acts only for ENABLE_WHOLE_DISTRIBUTE. It reads
        // the info and group captured by this bind, and each bind replaces it.
        stockView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (ToastHelper.INSTANCE.showNotice(context, detailed)) return;
                if (!TextUtils.isEmpty(info.getWholeOrderQuotationStatus()) && info.getWholeOrderQuotationStatus().equals("ENABLE_WHOLE_DISTRIBUTE")) {
                    Map<String, String> supplierOption = new HashMap<>();
                    // childIndex is always "-1", so the request names the group and store rather
                    // than one child.
                    supplierOption.put("childIndex", "-1");
                    supplierOption.put("groupIndex", String.valueOf(group));
                    supplierOption.put("storeId", info.getStoreId());
                    supplierOption.put("type", "INQUIRY_REPORT_ORDER_FILTER");
                    // Queues the request as a TaggedMap named showReportOrderConfirmDialog in
                    // ObjectCacheUtil rather than opening a dialog from this holder.
                    ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("showReportOrderConfirmDialog", supplierOption));
                    SensorsInquiryTracker.INSTANCE.trackWholeQuoteClick(mode == RefreshMode.TAB_REPLACEMENT ? "partsFilter" : "supplierFilter");
                }
            }
        });
    }

    /**
     * Shows textView in the secondary color and recolors two ranges with the highlight color: the
     * first count, taken to start at index 2, and the last count at the end of the text. firstSpan
     * and lastSpan are the count values, used only to tell one digit from two. With firstSpan 12
     * the first range is [2, 4); with lastSpan 5 the last range is the final character. When
     * lastSpan is 0, nothing was appended for it, so the last range falls on the final digit of
     * the first count.
     */
    public final void setColoredSpans(SpannableStringBuilder spannable, TextView textView, int firstSpan, int lastSpan) {
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(ResourceUtils.getColorById(R.color.text_secondary));
        spannable.setSpan(
                new ForegroundColorSpan(ResourceUtils.getColorById(R.color.text_highlight)),
                2,
                firstSpan > 9 ? 4 : 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        // Taken after the first span is added. setSpan does not change the text, so this is the
        // length of the full built string.
        int length = spannable.length();
        spannable.setSpan(
                new ForegroundColorSpan(
                        ResourceUtils.getColorById(R.color.text_highlight)), lastSpan > 9 ? length - 2 : length - 1,
                length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );

        textView.setText(spannable);
    }

    /**
     * An ABATE status blanks the coupon text only. No promotions, or promotions that yield no
     * discounts, show a fixed no-discount text in the disabled color and drop any arrow icon and
     * click handler left from an earlier bind.
     */
    public final void bindCoupons(final List<PromotionDetail> coupons, boolean openInvoice, String statusId) {
        if ("ABATE".equals(statusId)) {
            couponView.setText("");
        } else if (CollectionUtils.isEmpty(coupons)) {
            couponView.setText("无可用优惠");
            couponView.setTextColor(ResourceUtils.getColorById(R.color.text_disabled));
            couponView.setCompoundDrawables(null, null, null, null);
            couponView.setOnClickListener(null);
        } else {
            // CouponCalculator turns the promotions into a flat discount list. The index chosen
            // from it decides the text shown and the values passed to the coupon window.
            final List<PromotionDetail.PromotionDiscount> discounts = CouponCalculator.collectCoupons(coupons);
            if (CollectionUtils.isEmpty(discounts)) {
                couponView.setText("无可用优惠");
                couponView.setTextColor(ResourceUtils.getColorById(R.color.text_disabled));
                couponView.setCompoundDrawables(null, null, null, null);
                couponView.setOnClickListener(null);
            } else {
                couponView.setTextColor(ResourceUtils.getColorById(R.color.coupon_available));
                addDiscountIcon(couponView);
                // A result of -1 means no match for the invoice setting, and the first discount is
                // shown instead.
                int position = CouponCalculator.binarySearchCoupon(discounts, openInvoice);
                if (position == -1) {
                    position = 0;
                }
                // Stored in fields rather than locals, so the click handler reads the values from
                // the latest bind on this holder.
                stockCount = discounts.get(position).getPosition();
                quoteCode = discounts.get(position).getId();
                if (discounts.get(position) != null && !TextUtils.isEmpty(discounts.get(position).getPromotionDesc()))
                    couponView.setText(discounts.get(position).getPromotionDesc());
                else
                    couponView.setText("");

                couponView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (CollectionUtils.isNotEmpty(discounts)) {
                            QuotationPopups.showCouponWindow(context, couponView, coupons, stockCount, quoteCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as given. The
     * arrow goes on the right side; if the drawable cannot be loaded, the view is left unchanged.
     */
    public final void addDiscountIcon(AppCompatTextView couponView) {
        Drawable discountIcon = ContextCompat.getDrawable(context, R.drawable.ic_coupon_arrow);
        if (discountIcon != null) {
            discountIcon.setBounds(0, 0, discountIcon.getIntrinsicWidth(), discountIcon.getIntrinsicHeight());
            couponView.setCompoundDrawables(null, null, discountIcon, null);
            couponView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSizeById(R.dimen.coupon_icon_padding));
        }
    }

    /**
     * Fills priceView in tab-replacement mode from the supplier's count strings, using tabOffset
     * to tell the no-stock and no-offer cases apart. priceView is hidden first and becomes visible
     * again only through showNoStock, showNoOffer or setColoredSpans. Every other path leaves it
     * hidden, including any status other than UNQUOTE or QUOTE.
     */
    public final void bindTabReplacement(SupplierInfo supplier, AppCompatTextView priceView) {
        if (supplier == null) return;
        String statusCode = supplier.getQuoteStatusId();
        if ("ABATE".equals(supplier.getStatusId())) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.GONE);
            int allPartsCount = 0;
            // Each count is parsed from a string; an empty or non-numeric value is logged and
            // counts as 0.
            if (!TextUtils.isEmpty(supplier.getItemCount())) {
                try {
                    allPartsCount = Integer.parseInt(supplier.getItemCount());
                } catch (NumberFormatException e) {
                    Logger.debug(e.getMessage());
                }
            }
            int needQuoteCount = 0;
            if (!TextUtils.isEmpty(supplier.getUnquoteNeedNumber())) {
                try {
                    needQuoteCount = Integer.parseInt(supplier.getUnquoteNeedNumber());
                } catch (NumberFormatException e) {
                    Logger.debug(e.getMessage());
                }
            }
            int noOfferCount = 0;
            if (!TextUtils.isEmpty(supplier.getQuoteNeedNumber())) {
                try {
                    noOfferCount = Integer.parseInt(supplier.getQuoteNeedNumber());
                } catch (NumberFormatException e) {
                    Logger.debug(e.getMessage());
                }
            }

            if ("UNQUOTE".equals(statusCode)) {
                // An UNQUOTE row shows the total part count, followed by the quote-need count when
                // that count is above zero.
                if (allPartsCount > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();

                    if (allPartsCount > 0) {
                        builder.append(ResourceUtils.getStringById(R.string.all_parts_count_prefix) + allPartsCount);
                    }
                    if (noOfferCount > 0) {
                        builder.append(ResourceUtils.getStringById(R.string.count_separator) + ResourceUtils.getStringById(R.string.quote_need_count_prefix) + noOfferCount);
                    }
                    setColoredSpans(builder, priceView, allPartsCount, noOfferCount);
                } else {
                    priceView.setVisibility(View.GONE);
                }
            } else if ("QUOTE".equals(statusCode)) {
                // Checked in order, with t as tabOffset: t > 0 and no quote-need count shows no
                // stock; t > 0, no unquote-need count and a quote-need count equal to t shows no
                // offer; otherwise a positive quote-need count lists both counts. For example, t =
                // 3 with quote-need 3 and unquote-need 0 gives no offer, while t = 3 with
                // quote-need 0 gives no stock.
                if (tabOffset > 0 && noOfferCount == 0) {
                    showNoStock(priceView);
                } else if (tabOffset > 0 && needQuoteCount == 0 && tabOffset == noOfferCount) {
                    showNoOffer(priceView);
                } else if (noOfferCount > 0) {
                    {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        if (noOfferCount > 0) {
                            builder.append(ResourceUtils.getStringById(R.string.quote_need_count_prefix) + noOfferCount);
                        }
                        if (needQuoteCount > 0) {
                            builder.append(ResourceUtils.getStringById(R.string.count_separator) + ResourceUtils.getStringById(R.string.unquote_need_count_prefix) + needQuoteCount);
                        }
                        setColoredSpans(builder, priceView, noOfferCount, needQuoteCount);
                    }
                } else {
                    priceView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds the price summary for every mode other than TAB_REPLACEMENT. The whole-order flags
     * take priority over the status: isWholeOrderQuote shows no offer and isWholeStockOutOrder
     * shows no stock. Otherwise UNQUOTE lists the total and quote-need counts, and QUOTE lists the
     * quote-need and unquote-need counts. The line stays hidden when both counts of a branch are 0
     * or the status is anything else.
     */
    public final void bindSupplier(SupplierInfo supplier, AppCompatTextView priceView) {
        if (supplier == null) return;
        String statusCode = supplier.getQuoteStatusId();
        if ("ABATE".equals(supplier.getStatusId())) {
            priceView.setVisibility(View.GONE);
            return;
        }
        int allPartsCount = 0;
        if (!TextUtils.isEmpty(supplier.getItemCount())) {
            try {
                allPartsCount = Integer.parseInt(supplier.getItemCount());
            } catch (NumberFormatException e) {
                Logger.debug(e.getMessage());
            }
        }
        int needQuoteCount = 0;
        if (!TextUtils.isEmpty(supplier.getUnquoteNeedNumber())) {
            try {
                needQuoteCount = Integer.parseInt(supplier.getUnquoteNeedNumber());
            } catch (NumberFormatException e) {
                Logger.debug(e.getMessage());
            }
        }
        int noOfferCount = 0;
        if (!TextUtils.isEmpty(supplier.getQuoteNeedNumber())) {
            try {
                noOfferCount = Integer.parseInt(supplier.getQuoteNeedNumber());
            } catch (NumberFormatException e) {
                Logger.debug(e.getMessage());
            }
        }
        // Hidden up front, so a recycled row shows nothing unless one of the branches below turns
        // it back on.
        priceView.setVisibility(View.GONE);
        if (supplier.isWholeOrderQuote()) {
            showNoOffer(priceView);
        } else if (supplier.isWholeStockOutOrder()) {
            showNoStock(priceView);
        } else if ("UNQUOTE".equals(statusCode)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (allPartsCount > 0) {
                builder.append(ResourceUtils.getStringById(R.string.all_parts_count_prefix) + allPartsCount);
            }
            if (noOfferCount > 0) {
                builder.append(ResourceUtils.getStringById(R.string.count_separator) + ResourceUtils.getStringById(R.string.quote_need_count_prefix) + noOfferCount);
            }
            if (allPartsCount > 0 || noOfferCount > 0) {
                setColoredSpans(builder, priceView, allPartsCount, noOfferCount);
            }
        } else if ("QUOTE".equals(statusCode)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (noOfferCount > 0) {
                builder.append(ResourceUtils.getStringById(R.string.quote_need_count_prefix) + noOfferCount);
            }
            if (needQuoteCount > 0) {
                builder.append(ResourceUtils.getStringById(R.string.count_separator) + ResourceUtils.getStringById(R.string.unquote_need_count_prefix) + needQuoteCount);
            }
            if (noOfferCount > 0 || needQuoteCount > 0) {
                setColoredSpans(builder, priceView, noOfferCount, needQuoteCount);
            }
        }
    }

    /**
     * Sets nameView to the name followed by up to two tag icons. Each icon replaces one character
     * of the tag_placeholder string appended after the name, and the first tag's span needs that
     * string to be at least two characters long.
     */
    public final void appendTags(String name, boolean hasBargain, boolean hasMarkup, AppCompatTextView nameView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        int start = name.length();

        if (hasBargain) {
            String spaceTag = ResourceUtils.getStringById(R.string.tag_placeholder);
            builder.append(spaceTag);
            CenteredImageSpan tagSpan = new CenteredImageSpan(context, R.drawable.ic_tag_buy, DynamicDrawableSpan.ALIGN_CENTER);
            // Both increments run before setSpan, so the span covers [len+1, len+2), the second
            // character of the placeholder; for a 4-character name it covers index 5 to 6.
            builder.setSpan(tagSpan, ++start, ++start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (hasMarkup) {
            String spaceTag = ResourceUtils.getStringById(R.string.tag_placeholder);
            builder.append(spaceTag);
            CenteredImageSpan tagSpan = new CenteredImageSpan(context, R.drawable.ic_tag_appoint_supplier,
                    DynamicDrawableSpan.ALIGN_CENTER);
            // The second tag covers the last character of the text, which is the last character of
            // its own placeholder.
            builder.setSpan(tagSpan, builder.length() - 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        nameView.setText(builder);
    }

    // Image span that can center its drawable vertically on the text line.
    public class CenteredImageSpan extends ImageSpan {

        /**
         * Equal to ALIGN_CENTER; draw compares the span's alignment with it to choose centered
         * drawing.
         */
        public int centerAlignment = DynamicDrawableSpan.ALIGN_CENTER;

        public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }

        /**
         * By default the drawable's bottom sits on the line bottom, and ALIGN_BASELINE lifts it by
         * the font descent. Centered alignment puts the drawable's middle at the midpoint between
         * ascent and descent around baseline y. With y = 40, ascent -30, descent 8 and a 20 px
         * drawable, (48 + 10) / 2 - 10 = 19, so the icon spans 19 to 39 with its middle at 29.
         */
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            // save and restore keep the translate from affecting later drawing on the shared
            // canvas.
            canvas.save();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int transY = bottom - b.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fontMetricsInt.descent;
            } else if (mVerticalAlignment == centerAlignment) {
                transY = (y + fontMetricsInt.descent + (y + fontMetricsInt.ascent)) / 2
                        - b.getBounds().bottom / 2;
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        /**
         * Returns the drawable's right bound as the span width. When metrics are requested, it
         * sets ascent and descent so the line height matches the drawable, split around the
         * baseline by a quarter of the font height. With a 40 px drawable and a 32 px font, top =
         * 20 - 8 = 12 and bottom = 20 + 8 = 28, so ascent and top become -28 and descent and
         * bottom become 12, giving a 40 px line.
         */
        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

    }

    /**
     * Called by the adapter right after it creates a holder in TAB_REPLACEMENT mode.
     */
    public void setTabOffset(int offset) {
        tabOffset = offset;
    }

}
