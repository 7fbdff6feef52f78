/*
 * Binds the footer row of a quotation list that either collapses the list or says how many quotes
 * are hidden. bind ignores any data that is not a QuoteResults, then sets the background and start
 * margin, builds the label and puts an up or more arrow on the right. Rows whose inquiry status id
 * is "ABATE" show plain text tinted with the inherited accentColor. Other rows get back the
 * original text colours and receive coloured and bold spans. The arrows and default colours are
 * loaded once per holder and reused on every bind, so each branch must undo what the other one
 * sets.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.resids.ResColors;
import app.resids.ResDrawables;
import app.resids.ResIds;
import app.resids.ResStrings;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.Locale;

/**
 * 查看更多报价(隐藏)
 */
public class HiddenQuotesSpanViewHolder extends BaseQuotationHolder {
    public View view;
    public Context context;
    public AppCompatTextView textView;
    public Drawable upDrawable;
    public Drawable moreDrawable;
    public int marginPx;
    /**
     * Captured before any bind changes the colour, so a recycled holder that last showed an
     * "ABATE" row can be restored with setTextColor(defaultTextColors).
     */
    private ColorStateList defaultTextColors;

    public HiddenQuotesSpanViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        view = itemView;
        textView = itemView.findViewById(ResIds.hiddenText);
        // Loaded once per holder and reused on every bind, so its colour filter is set or cleared
        // on each bind rather than left to a fresh drawable.
        upDrawable = ContextCompat.getDrawable(textView.getContext(), ResDrawables.upArrowSpan);
        moreDrawable = ContextCompat.getDrawable(textView.getContext(), ResDrawables.moreArrowSpan);
        marginPx = (int) DensityUtil.dpToPx(context, 4.0F);
        defaultTextColors = textView.getTextColors();
    }

    @Override
    public void bind(CECQuotationBaseBean data, int position, int expandedPosition) {
        if (!(data instanceof CECQuotationResultBean.QuoteResults)) return;
        if (data.isLast()) {
            view.setBackgroundResource(ResDrawables.lastItemBackground);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        // A recycled row may carry a different start margin, so it is forced to 0. The cast throws
        // ClassCastException if the parent supplies layout params that are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        params.setMarginStart(0);
        itemView.setLayoutParams(params);
        final int count = data.getHideCount();
        // typeStr stays "" for the collapse label, which returns before any type span is applied.
        String text, typeStr = "";
        if (data.isShowUp()) {
            text = context.getString(ResStrings.showUpTextSpan);
        } else {
            typeStr = ((CECQuotationResultBean.QuoteResults) data).getPartTypeDesc();
            String more = context.getString(ResStrings.showMoreTextSpan);
            // For example, count 12 and type "A" give "还有12个A报价   " followed by the more label.
            // The two-character prefix "还有" means the count always starts at index 2.
            text = String.format(Locale.getDefault(), "还有%d个%s报价   %s", count, typeStr, more);
        }
        Drawable drawable = data.isShowUp() ? upDrawable : moreDrawable;
        if ("ABATE".equals(data.getInquiryStatusId())) {
            textView.setText(text);
            textView.setTextColor(accentColor);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to the intrinsic size first; otherwise the arrow could have empty bounds and not
                // appear.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // mutate() keeps the accent tint from spreading to other drawables loaded from the
                // same resource that share its state.
                drawable.mutate().setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            return;
        }
        // Undoes the accent colour and tint that an earlier "ABATE" bind may have left on this
        // reused view and drawable.
        textView.setTextColor(defaultTextColors);
        if (drawable != null) {
            drawable.clearColorFilter();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ResColors.highlightSpan));
        // The start offset sp.length() - 4 needs the collapse label to have at least four
        // characters; otherwise setSpan rejects the negative start.
        if (data.isShowUp()) {
            // Colour the last four characters of the text
            sp.setSpan(fcs, sp.length() - 4, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(sp);
            return;
        }
        // Separate span objects are needed because a Spannable holds each span object once, so
        // reusing one would move it instead of colouring a second range.
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ResColors.highlightAlt));
        ForegroundColorSpan fcs3 = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ResColors.highlightAlt));
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // Span offsets depend on how many digits the hidden count has
        if (typeStr != null) {
            // Trace: count 7 puts the digit at [2,3) and "个" at 3, so the type starts at 4. Count
            // 42 moves the type to 5, and 100 to 999 moves it to 6. Ends are exclusive, so [2,5)
            // covers three digits. When getPartTypeDesc returned null, only the trailing span
            // below is applied.
            if (count > 99) {
                sp.setSpan(fcs2, 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 6, 6 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(fcs3, 6, 6 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (count > 9) {
                sp.setSpan(fcs2, 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 5, 5 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(fcs3, 5, 5 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(fcs2, 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 4, 4 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(fcs3, 4, 4 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        // The last four characters come from the more label appended after three spaces. fcs is
        // still unattached here because the collapse path returned earlier.
        sp.setSpan(fcs, sp.length() - 4, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }
}
