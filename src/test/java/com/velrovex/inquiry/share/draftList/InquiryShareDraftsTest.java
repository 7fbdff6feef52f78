package com.velrovex.inquiry.share.draftList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivik.price.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.resids.IdRes;
import backend.Backend;
import app.network.InfraWait;

/**
 * The car-owner quote draft list page: it shows the server's drafts newest first with their
 * plates; deleting one through its "more" button and the confirm dialog removes it on the server
 * and from the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryShareDraftsTest {

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        // The app's start sets up the image pipeline that the page's loading view draws with.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        backend.collection("carOwnerDrafts").add(json("{draftId:'D1',sharedAt:" + (now - 60_000)
                + ",carInfo:{provinceCode:'沪',license:'A12345',vin:'LSVAB1234567890',carModelName:'朗逸'}}"));
        backend.collection("carOwnerDrafts").add(json("{draftId:'D2',sharedAt:" + now
                + ",carInfo:{provinceCode:'京',license:'B67890'}}"));
    }

    @After
    public void stopBackend() {
        backend.close();
    }

    /** List the drafts and delete one. */
    @Test
    public void draftsAreListedAndOneIsDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECBraroZoListActivity.class);
        CECBraroZoListActivity activity = Robolectric.buildActivity(CECBraroZoListActivity.class, intent).setup().get();
        // The page state controller takes the list out of the window while loading, so it is
        // held by the activity's own field.
        RecyclerView list = activity.loadMoreRecyclerView;
        InfraWait.until(() -> activity.draftAdapter.getItemCount() == 2 && list.getLayoutManager().findViewByPosition(1) != null);
        assertEquals("京B67890", plateAt(list, 0));
        assertEquals("沪A12345", plateAt(list, 1));

        list.getLayoutManager().findViewByPosition(0).findViewById(IdRes.draftMore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.dialog_positive).performClick();

        InfraWait.until(() -> backend.collection("carOwnerDrafts").size() == 1 && activity.draftAdapter.getItemCount() == 1
                && list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals("D1", backend.collection("carOwnerDrafts").get(0).get("draftId").getAsString());
        assertEquals("沪A12345", plateAt(list, 0));
    }

    private static String plateAt(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(IdRes.draftPlate)).getText().toString();
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
