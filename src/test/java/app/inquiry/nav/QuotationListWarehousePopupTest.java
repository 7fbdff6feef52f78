/*
 * Shows the warehouse popup over a text view in a bare activity and lays out its list by hand. It
 * then taps the second row with a synthetic touch and checks that the callback got position 1 and
 * that the popup closed. Robolectric runs the UI, and each idle drains the main looper so that
 * posted work, such as showing the popup or delivering the click, finishes before the next check.
 */
package app.inquiry.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.resids.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The warehouse picker a quote row opens on its warehouse text (QuotationPopups.showWarehousePopup):
 * it lists the quote's warehouses, and a tap on one reports that warehouse's position and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationListWarehousePopupTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAWarehouseReportsItAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        AppCompatTextView anchor = new AppCompatTextView(activity);
        anchor.setText("North warehouse");
        root.addView(anchor);
        activity.setContentView(root);
        idle();
        // Gson parses this lenient text with its single quotes and unquoted names; the two entries
        // become positions 0 and 1 in the popup list.
        List<CECQuotationResultBean.StockInfo> stocks = new Gson().fromJson(
                "[{facilityId:'F1',facilityName:'North warehouse',inventoryValue:'有货'},{facilityId:'F2',facilityName:'South warehouse',inventoryValue:'有货'}]",
                new TypeToken<List<CECQuotationResultBean.StockInfo>>() { }.getType());
        List<Integer> picked = new ArrayList<>();

        QuotationPopups.showWarehousePopup(activity, anchor, stocks, picked::add);
        idle();
        // Robolectric's shadow application records the most recently shown popup window, which is
        // how the test reaches it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(IdRes.warehouseList);
        // The popup's list is measured and laid out by hand at a width of 1080 pixels and a height
        // of at most 1920, so the layout manager creates row views for findViewByPosition to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(2, list.getAdapter().getItemCount());

        View second = list.getLayoutManager().findViewByPosition(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 40 ms later, both at the centre of the second row and with
        // no movement between them, form a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();

        // Position 1 is the second stock entry, the South warehouse.
        assertEquals(List.of(1), picked);
        assertFalse(popup.isShowing());
    }
}
