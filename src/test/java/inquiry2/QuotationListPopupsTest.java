/*
 * Exercises three small quotation-list widgets in a bare AppCompatActivity: a four-row option
 * popup, a three-button action popup and an info dialog. Each test shows the widget, taps one of
 * its views and checks that the widget has closed. Where a listener exists, it also checks which
 * callback was recorded in calls.
 */
package inquiry2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.widget.ActionPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuotationListPopupsTest {

    /**
     * Callback names in call order; equality with a one-element list proves exactly one callback
     * fired.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Sets a plain root as content and idles the looper so the view is attached before a popup
     * anchors to it.
     */
    private View anchor(AppCompatActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void optionPopupReportsTheTappedRowAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OptionPopup popup = new OptionPopup(activity);
        popup.setOptions(Arrays.asList("a", "b", "c", "d"));
        popup.setOptionListener(i -> calls.add("option" + i));
        popup.showAsDropDown(anchor(activity));
        assertTrue(popup.isShowing());
        assertEquals("c", popup.optionThreeView.getText().toString());

        popup.optionThreeView.performClick();
        // Row indexes are zero-based: the third row, c, reports 2.
        assertEquals(List.of("option2"), calls);
        assertFalse(popup.isShowing());
    }

    @Test
    public void actionPopupThirdButtonIsTheNeutralAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActionPopup popup = new ActionPopup(activity);
        popup.setListener(new ActionPopup.ActionListener() {
            @Override public void onFirstClick() { calls.add("first"); }
            @Override public void onSecondClick() { calls.add("second"); }
            @Override public void onNeutralClick() { calls.add("neutral"); }
        });
        popup.showAsDropDown(anchor(activity));
        // The third button maps to onNeutralClick, not to a third numbered callback.
        popup.getThirdButton().performClick();
        assertEquals(List.of("neutral"), calls);
        assertFalse(popup.isShowing());

        // Without a listener a tap still closes the popup.
        popup.setListener(null);
        // The popup can be shown again after closing; the list still holds only the earlier
        // neutral tap.
        popup.showAsDropDown(anchor(activity));
        popup.getFirstButton().performClick();
        assertFalse(popup.isShowing());
        assertEquals(List.of("neutral"), calls);
    }

    @Test
    public void infoDialogShowsTitleAndContentAndClosesOnTheIcon() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Content comes before title in the constructor.
        InfoDialog info = new InfoDialog(activity, "body", "title");
        Dialog dialog = info.createDialog();
        dialog.show();
        // The dialog's views are checked only after the looper has run the show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("title", info.titleView.getText().toString());
        assertEquals("body", info.contentView.getText().toString());
        info.closeView.performClick();
        assertFalse(dialog.isShowing());
    }
}
