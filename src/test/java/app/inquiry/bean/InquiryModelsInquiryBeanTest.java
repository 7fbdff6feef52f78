/*
 * Parses one full server inquiry and one that holds only its id with Gson. It then checks the
 * values the bean and its batches compute from them: the attachment count, the joined picture
 * needs, the appended need names, the audio length, the picture URLs and the batch time label.
 */
package app.inquiry.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.apptype.AppApplication;

/** An inquiry as the server sends it: its attachment count, joined picture needs and batches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryModelsInquiryBeanTest {

    @Test
    public void serverInquiryGivesItsComputedValues() {
        // The appended needs hold a null entry, and the first batch's pictures hold an empty URL
        // and a null; the assertions below show that those entries are skipped.
        String json = "{\"inquiryId\":\"Q1\",\"vinPicture\":\"vin.jpg\",\"picDemandUrls\":[\"p.jpg\"],"
                + "\"partsListUrls\":[],\"picDemand\":[\"front\",\"rear\"],"
                + "\"appendStandardNeeds\":[{\"needsName\":\"pad\"},null,{\"needsName\":\"disc\"}],"
                + "\"simpleInquiryBatchs\":[{\"createdStamp\":\"0\",\"simpleInquiryAudios\":[{\"description\":\"12\",\"url\":\"a.mp3\"}],"
                + "\"simpleInquiryPartsPictures\":[{\"url\":\"x.jpg\"},{\"url\":\"\"},null]},{\"createdStamp\":\"60000\"}]}";
        InquiryBean bean = new Gson().fromJson(json, InquiryBean.class);

        // VIN photo, picture needs, two batches, the appended needs, and the inquiry itself.
        assertEquals(6, bean.getAttachmentCount());
        assertEquals("front+rear", bean.joinPicDemand());
        assertEquals(Arrays.asList("pad", "disc"), bean.getAppendNeedNames());

        InquiryBatch batch = bean.getSimpleInquiryBatchs().get(0);
        assertEquals("12", batch.getSimpleInquiryAudios().get(0).getAudioLength());
        assertEquals(Arrays.asList("x.jpg"), batch.getPartsPictureUrls());
        // The time label is formatted in the default zone, so the test pins that zone to UTC and
        // the finally block restores it for later tests; a createdStamp of 60000 ms is one minute
        // after the epoch, hence 00:01.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("(1970/01/01 00:01\t追加)", bean.getSimpleInquiryBatchs().get(1).getDisplayCreateStamp());
        } finally {
            TimeZone.setDefault(zone);
        }
        assertTrue(bean.getSimpleInquiryBatchs().get(1).getPartsPictureUrls().isEmpty());

        // With only an id, the count is 1 for the inquiry itself, the joined needs are null rather
        // than empty, and the need names are an empty list.
        InquiryBean empty = new Gson().fromJson("{\"inquiryId\":\"Q2\"}", InquiryBean.class);
        assertEquals(1, empty.getAttachmentCount());
        assertNull(empty.joinPicDemand());
        assertTrue(empty.getAppendNeedNames().isEmpty());
    }
}
