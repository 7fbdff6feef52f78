/*
 * Binds one shared quote to a list row. It shows a month header only on the month's first item and
 * car plate, VIN and model text with placeholder fallbacks. It also shows the quote's date and
 * hides the divider on the month's last item. Two click targets forward the quote to the callback,
 * and the image also passes the row position. Every visibility and listener is set on each bind,
 * so a recycled holder never keeps state from the previous item.
 */
package app.inquiry.adapter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import listener.ViewClickListener;
import app.quote.model2.PagedResult;
import app.quote.QuoteCallback;
import app.uikit.recycler.BaseViewHolder2;
import app.resids.IdRes;

public class NeedViewHolder extends BaseViewHolder2<PagedResult.SharedQuote> {

    public TextView titleView;
    public FlexboxLayout tagsLayout;

    public TextView nameView;
    public TextView numberView;
    public TextView brandView;
    public TextView quantityView;

    public ImageView imageView;

    public View divider;

    public QuoteCallback listener;

    public NeedViewHolder(View itemView, QuoteCallback listener) {
        super(itemView);
        titleView = itemView.findViewById(IdRes.title);
        tagsLayout = itemView.findViewById(IdRes.tags);
        nameView = itemView.findViewById(IdRes.name);
        numberView = itemView.findViewById(IdRes.number);
        brandView = itemView.findViewById(IdRes.brand);
        // quantityView is found through the date id, and bind later puts the quote's date into it.
        quantityView = itemView.findViewById(IdRes.date);
        imageView = itemView.findViewById(IdRes.image);
        divider = itemView.findViewById(IdRes.divider);

        this.listener = listener;
    }

    @Override
    public void bind(PagedResult.SharedQuote data, int position, int classify) {
        // Both branches set visibility because holders are reused; GONE also frees the header's
        // space.
        if (data.isFirstItemOfTheMonth()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.getMonth());
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind so a recycled row forwards its current quote;
        // the null check runs at click time.
        tagsLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onResult(data);
                }
            }
        });

        // These placeholders stay when the quote has no car info or the matching field is empty.
        String name = "—";
        String number = "-";
        String brand = "-";
        PagedResult.SharedQuote.CarInfo2 carInfo = data.getCarInfo();
        if (carInfo != null) {
            // The plate text is the province code followed by the license, e.g. "A" and "12345"
            // give "A12345"; if both are empty, name keeps its placeholder.
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(carInfo.getProvinceCode())) {
                stringBuilder.append(carInfo.getProvinceCode());
            }
            if (!TextUtils.isEmpty(carInfo.getLicense())) {
                stringBuilder.append(carInfo.getLicense());
            }
            if (stringBuilder.length() > 0) {
                name = stringBuilder.toString();
            }
            number = TextUtils.isEmpty(carInfo.getVin()) ?
                    "-" : carInfo.getVin();
            brand = TextUtils.isEmpty(carInfo.getCarModelName()) ?
                    "-" : carInfo.getCarModelName();
        }

        nameView.setText(name);
        numberView.setText(number);
        brandView.setText(brand);
        quantityView.setText(data.getDate());

        // The position is captured at bind time, so a click reports the index the row had when it
        // was last bound.
        imageView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onResultAt(data, position);
                }
            }
        });

        // INVISIBLE rather than GONE keeps the divider's space, so row height stays the same
        // either way.
        if (data.isLastItemOfTheMonth()) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindWithPayload(PagedResult.SharedQuote data, Bundle payload, int position, int classify) {

    }
}
