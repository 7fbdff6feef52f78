/*
 * Builds a bubble popup with purchased and guide prices and shows it offset from an anchor view.
 */
package app.quote2;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.share.renriLix.window.CECQuotePriceTipsWindow;

import popup.BubblePopup;

public class QuotePriceTips {

    public static void showPriceTip(Context context, View view, String purchased, String guide) {
        CECQuotePriceTipsWindow window = new CECQuotePriceTipsWindow(context);
        window.setPrices(purchased, guide);
        PopupWindow decorateWindow = BubblePopup.Builder.with(context, null)
                .setContentView(window);
        // Measuring with 0, 0 (unspecified specs) makes the content report its natural size before
        // layout, which the offsets below need.
        window.measure(0, 0);
        // Centers the tip on the anchor, e.g. an anchor 200px wide and a tip 120px wide give 100 -
        // 60 = 40.
        int offsetX = view.getWidth() / 2 - window.getMeasuredWidth() / 2;
        // Negative, so the popup moves up from the anchor's bottom edge by the tip's height plus
        // 30dp.
        int offsetY = -((int) DensityUtil.dp2px(context, 30) + window.getMeasuredHeight());

        // Content and popup are made non-focusable and the input-method modes set, so showing the
        // tip does not take focus.
        window.setEnabled(false);
        window.setFocusable(false);
        window.clearFocus();
        decorateWindow.setFocusable(false);
        decorateWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        decorateWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        decorateWindow.showAsDropDown(view, offsetX, offsetY);
    }
}
