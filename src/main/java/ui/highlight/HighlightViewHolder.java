/*
 * Shows a part's standard name, with the alias in full-width brackets when one is present, and
 * colors the text that matches the adapter's keyword. bind builds that text through
 * buildHighlightedText and sets the row's content description from its position. The keyword is
 * read from the adapter at bind time.
 */
package ui.highlight;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.ResourceUtils;

import app.partsearch.PartItem;
import app.resids.ColorRes;
import app.resids.IdRes;
import app.resids.StringRes;
import app.uikit.recycler.BaseViewHolder2;

public class HighlightViewHolder extends BaseViewHolder2<PartItem> {
    public AppCompatTextView textView;
    public HighlightAdapter  adapter;

    public HighlightViewHolder(View itemView, HighlightAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        textView = itemView.findViewById(IdRes.tv_part_name);
    }

    @Override
    public void bind(PartItem item, int position, int viewType) {
        CharSequence text = buildHighlightedText(item.getAlias(), item.getStandard(), position);
        textView.setText(text);

        // The description is the prefix string followed directly by the position number, with no
        // separator.
        itemView.setContentDescription(itemView.getContext().getString(StringRes.item_description_prefix) + position);
    }

    @Override
    public void bindWithPayload(PartItem item, Bundle payload, int position, int viewType) {

    }

    public final CharSequence buildHighlightedText(String alias, String standard, int position) {
        String content = "";
        // When both names are empty, content stays the empty string.
        if (!TextUtils.isEmpty(alias) || !TextUtils.isEmpty(standard)) {
            if (!TextUtils.isEmpty(alias)) {
                content = standard + "（" + alias + "）";
            } else {
                content = standard;
            }
        }


        SpannableString sp;
        // Without a keyword, the plain String is returned with no spans.
        if (TextUtils.isEmpty(adapter.getKeyword())) {
            return content;
        } else {
            // A whole-keyword match colors only its first occurrence.
            if (content.contains(adapter.getKeyword())) {
                int index = content.indexOf(adapter.getKeyword());
                sp = new SpannableString(content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.keyword_highlight));
                sp.setSpan(colorSpan, index, index + adapter.getKeyword().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return sp;
            }
            // Otherwise each keyword char colors the first place it appears, so content "brake
            // pad" with keyword "bp" colors index 0 and index 6. A char absent from content is
            // skipped, and a char repeated in the keyword recolors the same spot.
            String keyword = adapter.getKeyword();
            sp = new SpannableString(content);
            for (int i = 0; i < keyword.length(); i++) {
                char k = keyword.charAt(i);
                int index = content.indexOf(k);
                if (index != -1) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.keyword_highlight));
                    sp.setSpan(colorSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

        }

        return sp;
    }
}
