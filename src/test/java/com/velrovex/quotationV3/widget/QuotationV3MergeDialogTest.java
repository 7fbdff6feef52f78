/*
 * Shows the merge dialog in a plain activity under the tag "mergeDemand". The needs are parsed
 * with Gson from JSON literals, and the looper is idled after show. One test checks the summary
 * text, the row count, and what the confirm button writes and dismisses. The other test fills the
 * list with thirty groups and scrolls to the end. It then checks that rows bound to groups without
 * sources show no source rows.
 */
package com.velrovex.quotationV3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrovex.inquiry.publish.bean.CECNeedsMerge;
import com.zalrivik.price.R;

import java.util.List;

import app.apptype.AppApplication;
import app.inquiry5.InquiryViewModel2;
import app.resids.IdRes;
import app.resids.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The merge-same-demands dialog as the publish screen shows it (newInstance(mergeNeeds, vin)): it
 * counts the demands that would be merged and the groups they merge into, and the user's answer
 * reaches the publish screen's view model as neededCount (2 = merge, 1 = keep them apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QuotationV3MergeDialogTest {

    @Test
    public void summarisesTheMergeAndReportsTheUsersChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // There are two groups, with two and three source demands.
        List<CECNeedsMerge> needs = new Gson().fromJson("[{needsName:'刹车片',oeCode:'OE1',sourceRequestList:[{needsName:'前刹车片'},{needsName:'刹车皮'}]},"
                + "{needsName:'机滤',oeCode:'OE2',sourceRequestList:[{needsName:'机油滤芯'},{needsName:'机滤芯'},{needsName:'机油格'}]}]",
                new TypeToken<List<CECNeedsMerge>>() { }.getType());
        CECInquiryMergeSameDemandView dialog = CECInquiryMergeSameDemandView.Companion.newInstance(needs, "LSVAB1234567890");
        dialog.show(activity.getSupportFragmentManager(), "mergeDemand");
        shadowOf(Looper.getMainLooper()).idle();

        TextView summary = dialog.requireView().findViewById(IdRes.summaryText);
        // 5 is the number of source demands (2 + 3) and 2 is the number of groups they merge into.
        String expected = activity.getString(ResIds.mergeSummaryPrefix) + "5" + activity.getString(ResIds.mergeSummaryCountSuffix)
                + activity.getString(ResIds.mergeSummaryHighlight) + activity.getString(ResIds.mergeSummaryJoin)
                + activity.getString(ResIds.mergeGroupCountPrefix) + "2" + activity.getString(ResIds.mergeGroupCountSuffix);
        assertEquals(expected, summary.getText().toString());
        RecyclerView list = dialog.requireView().findViewById(IdRes.mergeList);
        // One row per merged group.
        assertEquals(2, list.getAdapter().getItemCount());

        dialog.requireView().findViewById(IdRes.confirmMergeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is fetched from the activity's ViewModelStore, so the assertion holds only if the
        // dialog wrote to that shared instance.
        InquiryViewModel2 viewModel = new ViewModelProvider(activity).get(InquiryViewModel2.class);
        assertEquals(Integer.valueOf(2), viewModel.getNeededCount().getValue());
        // Confirming also dismisses the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mergeDemand"));
    }

    @Test
    public void aRowWithoutSourcesShowsNoneAfterScrolling() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder json = new StringBuilder("[");
        // Thirty groups overflow the visible list, so rows are recycled while scrolling. Groups
        // 0–9 each carry one source; groups 10–29 carry none.
        for (int i = 0; i < 30; i++) {
            // The first ten groups list a source demand each; the rest list none.
            json.append(i > 0 ? "," : "").append("{needsName:'需求").append(i).append("'")
                    .append(i < 10 ? ",sourceRequestList:[{needsName:'来源" + i + "'}]" : "").append("}");
        }
        List<CECNeedsMerge> needs = new Gson().fromJson(json.append("]").toString(), new TypeToken<List<CECNeedsMerge>>() { }.getType());
        CECInquiryMergeSameDemandView dialog = CECInquiryMergeSameDemandView.Companion.newInstance(needs, "LSVAB1234567890");
        dialog.show(activity.getSupportFragmentManager(), "mergeDemand");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.requireView().findViewById(IdRes.mergeList);
        // The scroll takes effect at the next layout, which the looper idle below runs.
        list.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        // The last attached child is at position 29, which shows the scroll reached the end.
        assertEquals(29, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row at position 10 or later may be a recycled view that once showed a source. Its
            // source container must still hold no children.
            if (list.getChildAdapterPosition(row) >= 10) {
                assertEquals(0, ((ViewGroup) row.findViewById(R.id.inquiry_merge_list_layout)).getChildCount());
            }
        }
    }
}
