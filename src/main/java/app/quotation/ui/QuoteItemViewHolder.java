/*
 * Binds one InquiryQuote row in a SupplementAdapter list and styles it by its distance from the
 * adapter's selected position. Rows the supplier added get "_custom" backgrounds. The mode fixed
 * at construction decides whether bindStatus fills a status label from the quote's whole-order and
 * stock-out flags, its status id and three count strings. setCountText highlights the numbers in
 * that label. The color helpers switch on the adapter's isExpanded flag.
 */
package app.quotation.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.log.Logger;
import app.promotion.InquiryQuote;
import app.resids.AppResources;
import app.uikit.recycler.BaseViewHolder2;
import com.velrovex.base.util.ResourceUtils;

public class QuoteItemViewHolder extends BaseViewHolder2<InquiryQuote> {

    public SupplementAdapter adapter;

    public View rootView;

    /**
     * Mode 1 shows the status label. Mode 0 hides it and uses quote_name_text for names. Any other
     * value hides the label like mode 0 but takes the stock-out name colors like mode 1.
     */
    public int mode;

    public View currentIndicator;
    public AppCompatTextView indexText;
    public AppCompatTextView nameText;
    public View indexBackground;
    public TextView statusLabel;

    public QuoteItemViewHolder(View itemView, SupplementAdapter adapter, int mode) {
        super(itemView);
        this.rootView = itemView;
        this.adapter = adapter;
        this.mode = mode;

        currentIndicator = itemView.findViewById(AppResources.IdRes.current_indicator);
        indexText = itemView.findViewById(AppResources.IdRes.index_text);
        nameText = itemView.findViewById(AppResources.IdRes.name_text);
        indexBackground = itemView.findViewById(AppResources.IdRes.index_background);
        statusLabel = itemView.findViewById(AppResources.IdRes.status_label);

    }

    @Override
    public void bind(InquiryQuote item, int position, int num) {

        // The label is made visible before bindStatus runs. bindStatus may hide it again.
        if (mode == 1) {
            indexText.setVisibility(View.GONE);
            statusLabel.setVisibility(View.VISIBLE);
            bindStatus(item, statusLabel);
        } else {
            indexText.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
            // The index text is filled with the 1-based position even though it is hidden.
            indexText.setText(String.valueOf(position + 1));
        }

        // This flag matters only for the three non-selected backgrounds. The selected row uses
        // bg_index_selected in both cases.
        boolean isCustom = item.isSupplierAdd();

        if (position == adapter.getSelectedPosition()) {
            // 中间
            indexBackground.setBackgroundResource(AppResources.DrawableRes.bg_index_selected);
            currentIndicator.setVisibility(View.VISIBLE);
            indexText.setTextColor(getSelectedTextColor());
            indexText.setBackgroundResource(getSelectedBackgroundRes());
            indexText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            nameText.setTextColor(getSelectedTextColor());
            // resetNormalStyle sets the size to 12 in the other branches, which undoes this on
            // reused holders.
            nameText.setTextSize(13.0f);
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == adapter.getSelectedPosition() - 1) {
            // 上一个
            indexBackground.setBackgroundResource(isCustom ? AppResources.DrawableRes.bg_index_previous_custom : AppResources.DrawableRes.bg_index_previous);
            resetNormalStyle();
            nameText.setTextColor(getNameTextColor(item));
        } else if (position == adapter.getSelectedPosition() + 1) {
            // 下一个
            indexBackground.setBackgroundResource(isCustom ? AppResources.DrawableRes.bg_index_next_custom : AppResources.DrawableRes.bg_index_next);
            resetNormalStyle();
            nameText.setTextColor(getNameTextColor(item));
        } else {
            // 默认
            indexBackground.setBackgroundResource(isCustom ? AppResources.DrawableRes.bg_index_default_custom : AppResources.DrawableRes.bg_index_default);
            resetNormalStyle();
            nameText.setTextColor(getNameTextColor(item));

        }

        rootView.setBackgroundResource(AppResources.ColorRes.item_background);

        nameText.setText(item.getName());

        // The raw 0-based position is appended here, so position 0 is read out as the label plus
        // "0".
        nameText.setContentDescription(rootView.getContext().getString(AppResources.ResIds.index_content_description) + position);
    }

    @Override
    public void bindWithPayload(InquiryQuote data, Bundle extra, int position, int totalCount) {
        // no-op
    }

    // 选中的背景
    public final int getSelectedBackgroundRes() {
        // When expanded, this and getNormalBackgroundRes both return bg_index_enabled.
        if (adapter.isExpanded()) {
            return AppResources.DrawableRes.bg_index_enabled;
        } else {
            return AppResources.DrawableRes.bg_index_current;
        }
    }

    // 选中的文字颜色
    public final int getSelectedTextColor() {
        if (adapter.isExpanded()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            return ResourceUtils.getColorById(AppResources.ColorRes.quote_text_selected);
        }
    }

    public final int getNormalBackgroundRes() {
        if (adapter.isExpanded()) {
            return AppResources.DrawableRes.bg_index_enabled;
        } else {
            return AppResources.DrawableRes.bg_index_normal;
        }
    }

