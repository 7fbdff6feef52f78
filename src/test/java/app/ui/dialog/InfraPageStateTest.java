/*
 * Tests that PageStateController swaps a content view in its parent for state views, such as empty
 * and error, and puts the original back. The error view's action button is checked against the
 * listener given to the builder.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrivik.price.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;

/** Page states take the content view's place; the error retry button reaches its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraPageStateTest {

    @Test
    public void statesReplaceContentAndRetryClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View content = new TextView(activity);
        // The content must already have a parent, because the controller replaces it in place.
        page.addView(content);
        List<String> actions = new ArrayList<>();
        PageStateController.PageStateBuilder builder = new PageStateController.PageStateBuilder(content);
        builder.emptyTitle = "No orders";
        builder.errorButtonText = "Retry";
        builder.errorButtonListener = () -> actions.add("retry");
        // The titles, button text and listener are assigned before build() is called.
        PageStateController controller = builder.build();

        controller.showEmpty();
        assertEquals("No orders", ((TextView) page.getChildAt(0).findViewById(R.id.pageEmptyText)).getText().toString());
        // The state view replaces the content instead of being added beside it, so the frame still
        // has one child.
        assertEquals(1, page.getChildCount());

        controller.showError();
        // Clicking the error view's action button invokes errorButtonListener.
        page.getChildAt(0).findViewById(R.id.pageErrorBtnAction).performClick();
        assertEquals(List.of("retry"), actions);

        controller.showContent();
        // showContent restores the very same View instance, not a copy.
        assertSame(content, page.getChildAt(0));
    }
}
