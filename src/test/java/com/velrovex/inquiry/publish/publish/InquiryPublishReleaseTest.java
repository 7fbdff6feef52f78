package com.velrovex.inquiry.publish.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrovex.base.bean.UserInfoEntity;
import com.daltenex.media.video.CassCameraAndVideoActivity;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.remark.CECAddRemakActivity;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.velrovex.platform.uikit.photoView.CECPhotosActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.storage.CTStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.apptype.AppApplication;
import app.config.EnvConfig;
import app.inquiry.model.ImageItem;
import app.inquiry5.InquiryServiceDelegate;
import app.storage.PrefsHelper;
import app.network.InfraWait;
import app.resids.IdRes;
import backend.Backend;
import replacement.bean.FastOeDetail;
import replacement.bean.ReplacementOeBean;
import resources.R;
import static org.junit.Assert.assertTrue;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import app.activity.ActivityStack;
import app.bootstrap.AppBootstrap;
import com.velrovex.inquiry.publish.quality.CECInquirySingleQualityActivity;
import com.velrovex.inquiry.multiSkuInput.CECMultiSkuInputActivity;
import com.velrovex.inquiry.publish.publish.widget.requirment.CECQualityFeatureLayout;
import resids.ViewIds;

/**
 * The publish form (/inquiry/releaseInquiry), opened as the parts requirement page opens it
 * (startDefault(..., 1024)) once the car and its parts are chosen: with the garage's settings
 * loaded, sending it creates the inquiry with the car and the parts.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryPublishReleaseTest {

    private static final String VIN = "LSVAM4187C2184847";

    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(CTStorageProvider.class);
        backend = new Backend();
        EnvConfig.setServer(backend.start());
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:true,companyName:'顺达汽修'}", UserInfoEntity.class));
        backend.collection("invoice_settings").add(json("{openInvoiceType:'NO',invoiceType:'',isShowSuppliers:false}"));
        backend.collection("brand_qualities").add(json("{qualityId:'ORIGINAL_BRAND',qualityName:'原厂',checked:true}"));
        backend.collection("brand_qualities").add(json("{qualityId:'BRAND',qualityName:'品牌',checked:true}"));
        backend.collection("channels").add(json("{channelId:'C1',displayName:'自费维修'}"));
        backend.collection("addresses").add(json("{id:'A1',receiverName:'张师傅',contactTell:'13800000000',contactNumber:'13800000000',actualAddress:'长宁路1号',"
                + "provinceGeoId:'31',provinceGeoName:'上海',cityGeoId:'3101',cityGeoName:'上海市',countyGeoId:'310105',countyGeoName:'长宁区',"
                + "villageGeoId:'31010501',villageGeoName:'华阳路街道',isComplete:true,isAccurate:true}"));
    }

    @After
    public void stopBackend() {
        // The screens' last frames run here, while the app still stands, not as the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        InquiryServiceDelegate.getInstance().clearAll();
        AppApplication.setUserInfoEntity(null);
        backend.close();
    }

    /** The chosen car and part are sent as a new inquiry. */
    @Test
    public void theCarAndItsPartsArePublished() throws Exception {
        CECInquiryPublishActivity activity = openForm("刹车片");

        // The back icon shows; the part's + asks for one more of it.
        assertNotNull(((TextView) activity.findViewById(IdRes.tvNavigationTitle)).getCompoundDrawables()[0]);
        // The part row's empty remark strip says what it holds.
        View row = (View) activity.findViewById(R.id.view_add).getParent().getParent();
        assertEquals("添加备注", ((TextView) row.findViewById(R.id.tv_remark)).getHint().toString());
        activity.findViewById(R.id.view_add).performClick();
        // The invoice choice and the submit button say what they are.
        assertEquals("需要发票", ((TextView) ((ViewGroup) activity.findViewById(IdRes.invoiceYesOption)).getChildAt(1)).getText().toString());
        Button submit = activity.findViewById(R.id.btn_sure);
        assertEquals("发布询价", submit.getText().toString());
        submit.performClick();
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> !sent.isEmpty());

        assertEquals(1, sent.size());
        JsonObject inquiry = sent.get(0);
        assertEquals(VIN, inquiry.get("vin").getAsString());
        assertEquals("SK", inquiry.get("carBrandId").getAsString());
        assertEquals("自费维修", inquiry.get("insuranceCompanyShortName").getAsString());
        assertEquals("[\"ORIGINAL_BRAND\",\"BRAND\"]", inquiry.get("qualities").toString());
        // not an accident car: the inquiry is not sent as an accident inquiry
        assertFalse(inquiry.get("isAccidentInquiry").getAsBoolean());
        assertEquals(1, inquiry.getAsJsonArray("userNeeds").size());
        JsonObject part = inquiry.getAsJsonArray("userNeeds").get(0).getAsJsonObject();
        assertEquals("刹车片", part.get("needsName").getAsString());
        assertEquals(3, part.get("quantity").getAsInt());
    }

    /**
     * A part row's 添加备注 opens the remark page (/inquiry/addRemark) for that part; the remark
     * and the picture taken there come back onto that row alone and go out with that part alone at
     * 发布询价. Of two parts the form shows the later one first, so the remarked one is not first.
     */
    @Test
    public void aPartsRemarkAndPictureArePublishedWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The router of a fresh process starts its screens on this app, not on an earlier test's.
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        CECInquiryPublishActivity activity = openForm("雨刮片", "机油滤清器");
        // The inquiry's own two pictures (as a kept draft holds them) stand below the parts; the
        // second opens the viewer at it, its tip removes it.
        InquiryServiceDelegate.getInstance().getImageLiveData().setValue(new ArrayList<>(List.of(
                new CECImageUploadBean("a.jpg", "http://oss/a.jpg", 100), new CECImageUploadBean("b.jpg", "http://oss/b.jpg", 100))));
        InfraWait.until(() -> activity.items.size() == 6);
        layOutTall(activity);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the form started while loading is not the pictures' doing.
        }
        View picture = activity.needsAdapter.getRecyclerView().findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_image);
        picture.performClick();
        InfraWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(CECPhotosActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("imageIndex", -1));
        assertEquals(List.of("http://oss/a.jpg", "http://oss/b.jpg"), viewer.getStringArrayListExtra("imageList"));
        ((View) picture.getParent()).findViewById(R.id.view_image_tip).performClick();
        InfraWait.until(() -> activity.items.size() == 5);
        assertEquals("http://oss/a.jpg", ((ImageItem) activity.items.get(3)).getImageUpload().getImageOssUrl());
        layOutTall(activity);

        View other = activity.needsAdapter.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        View row = activity.needsAdapter.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("雨刮片", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_remark).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CECAddRemakActivity.class.getName(), opened.intent.getComponent().getClassName());

        CECAddRemakActivity remark = Robolectric.buildActivity(CECAddRemakActivity.class, opened.intent).setup().get();
        remark.remarkEdit.setText("要副厂的，两片");
        layOutTall(remark);
        tap(remark.imageUploadView.findViewById(com.zalrivik.price.R.id.upload_placeholder));
        Intent capture = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(CassCameraAndVideoActivity.class, capture).setup().get().findViewById(com.zalrivik.price.R.id.capture_photo).performClick();
        InfraWait.until(() -> remark.imageUploadView.getImageList().size() == 1);
        remark.saveButton.performClick();
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());

        String url = remark.imageUploadView.getImageList().get(0);
        assertEquals("要副厂的，两片", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(url, ((CECImageUrlView) row.findViewById(R.id.view_tip_old)).getImageUri());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_rd_size)).getText().toString());
        assertEquals("", ((TextView) other.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.tv_rd_size).getVisibility());
        activity.findViewById(R.id.btn_sure).performClick();
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> !sent.isEmpty());
        // The body lists the parts as the form shows them: 机油滤清器, then 雨刮片.
        JsonObject unremarked = sent.get(0).getAsJsonArray("userNeeds").get(0).getAsJsonObject();
        JsonObject part = sent.get(0).getAsJsonArray("userNeeds").get(1).getAsJsonObject();
        assertEquals("雨刮片", part.get("needsName").getAsString());
        assertEquals("要副厂的，两片", part.get("remark").getAsString());
        assertEquals("[\"" + url + "\"]", part.get("imageUrls").toString());
        assertEquals("机油滤清器", unremarked.get("needsName").getAsString());
        assertNull(unremarked.get("remark"));
        assertEquals("[]", unremarked.get("imageUrls").toString());
    }

    /** Taps this view where it stands in its laid-out window. */
    private static void tap(View view) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A part named twice meets the needs-merge dialog at 发布询价; 确定合并 sends each part once,
     * the twice-named one with the summed quantity.
     */
    @Test
    public void aPartNamedTwiceIsSentOnceAfterConfirmMerge() {
        CECInquiryPublishActivity activity = openForm("空调滤清器", "左前大灯", "空调滤清器");
        activity.findViewById(R.id.btn_sure).performClick();
        tapMergeButton(activity, "确定合并");
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> sent.size() == 1);
        assertEquals(List.of("空调滤清器×4", "左前大灯×2"), parts(sent.get(0)));
    }

    /** 返回修改 closes the dialog with nothing sent; 坚持不合并 then sends the twice-named part as typed, twice. */
    @Test
    public void keepSeparateSendsEachPartAsTyped() {
        CECInquiryPublishActivity activity = openForm("空调滤清器", "左前大灯", "空调滤清器");
        activity.findViewById(R.id.btn_sure).performClick();
        tapMergeButton(activity, "返回修改");
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("mergeDemand") == null);
        assertEquals(0, backend.collection("inquiries").size());
        activity.findViewById(R.id.btn_sure).performClick();
        tapMergeButton(activity, "坚持不合并");
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> sent.size() == 1);
        assertEquals(List.of("空调滤清器×2", "左前大灯×2", "空调滤清器×2"), parts(sent.get(0)));
    }

    /** Taps the merge dialog's button of this word at its place on the laid-out sheet. */
    private static void tapMergeButton(CECInquiryPublishActivity activity, String word) {
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("mergeDemand") != null);
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mergeDemand")).getDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        sheet.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** The sent parts, each as its name and quantity. */
    private static List<String> parts(JsonObject inquiry) {
        List<String> parts = new ArrayList<>();
        inquiry.getAsJsonArray("userNeeds").forEach(n -> parts.add(
                n.getAsJsonObject().get("needsName").getAsString() + "×" + n.getAsJsonObject().get("quantity")));
        return parts;
    }

    /** An uncertified account with no inquiries left is stopped at 发布询价 by the certification prompt, in words. */
    @Test
    public void anUncertifiedAccountIsAskedToCertifyBeforePublishing() {
        AppApplication.setUserInfoEntity(new Gson().fromJson(
                "{userName:'张师傅',userLoginId:'U1',userId:'U1',isAuthenticated:false,companyName:'顺达汽修'}", UserInfoEntity.class));
        CECInquiryPublishActivity activity = openForm("刹车片");

        activity.findViewById(R.id.btn_sure).performClick();
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CECInquiryAttestationDialog") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CECInquiryAttestationDialog")).getDialog().getWindow().getDecorView();
        assertEquals("您的账户尚未认证，认证后可继续询价", ((TextView) ((ViewGroup) dialog.findViewById(IdRes.bu_attestation).getParent()).getChildAt(1)).getText().toString());
        assertEquals("联系客户经理", ((TextView) dialog.findViewById(IdRes.customer_manager)).getText().toString());
        assertEquals("去认证", ((TextView) dialog.findViewById(IdRes.bu_attestation)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(IdRes.bu_cancel)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(IdRes.img_close)).getDrawable());
        assertEquals(0, backend.collection("inquiries").size());

        // 联系客户经理 opens the customer manager's card, with 保存图片 and a close icon.
        dialog.findViewById(IdRes.customer_manager).performClick();
        InfraWait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("CECInquiryCustomerManagerDialog") != null);
        View manager = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CECInquiryCustomerManagerDialog")).getDialog().getWindow().getDecorView();
        assertEquals("保存图片", ((TextView) manager.findViewById(IdRes.bu_save)).getText().toString());
        assertNotNull(((ImageView) manager.findViewById(IdRes.img_close)).getDrawable());
        // It opens as wide as the certification dialogs (300dp), not squeezed to its icon.
        float density = activity.getResources().getDisplayMetrics().density;
        assertTrue(((View) manager.findViewById(IdRes.bu_save).getParent()).getWidth() >= (int) (300 * density));
    }

    /**
     * A tyre part is sent as a tyre inquiry with the VIN's tyre specification, not as an
     * ordinary one; sent again, the VIN's tyre inquiry is shown instead.
     */
    @Test
    public void aTyrePartIsPublishedAsATyreInquiry() {
        backend.collection("tyre_words").add(json("{word:'轮胎'}"));
        backend.collection("tyre_specifications").add(json("{vin:'" + VIN + "',specification:'205/55R16'}"));
        CECInquiryPublishActivity activity = openForm("轮胎");

        activity.findViewById(R.id.btn_sure).performClick();
        List<JsonObject> sent = backend.collection("tyre_inquiries");
        InfraWait.until(() -> !sent.isEmpty() && activity.isFinishing());

        JsonObject tyre = sent.get(0);
        assertEquals(VIN, tyre.get("vin").getAsString());
        assertEquals("205/55R16", tyre.getAsJsonArray("originalItems").get(0).getAsJsonObject().get("specification").getAsString());
        assertEquals("SK", tyre.getAsJsonObject("vehicle").get("carBrandCode").getAsString());
        assertEquals("张师傅", tyre.get("userName").getAsString());
        assertEquals("ANDROID", tyre.get("source").getAsString());
        assertEquals(0, backend.collection("inquiries").size());

        // The same VIN's tyre part again: the tyre inquiry already sent is shown, none is sent twice.
        openForm("轮胎").findViewById(R.id.btn_sure).performClick();
        InfraWait.until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog == null ? null : dialog.findViewById(app.res.IdRes.dialog_title);
            return title != null && dialog.isShowing() && "当前车架号已有轮胎询价单".equals(title.getText().toString());
        });
        assertEquals(1, sent.size());
    }

    /**
     * Once the garage address has loaded, the form asks for the feature-quality switch; with it
     * on, choosing quotes part by part opens the single-quality picker (/inquiry/SingleQuality), and
     * the quality chosen there for each part goes out with that part.
     */
    @Test
    public void theQualityChosenForEachPartIsPublishedWithIt() throws Exception {
        // Picked 空气滤清器, then 左前大灯: the parts pages put the newer part first.
        CECInquiryPublishActivity activity = formWithQualities(need("左前大灯", "C200"), need("空气滤清器", "C100"));
        activity.findViewById(R.id.btn_sure).performClick();
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> !sent.isEmpty());
        assertEquals(List.of("空气滤清器[\"BRAND\"]", "左前大灯[\"SECOND_HAND\"]"), qualities(sent.get(0)));
        // The needs-merge request before it lists the parts forward, each with its own choice too.
        List<String> merged = new ArrayList<>();
        backend.requests.stream().filter(r -> r.path.equals("/inquiries/needs/merge")).findFirst().get().json()
                .getAsJsonArray("appendUserNeeds").forEach(n -> merged.add(
                        n.getAsJsonObject().get("needsName").getAsString() + n.getAsJsonObject().get("publishQualityList")));
        assertEquals(List.of("左前大灯[\"SECOND_HAND\"]", "空气滤清器[\"BRAND\"]"), merged);
    }

    /** After 确定合并 each part still goes out with the quality chosen for it, the merged one included. */
    @Test
    public void eachPartKeepsItsQualityAfterConfirmMerge() throws Exception {
        CECInquiryPublishActivity activity = formWithQualities(need("左前大灯", "C200"), need("空气滤清器", "C100"), need("空气滤清器", "C100"));
        activity.findViewById(R.id.btn_sure).performClick();
        tapMergeButton(activity, "确定合并");
        List<JsonObject> sent = backend.collection("inquiries");
        InfraWait.until(() -> !sent.isEmpty());
        assertEquals(List.of("空气滤清器[\"BRAND\"]", "左前大灯[\"SECOND_HAND\"]"), qualities(sent.get(0)));
        assertEquals(List.of("空气滤清器×2", "左前大灯×1"), parts(sent.get(0)));
    }

    /**
     * With quoting by part on, choosing quotes part by part opens the single-quality picker
     * (/inquiry/SingleQuality), where each 空气滤清器 gets 品牌件 and each 左前大灯 拆车件.
     */
    private CECInquiryPublishActivity formWithQualities(ReplacementOeBean... parts) throws Exception {
        backend.collection("quality_feature").add(json("{isFeature:true}"));
        for (String category : new String[] {"C100", "C200"}) {
            backend.collection("category_qualities").add(json("{categoryCode:'" + category + "',qualityTypeName:'',qualities:["
                    + "{code:'BRAND',name:'品牌件',selected:false},{code:'SECOND_HAND',name:'拆车件',selected:false}]}"));
        }
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        CECInquiryPublishActivity activity = startForm(false, parts);
        View[] feature = new View[1];
        InfraWait.until(() -> {
            layOutTall(activity);
            return (feature[0] = find(activity.getWindow().getDecorView(), CECQualityFeatureLayout.class)) != null;
        });
        List<String> paths = new ArrayList<>();
        backend.requests.forEach(r -> paths.add(r.path));
        assertTrue(paths.toString(), paths.indexOf("/address/address") < paths.indexOf("/inquiries/quality/feature/switch"));

        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the form started while loading is not the choice's doing.
        }
        feature[0].findViewById(ViewIds.separateQuoteLayout).performClick();
        // The route passes ARouter's interceptors on its thread pool before the page starts.
        InfraWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CECInquirySingleQualityActivity.class.getName(), next.getComponent().getClassName());

        CECInquirySingleQualityActivity picker = Robolectric.buildActivity(CECInquirySingleQualityActivity.class, next).setup().get();
        RecyclerView rows = picker.findViewById(res.R.id.inquiry_activity_quality_recycler);
        InfraWait.until(() -> rows.getChildCount() == parts.length);
        pick(rows, "空气滤清器", "品牌件");
        pick(rows, "左前大灯", "拆车件");
        // The form under the picker still shows its requirements, where the choice was made.
        InfraWait.until(() -> {
            layOutTall(activity);
            return feature[0].isAttachedToWindow();
        });
        picker.findViewById(res.R.id.btn_confirm).performClick();
        InfraWait.until(picker::isFinishing);
        return activity;
    }

    /** The sent parts, each as its name and the qualities it is published with. */
    private static List<String> qualities(JsonObject inquiry) {
        List<String> chosen = new ArrayList<>();
        inquiry.getAsJsonArray("userNeeds").forEach(n -> chosen.add(
                n.getAsJsonObject().get("oeName").getAsString() + n.getAsJsonObject().get("publishQualityList")));
        return chosen;
    }

    /**
     * In the accident form (the accident pilot on), part names typed into its input are
     * recognised on the batch input page (/inquiry/batchInput); the input's buttons say what they do.
     */
    @Test
    public void typedPartNamesAreRecognisedOnTheBatchInputPage() {
        PrefsHelper.INSTANCE.putBoolean("ec_inquiry_data", "INQUIRY_NEW_ACCIDENT", true);
        Application app = RuntimeEnvironment.getApplication();
        AppBootstrap.initialize(app, false);
        ActivityStack.activities = AppApplication.getActivities();
        CECInquiryPublishActivity activity = startForm(true);
        InfraWait.until(() -> activity.skuEditText.getVisibility() == View.VISIBLE);
        assertEquals("清空", ((TextView) activity.findViewById(IdRes.multi_sku_clear)).getText().toString());
        assertEquals("识别", ((TextView) activity.findViewById(IdRes.multi_sku_recognize)).getText().toString());
        assertEquals("拍照识别", ((TextView) activity.findViewById(IdRes.multi_sku_photo)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // What the form started while loading is not the input's doing.
        }

        ((TextView) activity.findViewById(IdRes.multi_sku_input)).setText("刹车片，机油滤清器");
        activity.findViewById(IdRes.multi_sku_recognize).performClick();
        InfraWait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CECMultiSkuInputActivity.class.getName(), next.getComponent().getClassName());
        JsonObject query = JsonParser.parseString(Uri.parse(next.getStringExtra("protocolUri")).getQueryParameter("query")).getAsJsonObject();
        assertEquals("刹车片，机油滤清器", query.get("clipText").getAsString());
    }

    /** Taps the picker's chip of this quality in each row of this part. */
    private static void pick(RecyclerView rows, String part, String quality) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(inquiry.R.id.tv_quality_number)).getText().toString().startsWith(part)) {
                FlexboxLayout chips = row.findViewById(inquiry.R.id.mFXQuality);
                for (int c = 0; c < chips.getChildCount(); c++) {
                    if (quality.equals(((TextView) chips.getChildAt(c)).getText().toString())) chips.getChildAt(c).performClick();
                }
                InfraWait.until(() -> true);
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the form and waits until its requirements are ready (the garage's qualities shown). */
    private static CECInquiryPublishActivity openForm(String... partNames) {
        CECInquiryPublishActivity activity = startForm(partNames);
        InfraWait.until(() -> {
            layOutTall(activity);
            FlexboxLayout qualities = activity.findViewById(IdRes.qualityContainer);
            return qualities != null && qualities.getChildCount() > 0;
        });
        return activity;
    }

    /** Opens the form as the parts requirement page does, with the car and these parts (2 of each) chosen. */
    private static CECInquiryPublishActivity startForm(String... partNames) {
        List<ReplacementOeBean> needs = new ArrayList<>();
        for (String partName : partNames) {
            ReplacementOeBean need = new ReplacementOeBean(null, null);
            need.setOriginName(partName);
            need.setQuantity(2);
            needs.add(need);
        }
        return startForm(false, needs.toArray(new ReplacementOeBean[0]));
    }

    /** A part picked with its OE code, as a parts page adds it: its OE detail carries its category. */
    private static ReplacementOeBean need(String name, String category) {
        ReplacementOeBean need = new ReplacementOeBean(null, new Gson().fromJson(
                "{oeName:'" + name + "',oeCodeTrim:'OE-" + category + "',stdNameObj:{categoryCode:'" + category + "'}}", FastOeDetail.class));
        need.setOriginName(name);
        need.setQuantity(1);
        return need;
    }

    /** Opens the form as the parts requirement page does, with the car (of an accident or not) and these parts chosen. */
    private static CECInquiryPublishActivity startForm(boolean accident, ReplacementOeBean... parts) {
        // What the parts requirement page leaves in the shared inquiry state before it opens the form.
        CECInquiryVINCarBrandBean brand = new CECInquiryVINCarBrandBean();
        brand.setVinCode(VIN);
        brand.setCarBrandCode("SK");
        brand.setCarBrandName("斯柯达");
        brand.setSupport(true);
        List<CECInquiryVINCarBrandBean> brands = new ArrayList<>();
        brands.add(brand);
        CECInquiryParamsBean params = new CECInquiryParamsBean();
        params.setVin(VIN);
        params.setCarBrandList(brands);
        params.setSelect(0);
        params.setAccident(accident);
        InquiryServiceDelegate.getInstance().setParams(params);
        InquiryServiceDelegate.getInstance().getSupplierList().setValue(new ArrayList<>(List.of(parts)));

        Activity requirementPage = Robolectric.buildActivity(Activity.class).setup().get();
        CECInquiryPublishActivity.startDefault(requirementPage, 1024);
        Intent intent = shadowOf(requirementPage).getNextStartedActivity();
        return Robolectric.buildActivity(CECInquiryPublishActivity.class, intent).setup().get();
    }

    /** The screen laid out tall enough that the whole list, requirements included, is on it. */
    private static void layOutTall(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
