/*
 * Shows a TooltipPopup in a real Robolectric activity and checks what showing and dismissing do.
 * It checks the window dimming, the padding the arrow adds, the focus flags, and the events
 * reported to a listener that is set before the popup is shown. Anchored showing followed by
 * dismiss restores the window alpha. Rect-based showing reports a position and leaves the screen
 * dimmed while it stays open.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The arrow tooltip: dims the screen while it shows, pads its content on the arrow side, restores on dismiss. */
@RunWith(RobolectricTestRunner.class)
public class InquiryDetailTooltipPopupTest {

    @Test
    public void showsAtTheAnchorDimsTheScreenAndRestoresItOnDismiss() {
        // setup() takes the activity through create, start and resume, so it has a window whose
        // attributes can be read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        // The anchor is 200 by 80 px, so it has a size the popup can be placed against.
        root.addView(anchor, 200, 80);
        activity.setContentView(root);
        // Idling runs the layout pass, so the anchor has its place before the popup uses it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView tip = new TextView(activity);
        tip.setText("tip");
        ArrowDrawable arrow = new ArrowDrawable(12f, 4f, Paint.Style.FILL, 2f, Color.BLACK, Color.WHITE);
        // The builder is a Kotlin companion object, reached from Java through Companion.
        TooltipPopup popup = TooltipPopup.Builder.Companion.create(activity).setContent(tip)
                .setSize(300, 120).setArrowDrawable(arrow).setOutsideTouchable(false).build();
        // The listener is set before showing, so no event is missed.
        List<String> events = recordEvents(popup);

        popup.showAtAnchor(anchor);
        assertTrue(popup.isShowing());
        // Showing the popup drops the window alpha from 1.0 to 0.9.
        assertEquals(0.9f, activity.getWindow().getAttributes().alpha, 0.001f);
        // Arrow on top: the content is padded by the arrow height plus the stroke above.
        assertEquals(14, popup.getContentView().getPaddingTop());
        // The side away from the arrow gets only the 2 from the stroke: 14 at the top minus the
        // arrow's 12.
        assertEquals(2, popup.getContentView().getPaddingBottom());
        // The popup takes focus even though outside touches are off.
        assertTrue(popup.isFocusable());
        assertFalse(popup.isOutsideTouchable());

        popup.dismiss();
        assertFalse(popup.isShowing());
        // Dismissing puts the alpha back to 1.0 and tells the listener.
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
        assertTrue(events.contains("dismissed"));
    }

    @Test
    public void showsAtARectWithoutReportingADismissOrUndimming() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        TextView tip = new TextView(activity);
        tip.setText("tip");
        // No arrow drawable and no outside-touch setting are given, so the builder's defaults
        // apply.
        TooltipPopup popup = TooltipPopup.Builder.Companion.create(activity).setContent(tip).setSize(300, 120).build();
        List<String> events = recordEvents(popup);

        popup.showAtRect(root, new RectF(10f, 10f, 110f, 50f), null);
        // Idling runs any work the show posted before the positioned event is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("positioned"));
        assertTrue(popup.isShowing());
        assertFalse(events.contains("dismissed"));
        // The popup is still open, so the dimming from showing stays in place.
        assertEquals(0.9f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    /** Records the popup's listener calls ("positioned", "dismissed") as they come. */
    private static List<String> recordEvents(TooltipPopup popup) {
        List<String> events = new ArrayList<>();
        popup.setListener(new TooltipPopup.Listener() {
            @Override
            public void onPositioned(int xOffset, int yOffset) {
                events.add("positioned");
            }

            @Override
            public void onDismiss() {
                events.add("dismissed");
            }
        });
        return events;
    }
}
