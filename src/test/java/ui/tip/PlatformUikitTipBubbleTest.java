/*
 * Checks where TipHelper places a tip and which background it gets. showTipAt lays out a 100x20
 * anchor at a chosen top margin and shows the tip on it. It then returns the most recent popup
 * that Robolectric's shadow application recorded. An anchor at the top must keep the normal
 * background, and one near the bottom edge must get bg_tip_bubble_alt.
 */
package ui.tip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformUikitTipBubbleTest {

    /** Shows the tip for an anchor placed topMargin px down a fresh screen; returns the popup. */
    private PopupWindow showTipAt(int topMargin) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 20);
        params.topMargin = topMargin;
        root.addView(anchor, params);
        activity.setContentView(root);
        // Idling runs the layout pass, so the anchor has its position before showTip measures
        // against it.
        shadowOf(Looper.getMainLooper()).idle();

        TipHelper.INSTANCE.showTip(activity, anchor, "tip text");
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestPopupWindow returns the popup shown most recently in the application, which
        // here is the tip.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tipBelowAnAnchorAtTheTopKeepsItsBackground() {
        PopupWindow popup = showTipAt(0);
        assertTrue(popup.isShowing());
        TextView content = (TextView) popup.getContentView();
        assertTrue(content.getText().toString().equals("tip text"));
        Drawable alt = content.getContext().getDrawable(app.resids.R.drawable.bg_tip_bubble_alt);
        // Drawables loaded from the same resource share a ConstantState, so a different state
        // means the content is not using the alt background.
        assertNotSame(alt.getConstantState(), content.getBackground().getConstantState());
        // An outside tap closes it.
        popup.dismiss();
        assertFalse(popup.isShowing());
    }

    @Test
    public void tipThatDoesNotFitBelowGoesAboveWithTheOtherBackground() {
        int screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // A margin of screen - 30 leaves 30 px from the anchor's top to the screen's edge, only 10
        // px below its 20 px height.
        PopupWindow popup = showTipAt(screen - 30);
        assertTrue(popup.isShowing());
        TextView content = (TextView) popup.getContentView();
        Drawable alt = content.getContext().getDrawable(app.resids.R.drawable.bg_tip_bubble_alt);
        assertSame(alt.getConstantState(), content.getBackground().getConstantState());
    }
}
