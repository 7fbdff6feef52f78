/*
 * Shows the overdue dialog for an expired append with a listener that logs each callback name into
 * calls. It then checks which view group shows, the title and the button label, and that a click
 * produces the cancel callback and removes the dialog.
 */
package com.velrovex.inquiry.tabs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.resids.IdRes;
import app.resids.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The overdue dialog as the publish screens show it when an appended inquiry has expired
 * (newInstance(true, true, status)): it tells the user so, and its button hands control back
 * through onCancel (the caller then opens the inquiry detail) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationTabsOverdueDialogTest {

    /**
     * The callback log is shared by the listener and the assertions; JUnit builds a new test
     * instance per test, so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    private CECInquiryOverdueDialog show(AppCompatActivity activity, boolean isAppend) {
        // Gson's default lenient parsing accepts the unquoted keys and single-quoted values; the
        // status carries an empty groups list.
        InquiryStatus status = new Gson().fromJson("{inquiryId:'Q1',status:'EXPIRED',groups:[]}", InquiryStatus.class);
        CECInquiryOverdueDialog dialog = CECInquiryOverdueDialog.newInstance(isAppend, true, status);
        dialog.show(activity.getSupportFragmentManager(), "overdue");
        // The listener is attached after show but before the looper is idled, so it is in place
        // before the dialog's view is created and the button is pressed.
        dialog.setListener(new CECInquiryOverdueDialog.OverdueActionListener() {
            @Override public void onAction(List<InquiryOverdueListener> list, int actionType) { calls.add("action"); }
            @Override public void onSubmit(List<InquiryOverdueListener> list) { calls.add("submit"); }
            @Override public void onCancel() { calls.add("cancel"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void expiredAppendTellsTheUserAndHandsBackOnTheButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CECInquiryOverdueDialog dialog = show(activity, true);
        View root = dialog.requireView();
        assertEquals(View.VISIBLE, root.findViewById(IdRes.expiredGroup).getVisibility());
        // Only the expired group shows; vinErrorGroup is gone.
        assertEquals(View.GONE, root.findViewById(IdRes.vinErrorGroup).getVisibility());
        assertEquals(activity.getString(ResIds.appendExpiredTitle), ((TextView) root.findViewById(IdRes.guideTitle)).getText().toString());
        TextView button = root.findViewById(IdRes.confirmButton);
        assertEquals("我知道了", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button reports through onCancel alone: neither onAction nor onSubmit is called.
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isAdded());
    }
}
