/*
 * Builds a bubble popup holding an inflated text tip for a text view, and swaps that view's
 * right-side drawable while the tip is open. showTipText sets the tip-arrow drawable, restyles the
 * tip when the popup reports a negative vertical offset, and registers a dismiss listener. On
 * dismissal setRightDrawable puts back the right-arrow drawable.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velrovex.base.util.DensityUtil;

import popup.BubblePopup;

import app.analytics2.DrawableRes;
import app.analytics2.LayoutIds;

public class QuoteTipHelper {
    public static void setRightDrawable(Context context, AppCompatTextView view) {
        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.rightArrow);
        // A missing drawable leaves the view's compound drawables unchanged.
        if (drawable != null) {
            // setCompoundDrawables needs explicit bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds; here they match the drawable's intrinsic
            // size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public static void showTipText(Context context, AppCompatTextView view, String msg) {
        AppCompatTextView tipText = (AppCompatTextView) LayoutInflater.from(context).inflate(LayoutIds.tipLayout, null);
        tipText.setText(msg);

        BubblePopup window = BubblePopup.Builder
                .with(context, null)
                .setContentView(tipText);

        Drawable drawable = ContextCompat.getDrawable(context, DrawableRes.tipArrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }

        // A negative offset from the popup switches the tip to a different background, with 8dp
        // padding on the sides and bottom and 3dp on top.
        if (window.getVerticalOffset(view) < 0) {
            tipText.setBackgroundResource(DrawableRes.tipBackground);
            int padding = (int) DensityUtil.dp2px(context, 8);
            int smallPadding = (int) DensityUtil.dp2px(context, 3);
            tipText.setPadding(padding, smallPadding, padding, padding);
        }
        // Restores the right arrow when the tip closes, undoing the tipArrow drawable set above.
        window.setOnDismissListener(() -> setRightDrawable(context, view));
    }
}
