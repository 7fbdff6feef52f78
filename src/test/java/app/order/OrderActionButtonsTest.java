/*
 * Checks which buttons the order action bar shows for each order state and order source. One
 * OrderActionButtons instance updates the same pay, cancel and bar views again and again, so each
 * call must undo what the last call set. Orders are built from short JSON strings into
 * CECOrderHeader. The texts() helper joins both button texts so that one assertion covers both
 * buttons.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.order.detail.bean.CECOrderHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics2.ColorRes;
import app.apptype.AppApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class OrderActionButtonsTest {

    /**
     * The views are created with the test instance, so the calls within one test share them and
     * see the state the last call left.
     */
    private final TextView pay = new TextView(RuntimeEnvironment.getApplication());
    private final TextView cancel = new TextView(RuntimeEnvironment.getApplication());
    private final View bar = new FrameLayout(RuntimeEnvironment.getApplication());

    /** The order detail's action bar: which buttons each order state offers, and when the bar hides. */
    @Test
    public void buttonsFollowTheOrderState() {
        OrderActionButtons buttons = new OrderActionButtons();

        // The third header argument is isAllUnshipped; true means no package has left yet.
        buttons.updateButtons(header("ORDER_WAIT_PAYED", "NORMAL", true), pay, cancel, bar);
        // texts() gives pay + "/" + cancel, so both buttons were given text by this call.
        assertEquals("立即付款/取消订单", texts());
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Created, nothing shipped: only cancel is offered.
        buttons.updateButtons(header("ORDER_CREATED", "NORMAL", true), pay, cancel, bar);
        // The pay button shown by the call above is hidden here again.
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals("取消订单", cancel.getText().toString());

        // Approved with a shipped package: the logistics page becomes the primary action.
        buttons.updateButtons(header("ORDER_APPROVED", "NORMAL", false), pay, cancel, bar);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("查看物流/取消订单", texts());

        // In the sent state the cancel view shows logistics and the pay view shows confirm
        // receipt.
        buttons.updateButtons(header("ORDER_SENT", "NORMAL", false), pay, cancel, bar);
        assertEquals("确认收货/查看物流", texts());

        // Group buys offer no cancel; with no primary either, the bar hides.
        buttons.updateButtons(header("ORDER_CREATED", "GROUP_BUY", true), pay, cancel, bar);
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // A presale order in group buying uses the pay button for the balance payment and also
        // selects it.
        buttons.updateButtons(header("ORDER_GROUP_BUYING", "PRESELL_ORDER", true), pay, cancel, bar);
        assertEquals("去付尾款", pay.getText().toString());
        assertTrue(pay.isSelected());

        buttons.updateButtons(header("ORDER_CANCELED", "NORMAL", true), pay, cancel, bar);
        assertEquals(View.GONE, bar.getVisibility());
        // A null header takes the same path as a cancelled order and hides the whole bar.
        buttons.updateButtons(null, pay, cancel, bar);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A row first bound to an order awaiting shipment, then to a shipped one, shows an active primary button. */
    @Test
    public void shippedOrderOnAReusedBarGetsAnActivePrimaryButton() {
        OrderActionButtons buttons = new OrderActionButtons();

        // The first binding puts the bar in its awaiting-shipment state before the shipped order
        // is bound to the same views.
        buttons.updateButtons(header("ORDER_APPROVED", "NORMAL", true), pay, cancel, bar);
        buttons.updateButtons(header("ORDER_SENT", "NORMAL", false), pay, cancel, bar);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // The text colour must match the active colour after the update, so it cannot be a colour
        // left from the first binding.
        assertEquals(ResourceUtils.getColorById(ColorRes.ACTIVE), pay.getCurrentTextColor());
    }

    private String texts() {
        return pay.getText() + "/" + cancel.getText();
    }

    /**
     * The JSON uses single quotes and bare key names, which Gson's default lenient parsing
     * accepts. The status and source values are pasted in unescaped, so they must contain no
     * single quote.
     */
    private static CECOrderHeader header(String status, String source, boolean allUnshipped) {
        return new Gson().fromJson("{statusId:'" + status + "',originalSource:'" + source + "',isAllUnshipped:" + allUnshipped + "}",
                CECOrderHeader.class);
    }
}
