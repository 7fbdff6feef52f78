/*
 * Fills one quote row from either a user need or a part, using four text views that are looked up
 * once in the constructor. bind decides the kind from the bean's type, applies the matching style,
 * then sets the texts. Need rows show the need's title and total hour fee in bold on a tinted
 * background. Part rows show count, price, numbered name and hour fee in normal weight on white.
 */
package carowner.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.share.renriLix.bean.CECCarOwnerQuoteBean;
import com.velrovex.inquiry.share.renriLix.bean.PartsBean;
import com.velrovex.inquiry.share.renriLix.bean.UserNeedsBean;

import resids.Ids;

public class ItemViewHolder extends QuoteViewHolder {

    public TextView countView;
    public TextView titleView;
    public TextView hourFeeView;
    public TextView priceView;

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);

        countView = itemView.findViewById(Ids.carOwnerQuoteCount);
        titleView = itemView.findViewById(Ids.carOwnerQuoteTitle);
        hourFeeView = itemView.findViewById(Ids.carOwnerQuoteHourFee);
        priceView = itemView.findViewById(Ids.carOwnerQuotePrice);
    }

    @SuppressLint("DefaultLocale")
    public void bind(CECCarOwnerQuoteBean bean) {
        // Any bean that is not a UserNeedsBean is cast to PartsBean further down, so only these
        // two kinds are expected.
        boolean isUserNeed = bean instanceof UserNeedsBean;

        // The style is reapplied before the text on every bind because holders are recycled, so a
        // part row reusing a need row's views would otherwise stay bold and tinted.
        applyStyle(isUserNeed);

        if (isUserNeed) {
            UserNeedsBean userNeedsBean = (UserNeedsBean) bean;
            titleView.setText(userNeedsBean.getUserNeed());
            // Count and price are reset so values from a recycled part row do not remain on a need
            // row.
            countView.setText(Uri.EMPTY.toString());
            priceView.setText("");
            hourFeeView.setText(String.format("¥%d", userNeedsBean.getTotalHourFeeFroInt()));
            return;
        }

        PartsBean part = (PartsBean) bean;

        countView.setText(String.valueOf(part.getCount()));

        // The price starts at 0 and stays there when getPrice is not a number; the exception is
        // only printed, so "12.5" shows ¥12.5 while "abc" shows ¥0.0.
        float price = 0;
        try {
            price = Float.valueOf(part.getPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        priceView.setText(String.format("¥%s", String.valueOf(price)));
        // The serial number prefixes the part name, so serial 3 and name "Filter" give "3.Filter".
        titleView.setText(String.format("%d.%s", part.getSerial(), part.getPartsName()));
        hourFeeView.setText(String.format("¥%d", part.getHourFeeForInt()));
    }

    /**
     * Both branches set the typeface and text color of all four views and the row background, so
     * each call fully replaces the previous style.
     */
    public final void applyStyle(boolean isUserNeed) {
        if (isUserNeed) {
            priceView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            hourFeeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            itemView.setBackgroundColor(Color.parseColor("#f1f3fb"));

            int color = Color.parseColor("#3d355e");

            priceView.setTextColor(color);
            titleView.setTextColor(color);
            hourFeeView.setTextColor(color);
            countView.setTextColor(color);
            return;
        }

        priceView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        hourFeeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        countView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        int color = Color.parseColor("#222222");

        itemView.setBackgroundColor(Color.WHITE);

        priceView.setTextColor(color);
        titleView.setTextColor(color);
        hourFeeView.setTextColor(color);
        countView.setTextColor(color);
    }


}
