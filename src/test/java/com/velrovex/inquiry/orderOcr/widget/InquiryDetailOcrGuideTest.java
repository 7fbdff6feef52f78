/*
 * Shows CECOrderOcrGuideView over a bare Activity and runs the main looper. The view is then found
 * by walking the root views of every window that WindowManagerGlobal holds, because it lives in a
 * popup window rather than in the activity's decor. The test pages forward to the last page, back
 * one page and forward again. It checks the indicator, titles and button labels on the way, and
 * expects the final next to dismiss the popup.
 */
package com.velrovex.inquiry.orderOcr.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;
import app.resids.IdRes;

/** The five-page guide of the work-order OCR: previous is hidden on page one, next on the last page closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailOcrGuideTest {

    @Test
    public void pagesThroughTheGuideAndTheLastNextClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CECOrderOcrGuideView.Companion.show(activity);
        // Idling runs whatever show posted to the main thread, so the popup is showing before the
        // view is searched for.
        shadowOf(Looper.getMainLooper()).idle();

        // The decor view is passed but not searched; findGuide walks all window roots instead.
        CECOrderOcrGuideView guide = findGuide(activity.getWindow().getDecorView());
        assertTrue(guide.getPopWindow().isShowing());
        TextView indicator = guide.findViewById(IdRes.guidePageIndicator);
        TextView next = guide.findViewById(IdRes.guideNext);
        TextView prev = guide.findViewById(IdRes.guidePrev);
        assertEquals("1/5", indicator.getText().toString());
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals("下一步", next.getText().toString());
        assertEquals("拍摄工单", ((TextView) guide.findViewById(IdRes.guideTitle)).getText().toString());

        // Four clicks from page one reach page five, where next reads 完成.
        for (int i = 0; i < 4; i++) next.performClick();
        assertEquals("5/5", indicator.getText().toString());
        assertEquals("完成", next.getText().toString());
        assertEquals("勾选后加入询价", ((TextView) guide.findViewById(IdRes.guideTitle)).getText().toString());
        assertEquals("上一步", prev.getText().toString());
        // Going back to page four and forward again checks that the last page reached through the
        // back button also closes on next.
        prev.performClick();
        assertEquals("4/5", indicator.getText().toString());
        next.performClick();

        next.performClick();
        assertFalse(guide.getPopWindow().isShowing());
    }

    /** The guide lives in the popup's own window. */
    private static CECOrderOcrGuideView findGuide(View ignored) {
        try {
            // WindowManagerGlobal is a hidden platform class whose mViews list holds the root view
            // of each added window, including the popup's; a failed reflective step is reported as
            // an AssertionError.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object root : (java.util.List<?>) views.get(global)) {
                CECOrderOcrGuideView found = find((View) root);
                if (found != null) return found;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no guide shown");
    }

    /**
     * A depth-first search that returns the first guide view found, or null once every child of a
     * group has been searched.
     */
    private static CECOrderOcrGuideView find(View view) {
        if (view instanceof CECOrderOcrGuideView) return (CECOrderOcrGuideView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CECOrderOcrGuideView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
