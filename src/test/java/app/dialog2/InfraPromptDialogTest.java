/*
 * Builds two dialogs with DialogBuilder on a plain activity and checks the views it fills by
 * layout id: the title text, the message visibility, the dividers and the which-code each button
 * reports. One listener records every click into a single list. The first dialog's two clicks
 * therefore fill indexes 0 and 1, and the second dialog's neutral click lands at index 2.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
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

/** The prompt dialog shows its texts; a neutral button replaces the positive/negative pair. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraPromptDialogTest {

    @Test
    public void showsTextsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any dialog is built, because views are inflated with the
        // context's theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
        Dialog dialog = new DialogBuilder(activity).setTitle("Delete draft?").setMessage("It can't be undone.")
                .setNegativeButton("Keep", listener).setPositiveButton("Delete", listener).create();
        dialog.show();
        assertEquals("Delete draft?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_message).getVisibility());
        // Positive is clicked before negative, so the list order proves which code each button
        // reports, not just that both fired.
        dialog.findViewById(R.id.dialog_positive).performClick();
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);

        // With a neutral button, the layout is expected to show the double divider and hide the
        // single one.
        Dialog single = new DialogBuilder(activity).setPositiveButton("Delete", listener).setNeutralButton("Got it", listener).create();
        single.show();
        assertEquals(View.VISIBLE, single.findViewById(R.id.dialog_divider_double).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.dialog_divider_single).getVisibility());
        single.findViewById(R.id.dialog_neutral).performClick();
        // Index 2, because the first dialog's two clicks came first.
        assertEquals(DialogInterface.BUTTON_NEUTRAL, (int) clicks.get(2));
    }
}
