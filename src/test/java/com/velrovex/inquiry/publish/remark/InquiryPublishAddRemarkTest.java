/*
 * Checks the remark page for a stock-up part: it is opened with a part and no photo request, a
 * remark is typed and saved, and the part is read back from the activity's result intent. The save
 * button stays off until there is text, and the saved remark has its surrounding spaces removed.
 */
package com.velrovex.inquiry.publish.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import res.Ids;

/** The remark page, opened for a stock-up part as the stock-up inquiry opens it. */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishAddRemarkTest {

    /** Type a remark for a part and save it; the part comes back with the trimmed remark. */
    @Test
    public void aTypedRemarkIsSavedIntoThePart() {
        // The OE code given here is checked again on the part that comes back, so the page returns
        // the same part with its remark added.
        CECPartsNumInfo part = new CECPartsNumInfo("0986AF0134", "机油滤清器", "", "35");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECAddRemakActivity.class)
                .putExtra("stockUpNeed", part)
                .putExtra("isRequestPhoto", false);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        CECAddRemakActivity activity = Robolectric.buildActivity(CECAddRemakActivity.class, intent).setup().get();

        Button save = activity.findViewById(Ids.btn_save);
        // The remark box starts empty, so there is nothing to save yet.
        assertFalse(save.isEnabled());

        EditText remark = activity.findViewById(Ids.et_remark);
        // The remark has spaces on both ends. The saved value expected below has none, so the page
        // trims it before storing it on the part.
        remark.setText("  要原厂包装 ");
        assertTrue(save.isEnabled());
        save.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the part under the same "stockUpNeed" key that the request
        // intent used.
        CECPartsNumInfo saved = (CECPartsNumInfo) shadow.getResultIntent().getSerializableExtra("stockUpNeed");
        assertEquals("0986AF0134", saved.getOeCode());
        assertEquals("要原厂包装", saved.getRemark());
        assertTrue(activity.isFinishing());
    }
}
