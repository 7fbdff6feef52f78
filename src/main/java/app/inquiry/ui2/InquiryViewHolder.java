/*
 * Holds one row's title, content, divider and container views and restyles them on each bind. bind
 * picks a style from the row's distance to the highlighted position. It then sets the title, plus
 * the display name with the first keyword match colored.
 */
package app.inquiry.ui2;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.util.ResourceUtils;

import app.carmodel.CarCategory;
import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.IdRes;

public class InquiryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView contentText;
    public View divider;
    public ViewGroup container;

    public InquiryViewHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(IdRes.itemContent);
        divider = itemView.findViewById(IdRes.itemDivider);
        container = itemView.findViewById(IdRes.itemContainer);
        titleText = itemView.findViewById(IdRes.itemTitle);
    }

    public void bind(int current, int position, CarCategory item, String keyword) {
        // Example with current 3: row 3 gets the selected style, row 2 the above background, row 4
        // the below background, and every other row the normal one.
        if (position == current) {
            applySelectedStyle();
        } else if (position == current - 1) {
            container.setBackgroundResource(DrawableRes.bgItemAbove);
            // applyNormalStyle leaves the container untouched, so the background set just before
            // it stays.
            applyNormalStyle();
        } else if (position == current + 1) {
            container.setBackgroundResource(DrawableRes.bgItemBelow);
            applyNormalStyle();
        } else {
            container.setBackgroundResource(DrawableRes.bgItemNormal);
            applyNormalStyle();
        }
        titleText.setText(item.getPosition());
        contentText.setText(highlightKeyword(item.getDisplayName().toString(), keyword));
    }

    public final CharSequence highlightKeyword(String text, String keyword) {
        // Returns the text unchanged when either string is empty or there is no match; only the
        // first occurrence is colored.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text) || !text.contains(keyword)) {
            return text;
        }
        int index = text.indexOf(keyword);
        SpannableString ss = new SpannableString(text);
        // Example: text "Front brake" with keyword "brake" gives index 6 and colors characters 6
        // to 10. INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its
        // end.
        ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.keywordHighlight)), index, index + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public final void applySelectedStyle() {
        titleText.setBackgroundResource(DrawableRes.bgTitleSelected);
        titleText.setTextColor(ResourceUtils.getColorById(ColorRes.textSelected));
        contentText.setTextColor(ResourceUtils.getColorById(ColorRes.textSelected));
        container.setBackgroundResource(DrawableRes.bgItemSelected);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        contentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The selected row shows the divider and uses bold content text at size 13.
        // applyNormalStyle resets each of these, so a recycled row does not keep them.
        divider.setVisibility(View.VISIBLE);
        contentText.setTextSize(13);
    }

    public final void applyNormalStyle() {
        titleText.setBackgroundResource(DrawableRes.bgTitleNormal);
        titleText.setTextColor(ResourceUtils.getColorById(ColorRes.textNormal));
        contentText.setTextColor(ResourceUtils.getColorById(ColorRes.textNormal));
        contentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        divider.setVisibility(View.GONE);
        contentText.setTextSize(12);
    }
}
