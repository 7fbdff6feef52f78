/*
 * Binds a quotation card row. The image shows only when an icon URI exists, and the status text
 * appears in the item's own colour. The row also shows the quotation title, a shortened store
 * name, and the recent shipment text as a subtitle that hides when empty. The sold tag is always
 * hidden. The action icon's selected state reflects whether customer service is online, and
 * tapping it passes the item to the hosting progress activity.
 */
package app.quote.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.inquiry2.QuoteItem2;
import app.resids.IdRes;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.progress.CECQuotationProgressActivity;

public class ProductViewHolder extends BaseViewHolder2 {

    public AppCompatTextView titleView;
    public CECImageUrlView imageView;
    public AppCompatTextView subtitleView;
    public AppCompatTextView descView;
    public AppCompatTextView priceView;
    public TextView statusView;
    public ImageView favoriteView;

    public ProductViewHolder(View view) {
        super(view);
        titleView = view.findViewById(IdRes.quotation_title);
        subtitleView = view.findViewById(IdRes.quotation_subtitle);
        statusView = view.findViewById(IdRes.quotation_sold_tag);
        imageView = view.findViewById(IdRes.quotation_image);
        descView = view.findViewById(IdRes.quotation_store);
        priceView = view.findViewById(IdRes.quotation_status_name);
        favoriteView = view.findViewById(IdRes.quotation_action_icon);
    }

    public void bind(final QuoteItem2 info) {
        //img
        imageView.setVisibility(TextUtils.isEmpty(info.getIconUri()) ? View.GONE : View.VISIBLE);
        //saled: the tag stays hidden whatever the purchase state
        info.isBuy();
        statusView.setVisibility(View.GONE);
        favoriteView.setOnClickListener(v -> onFavoriteClick(info, v));
        favoriteView.setSelected(info.hasCustomerServicesOnline());

        // price status
        priceView.setTextColor(info.getStatusColor());
        priceView.setText(info.getQuoteStatusName());

        //sold
        final String soldText = info.getRecentShipText();

        // img
        imageView.setImageUrl(info.getIconUri());

        titleView.setText(info.getQuotationText());

        String store = info.getStoreName();
        if (StringUtils3.isNotEmpty(store)) {
            // Names of up to 10 characters show in full; a longer name shows its first 9
            // characters followed by three dots, so a 12-character name shrinks to 9 characters
            // plus the dots.
            if (store.length() <= 10) {
                descView.setText(store);
            } else {
                descView.setText(store.substring(0, 9).concat("..."));
            }
        } else {
            // Empty text clears a store name left over from a recycled row.
            descView.setText("");
        }

        if (TextUtils.isEmpty(soldText)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
        // The text is set even when the subtitle is hidden, so no earlier row's text remains.
        subtitleView.setText(soldText);
    }

    public final void openProgress(final QuoteItem2 info) {
        if (itemView.getContext() == null) {
            return;
        }
        // Only a context that is the activity itself passes this check; any other context,
        // including a wrapper around that activity, makes the tap do nothing.
        if (!(itemView.getContext() instanceof CECQuotationProgressActivity)) {
            return;
        }

        ((CECQuotationProgressActivity) itemView.getContext()).onQuoteInfoChanged(info);
    }

    private void onFavoriteClick(final QuoteItem2 info, View v) {
        openProgress(info);
    }
}
