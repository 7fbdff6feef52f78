/*
 * Opens the work-order OCR result screen against a Backend seeded per test with three handwriting
 * rows for one image, two of them marked isNeed, and two part names, one with an alias. Each test
 * opens the screen through a protocolUri built by open and uses InfraWait for the asynchronous
 * loading. It then checks the rows, counts and labels, and drives clicks: adding parts to the
 * app-wide selected list, filtering rows, opening the row editor, inserting a hand-added row, and
 * the empty result. Setup saves a signed-in user and starts the image pipeline before any screen
 * is built; teardown clears the user and closes the backend.
 */
package com.velrovex.inquiry.orderOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.apptype.UserSession;
import app.config.EnvConfig;
import app.image.JvmImagePipeline;
import app.inquiry5.InquiryServiceDelegate;
import app.resids.IdRes;
import app.route.RouteNavigator;
import backend.Backend;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.publish.publish.CECInquiryPublishActivity;
import com.velrovex.quotationV3.widget.favourdetail.QuotationV3FavourDetailTest;
import replacement.bean.ReplacementOeBean;
import app.network.InfraWait;

/**
 * The work-order OCR result, opened the way OcrImageSubmitter opens it after a work order was
 * photographed from the publish screen: the rows read off the picture are matched to part names,
 * and "add parts" puts the marked ones into the inquiry being written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InquiryDetailOrderOcrResultTest {

    /**
     * The seeded rows are keyed by this URL; a screen opened with another URL, such as blank.jpg,
     * gets none of them.
     */
    private static final String IMAGE = "https://img.example/order-1.jpg";
    /**
     * A new backend per test, started in setup and closed in teardown, so rows added inside one
     * test stay in that test.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // The app's images go through Fresco, which the app's start sets up.
        JvmImagePipeline.start(RuntimeEnvironment.getApplication());
        // The screen is reached signed in (its use is tracked with the user's company).
        UserInfoEntity user = new UserInfoEntity();
        user.setUserId("U1");
        user.setCompanyName("城东汽修");
        UserSession.saveUserInfo(user);
        backend = new Backend();
        // The backend is started and its address set as the server before any screen opens, so the
        // screen's requests reach the seeded rows.
        EnvConfig.setServer(backend.start());
        backend.collection("handwritingRows").add(json("{imageUrl:'" + IMAGE + "',words:'刹车片',isNeed:true}"));
        // This row has isNeed false, so of the three rows only two are listed and counted.
        backend.collection("handwritingRows").add(json("{imageUrl:'" + IMAGE + "',words:'工时费',isNeed:false}"));
        backend.collection("handwritingRows").add(json("{imageUrl:'" + IMAGE + "',words:'机油格',isNeed:true}"));
        backend.collection("partNames").add(json("{stdName:'刹车片'}"));
        // The alias maps the row read as 机油格 to 机油滤清器, which is the name expected in the list and
        // in the second added part.
        backend.collection("partNames").add(json("{stdName:'机油滤清器',aliases:['机油格']}"));
    }

    @After
    public void stopBackend() {
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** The marked rows are listed with their matched names, and adding them fills the inquiry and returns to publishing. */
    @Test
    public void markedRowsBecomeInquiryParts() {
        // The selected parts live in the app-wide delegate and outlast a test, so they are emptied
        // here; otherwise earlier parts would join the two expected.
        MutableLiveData<List<ReplacementOeBean>> selected = InquiryServiceDelegate.getInstance().getSelectedParts();
        selected.setValue(new ArrayList<>());
        CECOrderOcrResultActivity activity = open(IMAGE);

        TextView needCount = activity.findViewById(IdRes.need_count_view);
        // The count is filled after the rows load, so the test waits on its text before checking
        // anything else.
        InfraWait.until(() -> "2".equals(needCount.getText().toString()));
        RecyclerView rows = activity.findViewById(IdRes.result_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("确定", ((TextView) activity.findViewById(IdRes.ocrEditSure)).getText().toString());
        // After a successful load the reload button keeps its label but stays hidden.
        assertEquals("重新加载", ((TextView) activity.findViewById(resources.R.id.reLoad)).getText().toString());
        assertFalse(activity.findViewById(resources.R.id.reLoad).isShown());
        assertNotNull(((ImageView) activity.findViewById(IdRes.guide_button)).getDrawable());
        TextView add = activity.findViewById(IdRes.add_attachment_button);
        // The label embeds the count: two marked rows give 配件数2.
        assertEquals("添加配件（配件数2）", add.getText().toString());
        assertTrue(add.isEnabled());
        // Proves the screen asked the backend to recognise this image, not only that rows came
        // back.
        assertTrue(backend.collection("handwritingRequests").stream().anyMatch(r -> IMAGE.equals(r.get("imageUrl").getAsString())));

        add.performClick();
        // The parts follow the row order: 刹车片, then 机油格 added under its matched name.
        List<ReplacementOeBean> parts = selected.getValue();
        assertEquals(2, parts.size());
        assertEquals("刹车片", parts.get(0).getOriginName());
        assertEquals("机油滤清器", parts.get(1).getOriginName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CECInquiryPublishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** 只看需核对 leaves only the rows that need checking (机油格, read as 机油滤清器, not 刹车片); a second tap shows both again. */
    @Test
    public void onlyRowsNeedingCheckingAreShown() {
        CECOrderOcrResultActivity activity = open(IMAGE);
        RecyclerView rows = activity.findViewById(IdRes.result_list);
        // Child count counts laid-out rows, so this waits until both marked rows are bound on
        // screen.
        InfraWait.until(() -> rows.getChildCount() == 2);
        TextView filter = activity.findViewById(IdRes.select_all_button);
        assertEquals("只看需核对", filter.getText().toString());

        filter.performClick();
        InfraWait.until(() -> rows.getChildCount() == 1);
        List<String> shown = QuotationV3FavourDetailTest.texts(rows);
        assertTrue(shown.toString(), shown.contains("机油滤清器"));
        assertFalse(shown.toString(), shown.contains("刹车片"));
        // After filtering, the select-all check box is checked.
        assertTrue(((CheckBox) activity.findViewById(IdRes.select_all_check_box)).isChecked());
        filter.performClick();
        InfraWait.until(() -> rows.getChildCount() == 2);
    }

    /** Tapping a row read off the loaded picture opens the editor with that row's piece of the picture. */
    @Test
    public void rowEditorShowsItsPieceOfThePicture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "order.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "file://" + png.getAbsolutePath();
        // This row's location is a quad from (0,0) to (200,50), so the piece cut for the editor is
        // 200 wide and 50 high, an aspect ratio of 4.
        backend.collection("handwritingRows").add(json("{imageUrl:'" + url + "',words:'刹车片',isNeed:true,"
                + "location:[{x:0,y:0},{x:200,y:0},{x:200,y:50},{x:0,y:50}]}"));
        CECOrderOcrResultActivity activity = open(url);
        ImageView picture = activity.findViewById(IdRes.ocr_image_view);
        RecyclerView rows = activity.findViewById(IdRes.result_list);
        // The crop needs the decoded picture, so the test waits for both the image and the row
        // before tapping.
        InfraWait.until(() -> picture.getDrawable() != null && rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(app.resids.R.id.inquiry_parts_name_edt).performClick();
        InfraWait.until(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.edit_view).getVisibility());
        ImageView piece = activity.findViewById(IdRes.ocrEditResultImage);
        assertEquals(View.VISIBLE, piece.getVisibility());
        // The cut piece keeps the quad's width of 200 pixels.
        assertEquals(200, ((BitmapDrawable) piece.getDrawable()).getBitmap().getWidth());
        ViewGroup.LayoutParams size = piece.getLayoutParams();
        // The piece is shown at a height of 32dp and, as 200/50 = 4, at four times that width.
        assertEquals((int) DensityUtil.dip2px(activity, 32f), size.height);
        assertEquals(4 * size.height, size.width);
    }

    /** A row's add icon puts a hand-added row below it, marked 手动添加, and the add button counts it. */
    @Test
    public void addIconInsertsAHandAddedRow() {
        CECOrderOcrResultActivity activity = open(IMAGE);
        RecyclerView rows = activity.findViewById(IdRes.result_list);
        InfraWait.until(() -> rows.getChildCount() == 2);

        // The add icon of the first row inserts the new row just below it, at index 1.
        rows.getChildAt(0).findViewById(app.resids.R.id.inquiry_add_image).performClick();
        InfraWait.until(() -> rows.getChildCount() == 3);
        TextView byHand = rows.getChildAt(1).findViewById(app.resids.R.id.add_by_hand_tv);
        assertTrue(byHand.isShown());
        assertEquals("手动添加", byHand.getText().toString());
        // The row the icon was tapped on stays unmarked; only the inserted row shows the
        // hand-added label.
        assertFalse(rows.getChildAt(0).findViewById(app.resids.R.id.add_by_hand_tv).isShown());
        // The count now includes the hand-added row: 2 + 1 = 3.
        assertEquals("添加配件（配件数3）", ((TextView) activity.findViewById(IdRes.add_attachment_button)).getText().toString());
    }

    /** When nothing is read off the picture the screen says so (no reload offered), and the toolbar's back arrow leaves it. */
    @Test
    public void nothingRecognisedSaysSoAndBackLeaves() {
        CECOrderOcrResultActivity activity = open("https://img.example/blank.jpg");
        TextView add = activity.findViewById(IdRes.add_attachment_button);
        // With no rows, the add button becomes the re-shoot/upload action, so its label is what
        // the test waits on.
        InfraWait.until(() -> "重新拍摄/上传工单".equals(add.getText().toString()));
        TextView empty = activity.findViewById(resources.R.id.ocrStateEmpty);
        assertTrue(empty.isShown());
        assertEquals("未识别到配件", empty.getText().toString());
        assertFalse(activity.findViewById(resources.R.id.reLoad).isShown());
        assertFalse(activity.findViewById(resources.R.id.ocrStateError).isShown());

        // The navigation arrow has no id to look up. A Toolbar's navigation button is an
        // ImageButton, so the loop clicks every ImageButton child.
        Toolbar bar = activity.getToolbar().getToolbarView();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * The image string is pasted into the JSON unescaped, so it must not contain a double quote or
     * a backslash.
     */
    private static CECOrderOcrResultActivity open(String image) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CECOrderOcrResultActivity.class)
                .putExtra("protocolUri", RouteNavigator.buildNativeUri("/inquiry/oderOcrResult",
                        "{\"imageUrl\":\"" + image + "\",\"pageType\":2,\"from\":\"publish\"}"));
        return Robolectric.buildActivity(CECOrderOcrResultActivity.class, intent).setup().get();
    }

    /**
     * Package-private and lenient, so the seed strings can use single quotes and bare names.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
