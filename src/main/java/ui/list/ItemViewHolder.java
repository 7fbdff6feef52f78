/*
 * Binds a car model row. For type 2 items it shows the name with the search keyword coloured and
 * loads the image URL. Null items and other types leave the views as they were.
 */
package ui.list;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.ResourceUtils;

import app.carmodel.CarModelItem;
import app.resids.ColorRes;
import app.resids.IdRes;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public CECImageUrlView imageView;
    public TextView nameView;

    public ItemViewHolder(View view) {
        super(view);
        // Views are looked up once per holder and reused on every bind.
        this.nameView = view.findViewById(IdRes.itemName);
        this.imageView = view.findViewById(IdRes.itemImage);
    }

    public void bind(CarModelItem carModelItem, String keyword) {
        if (carModelItem == null) {
            return;
        }
        if (carModelItem.getType() == 2) {
            this.nameView.setText(highlightKeyword(carModelItem.getName(), keyword));
            this.imageView.setImageUrl(carModelItem.getCatImage());
            try {
                Integer.valueOf(carModelItem.getKeywordCount()).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours only the first, case-sensitive match. For "Audi A4" and "A4", indexOf is 5, so
     * characters 5 to 7 are coloured. An empty name or keyword returns the name unchanged.
     */
    public final CharSequence highlightKeyword(String name, String keyword) {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(name)) {
            // Checking contains first means indexOf below is never -1, so the span range stays
            // inside the name.
            if (!name.contains(keyword)) {
                return name;
            }
            int indexOf = name.indexOf(keyword);
            SpannableString spannableString = new SpannableString(name);
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the colour
            // and text inserted at its end does not. The colour is resolved on each call.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(ColorRes.keywordHighlight)), indexOf, keyword.length() + indexOf, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return name;
    }
}
