/*
 * Shows one part as its standard name, with the alias in full-width parentheses, and colours the
 * first match of the adapter's keyword.
 */
package app.quarivio;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velrovex.base.util.ResourceUtils;

import app.partsearch.PartItem;
import app.resids.ColorRes;
import app.resids.IdRes;
import app.uikit.recycler.BaseViewHolder2;

public class QuariVioViewHolder extends BaseViewHolder2<PartItem> {

    public AppCompatTextView tagText;
    public QuariVioAdapter adapter;
    public LinearLayoutCompat container;

    public QuariVioViewHolder(View itemView, QuariVioAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        tagText = itemView.findViewById(IdRes.tagText);
        container = itemView.findViewById(IdRes.tagContainer);
    }

    @Override
    public void bind(PartItem data, int payload, int type) {
        tagText.setText(highlightKeyword(data.getAlias(), data.getStandard()));
        // The background is reset on every bind because holders are reused for other rows.
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void bindWithPayload(PartItem data, Bundle payload, int bindType, int viewType) {
    }


    /**
     * Returns a plain String when there is nothing to colour. With standard Brake pad, alias Pad
     * and keyword Pad, the text is Brake pad（Pad）. The search is case-sensitive, so the span
     * covers index 10 to 13, not the lowercase pad at 6.
     */
    public final CharSequence highlightKeyword(String alias, String standard) {
        String content = "";
        // An empty alias shows the standard name alone; when both are empty the result is empty.
        if (TextUtils.isEmpty(alias) && !TextUtils.isEmpty(standard)) {
            content = standard;
        } else if (!TextUtils.isEmpty(alias)) {
            content = standard + "（" + alias + "）";
        }
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        if (TextUtils.isEmpty(adapter.getKeyword())) {
            return content;
        }
        if (!content.contains(adapter.getKeyword())) {
            return content;
        }
        // Only the first occurrence is coloured.
        int keywordIndex = content.indexOf(adapter.getKeyword());
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.keywordHighlight));
        // INCLUSIVE_EXCLUSIVE colours text later inserted at the start of the span, but not text
        // inserted at its end.
        spannableString.setSpan(colorSpan, keywordIndex, keywordIndex + adapter.getKeyword().length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
