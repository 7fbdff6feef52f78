/*
 * Parses two coupons into a bean and shows the coupon list dialog built from it in a plain
 * activity. The test lays the list out and checks the title count and each row's amount, limit and
 * type text. It then expands the first coupon's detail, checks that the flag on the bean changes,
 * and closes the dialog.
 */
package com.velrovex.quotationV3.widget.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.apptype.AppApplication;
import app.coupon.inquiry.CecInquiryCouponBean;
import app.resids.IdRes;

import com.cassdk.quotationV3.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationV3CouponListDialogTest {

    /**
     * The first coupon takes 20 off 200, belongs to a supplier, and has a ceiling of 30 and a
     * category. The second is an 8.5 discount on 100 from the platform, with no ceiling or
     * category.
     */
    private static final String COUPONS = "{\"platformCouponList\":["
            + "{\"couponType\":\"REACH_AMOUNT_REDUCE\",\"couponAmount\":\"20\",\"requirementAmount\":\"200\","
            + "\"attachType\":\"SUPPLIER\",\"name\":\"Brake coupon\",\"categoryInfo\":\"Brakes\","
            + "\"discountCeilingAmount\":\"30\"},"
            + "{\"couponType\":\"DISCOUNT\",\"couponAmount\":\"8.5\",\"requirementAmount\":\"100\","
            + "\"attachType\":\"PLATFORM\",\"name\":\"Oil coupon\"}]}";

    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheCouponsExpandsADetailAndCloses() {
        CecInquiryCouponBean bean = new Gson().fromJson(COUPONS, CecInquiryCouponBean.class);
        CECInquiryCouponListDialog dialog = CECInquiryCouponListDialog.Companion.newInstance(bean);
        dialog.show(host.getSupportFragmentManager(), "CECInquiryCouponListDialog");
        idle();

        // The root view is reached through a view known to be inside the dialog, so the title and
        // close button can be found from it.
        View root = dialog.getDialog().findViewById(R.id.rv_coupon_list).getRootView();
        TextView title = root.findViewById(R.id.tv_coupon_title);
        // The count in the title is the number of coupons, 2.
        assertEquals("可使用券(2)", title.getText().toString());

        RecyclerView list = root.findViewById(R.id.rv_coupon_list);
        // Without an explicit measure and layout the RecyclerView has no children, and
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // This is a reduce coupon: the amount is shown as ¥20 and the 200 requirement as the use
        // limit.
        assertEquals("¥20", ((TextView) first.findViewById(IdRes.VC_ID_COUPON_DISCOUNT_TEXT)).getText().toString());
        assertEquals("满¥200使用", ((TextView) first.findViewById(IdRes.VC_ID_COUPON_LIMIT_TEXT)).getText().toString());
        // SUPPLIER maps to the store-coupon label.
        assertEquals("商家券", ((TextView) first.findViewById(IdRes.VC_ID_COUPON_TYPE_TEXT)).getText().toString());
        // This is a discount coupon: 8.5 is shown as a rebate rate, not a money amount.
        assertEquals("8.5折", ((TextView) second.findViewById(IdRes.VC_ID_COUPON_DISCOUNT_TEXT)).getText().toString());
        assertEquals("示例券", ((TextView) second.findViewById(IdRes.VC_ID_COUPON_TYPE_TEXT)).getText().toString());

        TextView detail = first.findViewById(IdRes.VC_ID_COUPON_DETAIL_TEXT);
        // The detail is hidden until the check-detail text is clicked; the click changes its
        // visibility without an idle.
        assertEquals(View.GONE, detail.getVisibility());
        first.findViewById(IdRes.VC_ID_COUPON_CHECK_DETAIL_TEXT).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The expanded detail includes the ceiling amount and the category.
        assertTrue(detail.getText().toString().contains("30"));
        assertTrue(detail.getText().toString().contains("Brakes"));
        // The expanded state is stored on the bean itself, so a rebind keeps it.
        assertTrue(bean.getPlatformCouponList().get(0).isShowCouponContent());

        root.findViewById(R.id.iv_coupon_close).performClick();
        idle();
        // The close button removes the dialog once the looper has run.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CECInquiryCouponListDialog"));
    }
}