    public final int getNormalTextColor() {
        if (adapter.isExpanded()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_normal);
        }
    }

    /**
     * When expanded, every name uses text_selection_enabled. Otherwise mode 0 uses
     * quote_name_text. Any other mode uses text_selection_enabled for a whole stock-out order and
     * count_highlight for the rest.
     */
    public final int getNameTextColor(InquiryQuote inquiryQuote) {
        if (adapter.isExpanded()) {
            return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
        } else {
            if (mode == 0) {
                return ResourceUtils.getColorById(AppResources.ColorRes.quote_name_text);
            } else {
                boolean stockOutOrder = inquiryQuote.isWholeStockOutOrder();
                if (stockOutOrder) {
                    return ResourceUtils.getColorById(AppResources.ColorRes.text_selection_enabled);
                } else {
                    return ResourceUtils.getColorById(AppResources.ColorRes.count_highlight);
                }
            }
        }
    }

    /**
     * Fixed offsets decide the highlighting. A text of 3 characters (toCount up to 9) or 4
     * (toCount above 9) is shown plain, and so is an empty one. Longer text gets spans on [2, 3 or
     * 4) and on its last 1 or 2 characters. For toCount 5, fromCount 12 and length 10, the spans
     * cover [2,3) and [8,10).
     */
    public final void setCountText(SpannableStringBuilder ssb, TextView textView, int toCount, int fromCount) {
        if ((toCount > 9 && ssb.length() <= 4) || (toCount <= 9 && ssb.length() <= 3)) {

            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.text_normal));
            textView.setText(ssb);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.text_normal));


            // 配置前面变色部分的颜色。 字体变色区域
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(AppResources.ColorRes.count_highlight)), //颜色
                    2, (toCount > 9 ? 4 : 3), //替换的位置
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // 配置后面变色部分的颜色。 字体变色区域
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(AppResources.ColorRes.count_highlight)), //颜色
                    ssb.length() - (fromCount > 9 ? 2 : 1), ssb.length(), //替换的位置
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            textView.setText(ssb);
        }
    }

    /**
     * Reverses the selected branch of bind, except for the name color, which callers set
     * afterwards.
     */
    public final void resetNormalStyle() {
        currentIndicator.setVisibility(View.GONE);
        indexText.setTextColor(getNormalTextColor());
        indexText.setBackgroundResource(getNormalBackgroundRes());
        nameText.setTextSize(12.0f);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        indexText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }


    /**
     * 绑定订单状态
     */
    public final void bindStatus(InquiryQuote inquiryQuote, TextView statusLabel) {
        // A null quote returns before the label is touched.
        if (inquiryQuote == null) {
            return;
        }

        String status = inquiryQuote.getQuoteStatusId();

        // EXPIRED hides the label and skips all count parsing.
        if ("EXPIRED".equals(status)) {
            statusLabel.setVisibility(View.GONE);
        } else {
            String itemCount = inquiryQuote.getItemCount();
            String unQuoteNeedNumber = inquiryQuote.getUnquoteNeedNumber();
            String quoteNeedNumber = inquiryQuote.getQuoteNeedNumber();

            if (itemCount != null) {
                itemCount.isEmpty();
            }

            if (unQuoteNeedNumber != null) {
                unQuoteNeedNumber.isEmpty();
            }

            if (quoteNeedNumber != null) {
                quoteNeedNumber.isEmpty();
            }

            int fromNum = 0;
            int unQutNum = 0;
            int quoNum = 0;

            // Each count is parsed on its own. A null or non-numeric value leaves only that
            // count at 0.
            try {
                fromNum = Integer.parseInt(itemCount);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            try {
                unQutNum = Integer.parseInt(unQuoteNeedNumber);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            try {
                quoNum = Integer.parseInt(quoteNeedNumber);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }

            // Hidden by default. The whole-order and stock-out branches show it, and setCountText
            // shows it for UNQUOTE and QUOTE. Any other status leaves it hidden.
            statusLabel.setVisibility(View.GONE);

            boolean wholeOrderQuote = inquiryQuote.isWholeOrderQuote();
            boolean wholeStockOrder = inquiryQuote.isWholeStockOutOrder();

            // The whole-order flag wins over stock-out, and both win over the status id.
            if (wholeOrderQuote) {
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.whole_order_quote));
                statusLabel.setText(ResourceUtils.getStringById(AppResources.ResIds.whole_order_quote));
            } else if (wholeStockOrder) {
                statusLabel.setVisibility(View.VISIBLE);
                statusLabel.setTextColor(ResourceUtils.getColorById(AppResources.ColorRes.whole_stock_out));
                statusLabel.setText(ResourceUtils.getStringById(AppResources.ResIds.whole_stock_out));
            } else if ("UNQUOTE".equals(status)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Zero counts are left out. With itemCount 8 and quoted 3, the text is prefix+"8",
                // then the separator and quoted prefix with "3", and setCountText gets 8 and 3.
                if (fromNum > 0) {
                    ssb.append(ResourceUtils.getStringById(AppResources.ResIds.item_count_prefix) + fromNum);
                }

                if (quoNum > 0) {
                    ssb.append(ResourceUtils.getStringById(AppResources.ResIds.count_separator) + ResourceUtils.getStringById(AppResources.ResIds.quoted_prefix) + quoNum);
                }

                setCountText(ssb, statusLabel, fromNum, quoNum);

            } else if ("QUOTE".equals(status)) {
                // QUOTE lists the quoted count, then the unquoted count. setCountText gets quoNum
                // as toCount and unQutNum as fromCount.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                if (quoNum > 0) {
                    ssb.append(ResourceUtils.getStringById(AppResources.ResIds.quoted_prefix) + quoNum);
                }

                if (unQutNum > 0) {
                    ssb.append(ResourceUtils.getStringById(AppResources.ResIds.count_separator) + ResourceUtils.getStringById(AppResources.ResIds.unquoted_prefix) + unQutNum);
                }

                setCountText(ssb, statusLabel, quoNum, unQutNum);

            }


        }
    }
}
