/*
 * Binds an inquiry title row: the title text, and the inquiry id shown after a fixed label and a
 * tab.
 */
package app.quote.list;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.inquiry2.TitledItem;
import app.resids.IdRes;

public class InfoViewHolder extends BaseViewHolder2 {

    public AppCompatTextView titleView;
    public AppCompatTextView infoView;

    public InfoViewHolder(View view) {
        super(view);
        titleView = view.findViewById(IdRes.inquiry_title);
        infoView = view.findViewById(IdRes.inquiry_number);

    }

    public void bind(TitledItem info) {
        titleView.setText(info.getTitle());
        // With no inquiry id, the number view gets Uri.EMPTY's string, which is empty; id 123
        // gives the label, a tab and 123.
        String ir = TextUtils.isEmpty(info.getInquiryId()) ? Uri.EMPTY.toString() : String.format("询价单:\t%s", info.getInquiryId());
        infoView.setText(ir);

    }

}
