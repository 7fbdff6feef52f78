/*
 * Same footer row as HiddenQuotesSpanViewHolder, with its own arrow, string and colour resources
 * and "条" as the counter word. bind skips data that is not a QuoteResults and picks the background
 * by isLast. It then shows either the collapse label as plain text or the hidden-quote count with
 * the number coloured and the type in bold. "ABATE" rows use the inherited accentColor for both
 * text and arrow. Unlike the span variant, it leaves the item's margins untouched and never
 * colours the trailing more label.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.resids.ResColors;
import app.resids.ResDrawables;
import app.resids.ResIds;
import app.resids.ResStrings;

import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.Locale;

/**
 * 查看更多报价(隐藏)
 */
public class HiddenQuotesViewHolder extends BaseQuotationHolder {
    public View view;
    public Context context;
    public AppCompatTextView textView;
    public Drawable upDrawable;
    public Drawable moreDrawable;
    private final ColorStateList defaultTextColors;

    public HiddenQuotesViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        view = itemView;
        textView = itemView.findViewById(ResIds.hiddenText);
        // Read in the constructor before any bind, so the original colours can be restored after
        // an "ABATE" row has recoloured this reused view.
        defaultTextColors = textView.getTextColors();
        // Loaded once and shared by every bind of this holder, so the tint is reapplied or cleared
        // each time.
        upDrawable = ContextCompat.getDrawable(textView.getContext(), ResDrawables.upArrow);
        moreDrawable = ContextCompat.getDrawable(textView.getContext(), ResDrawables.moreArrow);
    }

    @Override
    public void bind(CECQuotationBaseBean data, int position, int expandedPosition) {
        if (!(data instanceof CECQuotationResultBean.QuoteResults)) return;
        if (data.isLast()) {
            view.setBackgroundResource(ResDrawables.lastItemBackground);
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
        final int count = data.getHideCount();
        String text, typeStr = "";
        if (data.isShowUp()) {
            text = context.getString(ResStrings.showUpText);
        } else {
            typeStr = ((CECQuotationResultBean.QuoteResults) data).getPartTypeDesc();
            String more = context.getString(ResStrings.showMoreText);
            // "还有" is two characters and "条" one, so the count starts at index 2 and the type
            // follows the digits plus one character.
            text = String.format(Locale.getDefault(), "还有%d条%s报价   %s", count, typeStr, more);
        }
        Drawable drawable = data.isShowUp() ? upDrawable : moreDrawable;
        if ("ABATE".equals(data.getInquiryStatusId())) {
            textView.setText(text);
            textView.setTextColor(accentColor);
            if (drawable != null) {
                // Bounds are set to the intrinsic size because setCompoundDrawables uses the
                // drawable's existing bounds as they are.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // Mutating first keeps the accent filter from reaching other drawables created
                // from the same resource.
                drawable.mutate();
                drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            return;
        }
        // Clears the accent colour and arrow tint that an earlier "ABATE" bind may have left on
        // this recycled holder.
        textView.setTextColor(defaultTextColors);
        if (drawable != null) {
            drawable.clearColorFilter();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        // The collapse label is shown with no spans at all, unlike the span variant, which colours
        // its last four characters.
        if (data.isShowUp()) {
            textView.setText(text);
            return;
        }
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ResColors.highlight));
        StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD);
        // Span offsets depend on how many digits the hidden count has
        if (typeStr != null) {
            // Trace: count 3 gives the digit at [2,3) and the type from 4. Count 25 starts the
            // type at 5, and 250 starts it at 6. The whole block is skipped when getPartTypeDesc
            // returned null, leaving the text unstyled.
            if (count > 99) {
                sp.setSpan(fcs, 2, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 6, 6 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (count > 9) {
                sp.setSpan(fcs, 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 5, 5 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                sp.setSpan(fcs, 2, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(bold, 4, 4 + typeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(sp);
    }
}
