/*
 * Robolectric tests of the order-cancel page against a local Backend. Its orderCancelReasons
 * collection holds two first-level reasons: the first has two sub-reasons, the second takes free
 * text. Each test opens the page, taps list rows with touch events, and reads the submit button's
 * enabled state and the result the page sets before finishing. The lists load asynchronously, so
 * openCancelPage and tap wait through InfraWait before rows are read.
 */
package com.velrovex.order.cancel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.analytics2.ResourceIds;
import app.apptype.AppApplication;
import app.config.EnvConfig;
import backend.Backend;
import app.network.InfraWait;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderCancelTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // The value backend.start() returns is handed to EnvConfig as the server; this must happen
        // before any page is built.
        EnvConfig.setServer(backend.start());
        // The reasons as the server holds them: "other" takes free text, the rest have sub-reasons.
        backend.collection("orderCancelReasons").add(json("{cancelReasonId:'SHIP_CANCEL_WRONG',description:'拍错了',"
                + "nextLevelReasons:[{cancelReasonId:'WRONG_PART',description:'配件拍错',nextLevelReasons:[]},"
                + "{cancelReasonId:'WRONG_CAR',description:'车型拍错',nextLevelReasons:[]}]}"));
        // Order matters: this second entry is position 1 in the list, which the tests tap as the
        // free-text reason.
        backend.collection("orderCancelReasons").add(json("{cancelReasonId:'SHIP_CANCEL_OTHER',description:'其他',nextLevelReasons:[]}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** Pick "other", type a reason (an emoji typed with it is dropped) and submit it. */
    @Test
    public void otherReasonIsTypedFilteredAndReturned() {
        CECOrderCancelActivity activity = openCancelPage("ORDER_CREATED");
        RecyclerView parents = activity.findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP);
        assertEquals(2, parents.getAdapter().getItemCount());
        Button submit = activity.findViewById(ResourceIds.Cancel_ORDER_SubmitOrder);
        // Nothing is picked yet, so submit starts disabled.
        assertFalse(submit.isEnabled());

        tap(parents, 1);
        EditText other = activity.findViewById(ResourceIds.Cancel_ORDER_OtherContainer_Other);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.getText().append("不想要了");
        // The second append adds a two-char surrogate pair; afterwards the field holds only the
        // first append.
        other.getText().append("\uD83D\uDE00");
        assertEquals("不想要了", other.getText().toString());
        // The counter reads 4, one per character kept, with nothing counted for the dropped pair.
        assertEquals("4", ((TextView) activity.findViewById(ResourceIds.Cancel_ORDER_OtherContainer_TextCount)).getText().toString());
        assertTrue(submit.isEnabled());

        submit.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Submitting sets RESULT_OK with the first-level description, the typed text and the
        // reason id as extras, then finishes the page.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("其他", result.getStringExtra("firstCancelReason"));
        assertEquals("不想要了", result.getStringExtra("cancelReason"));
        assertEquals("SHIP_CANCEL_OTHER", result.getStringExtra("cancelReasonId"));
        assertTrue(activity.isFinishing());
    }

    /** A first-level reason needs a second-level pick; the child id is returned; blank "other" text keeps submit off. */
    @Test
    public void subReasonRulesAndApprovedTip() {
        CECOrderCancelActivity activity = openCancelPage("ORDER_APPROVED");
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.Cancel_ORDER_Tips).getVisibility());
        RecyclerView parents = activity.findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP);
        Button submit = activity.findViewById(ResourceIds.Cancel_ORDER_SubmitOrder);

        tap(parents, 1);
        EditText other = activity.findViewById(ResourceIds.Cancel_ORDER_OtherContainer_Other);
        other.getText().append("x");
        // setText replaces the earlier "x" with spaces only, which counts as blank, so submit
        // stays off.
        other.setText("   ");
        assertFalse(submit.isEnabled());

        tap(parents, 0);
        RecyclerView children = activity.findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP_Child);
        // The sub-reason list fills after the parent tap; wait until both sub-reasons are on
        // screen.
        InfraWait.until(() -> children.getChildCount() == 2);
        assertFalse(submit.isEnabled());
        tap(children, 1);
        // Tapping position 1 picks the second sub-reason, and only then is submit enabled.
        assertTrue(submit.isEnabled());

        submit.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("拍错了", result.getStringExtra("firstCancelReason"));
        // For a sub-reason, cancelReason and cancelReasonId are the child's, while
        // firstCancelReason stays the parent's description.
        assertEquals("车型拍错", result.getStringExtra("cancelReason"));
        assertEquals("WRONG_CAR", result.getStringExtra("cancelReasonId"));
    }

    /** No reasons on the server: the page closes without a result. */
    @Test
    public void noReasonsClosesThePage() {
        // Clearing the collection before the page opens leaves the reasons response empty.
        backend.collection("orderCancelReasons").clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECOrderCancelActivity.class);
        ActivityController<CECOrderCancelActivity> controller = Robolectric.buildActivity(CECOrderCancelActivity.class, intent).setup();
        // With nothing to list the page finishes by itself, so the test waits for isFinishing
        // instead of a row.
        InfraWait.until(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }

    private CECOrderCancelActivity openCancelPage(String orderStatus) {
        // As the order detail page opens it: an intent with the order status and id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECOrderCancelActivity.class)
                .putExtra("orderStatus", orderStatus)
                .putExtra("orderId", "O100");
        CECOrderCancelActivity activity = Robolectric.buildActivity(CECOrderCancelActivity.class, intent).setup().get();
        // A child in the parent list means the reasons are bound, so tap can find rows.
        InfraWait.until(() -> {
            RecyclerView rv = activity.findViewById(ResourceIds.Cancel_ORDER_RecyclerView_VP);
            return rv != null && rv.getChildCount() > 0;
        });
        return activity;
    }

    static void tap(RecyclerView list, int position) {
        InfraWait.until(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        // The row's center in the list's coordinates, since getLeft and getTop are relative to the
        // parent list.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 40 ms apart form a tap that goes through the list's
        // own touch dispatch rather than a performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        InfraWait.until(() -> true);
    }

    static JsonObject json(String text) {
        // JsonParser parses leniently, so the seed strings can use unquoted keys and single
        // quotes.
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
