/*
 * Shows a parts diagram image with tappable labelled areas and a list of the parts under the
 * chosen area, and lets the user mark parts for inquiry. initData fills partData from one of two
 * sources: a single router "item" map, which gives a view-only page, or Intent extras carrying the
 * full diagram and any earlier selection. initViews then wires the image controller, list adapter
 * and page state view, and starts loadImage. The loader callback posts the result through the
 * handler to showBitmap, showNoImage or showLoadError. Area taps come back through isSelectable,
 * which refills the list, and on back the selection is returned as the activity result.
 */
package com.velrovex.inquiry.epc.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.epc.image.widget.CECEpcImageView;
import com.velrovex.platform.uikit.photoView.PhotoLoader;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import com.velrovex.base.util.DensityUtil;
import app.ui.dialog.PageStateController;
import params.RequestParams;
import app.select.SelectAdapter;
import app.select.SelectListener;
import app.select.SelectState;
import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import popup.BubblePopup;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import app.route.RouteNavigator;
import app.storage.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * EPC大图详情
 */
@Route(path = "/inquiry/epcImage")
public class CECEpcImageActivity extends CECBaseActivity
        implements EpcImageAreaController.AreaSelectListener, SelectListener, CancelAdapt {
    /**
     * Parsed diagram data. If initData leaves it null, onCreate finishes the page before any view
     * is set up.
     */
    public ImagePartsInfo partData;
    /**
     * Set to false in router mode. It then turns off check processing on the image, selection in
     * the adapter and the first-use guide tip.
     */
    public boolean checkable = true;
    /**
     * Label of the area to highlight when the image first shows. It comes from the router "label"
     * or from the part at partData's index.
     */
    public String title;
    /**
     * Parts picked for inquiry. In Intent mode it is never null after initData. In router mode it
     * stays null, so onBackPressed sets no result.
     */
    public ArrayList<PartItem> selectedItems;
    public SelectAdapter partListAdapter;
    public PageStateController loadingView;
    public EpcImageAreaController epcImageController;

    public View resultContainer;
    public CECRecyclerView recyclerView;
    public CECEpcImageView imageView;
    public View placeholderView;

    public String carLogo;
    public String brandId;
    public PhotoLoader photoViewer;
    public ImageView errorImage;

    /**
     * Set only after a usable bitmap arrives. The long-press save is blocked until then.
     */
    public boolean imageReady = false;
    /**
     * Created with the page, so the runnables it posts run on that thread. onDestroy clears it so
     * queued display work and the delayed tip do not run after teardown.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_epc_image);
        setTitleText("零件详情");
        // Created before initData so that onDestroy can release it even when the page finishes
        // early.
        photoViewer = new PhotoLoader(this);

        initData();
        if (partData == null) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoViewer != null) {
            photoViewer.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Saves the image from its original URI, not the shown bitmap, and only once display has
     * succeeded. Returning false leaves the long press unconsumed.
     */
    public View.OnLongClickListener longClickListener = v -> {
        if (imageReady && partData != null && !TextUtils.isEmpty(partData.getImageUri())) {
            saveImage(partData.getImageUri());
        }
        return false;
    };

    /**
     * Also used as the retry action of the error state, so a failed load can be repeated from the
     * same entry point.
     */
    public final void loadImage() {
        this.loadingView.showLoading();
        photoViewer.loadBitmap(partData.getImageUri(), bitmap -> onImageLoaded(bitmap));
    }

    /**
     * Picks the display path from the loader result. A live bitmap goes to showBitmap, a null or
     * recycled one goes to showNoImage, and an exception goes to showLoadError. Each path is
     * posted through the handler, so imageReady is already true before showBitmap runs. Nothing
     * happens once imageView is gone.
     */
    private void onImageLoaded(Bitmap bitmap) {
        if (this.imageView == null) {
            return;
        }
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap safeBitmap = Bitmap.createBitmap(bitmap);
                this.handler.post(() -> showBitmap(safeBitmap));
                imageReady = true;
            } else {
                this.handler.post(() -> showNoImage());
            }
        } catch (Exception e) {
            this.handler.post(() -> showLoadError());
        }
    }

    private void showBitmap(Bitmap bitmap) {
        this.loadingView.showContent();
        // Areas must be set before the highlight so the unclickable rectangles and the label
        // lookup use this diagram's data.
        epcImageController.setAreas(partData.getPartCoordinates(), partData.getPartList());
        if (!TextUtils.isEmpty(title)) {
            epcImageController.setCurrentSelection(title);
            isSelectable(title);
        }
        // Resets the zoom state before the new bitmap is set.
        epcImageController.getImageView().reset();
        epcImageController.getImageView().setImageBitmap(bitmap);
    }

    private void showLoadError() {
        this.loadingView.showError();
    }

    /**
     * Hides the image and shows the fallback view. The part list is still filled for the
     * preselected title. With no title, the placeholder is made INVISIBLE, so it still keeps its
     * layout space.
     */
    private void showNoImage() {
        this.errorImage.setVisibility(View.VISIBLE);
        this.imageView.setVisibility(View.GONE);
        this.loadingView.showContent();
        if (!TextUtils.isEmpty(title)) {
            isSelectable(title);
        } else {
            this.placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null when there is no data and an empty list when nothing matches. code must not be
     * null, because it is the receiver of equals. For example, "3" against parts labelled "3",
     * "5", "3" gives two items.
     */
    public final List<PartItem> filterItemsByCode(String code) {
        if (partData == null || partData.getPartList() == null) {
            return null;
        }
        List<PartItem> matchedItems = new ArrayList<>();
        for (PartItem pd : this.partData.getPartList()) {
            if (code.equals(pd.getImageLabel())) {
                matchedItems.add(pd);
            }
        }
        return matchedItems;
    }

    /**
     * 从路由参数或Intent中读取数据
     */
    public final void initData() {
        // Query params take priority. A map without an "item" entry builds nothing and skips the
        // Intent, so partData stays null and the page closes.
        Map datas = this.getQueryParams();
        if (datas != null) {
            Map info = (Map) datas.get("item");
            if (info != null) {
                // Missing or non-string values come back as "", so these locals are never null.
                String left = getStringValue(info, "left");
                String right = getStringValue(info, "right");
                String top = getStringValue(info, "top");
                String bottom = getStringValue(info, "bottom");
                String code = getStringValue(info, "label");
                String price4s = getStringValue(info, "price4s");
                String oeCode = getStringValue(info, "oeCode");
                String oeImage = getStringValue(info, "imageName");
                String oeCommonName = getStringValue(info, "stdName");
                String oeName = getStringValue(info, "oeName");
                String remark = getStringValue(info, "info");

                // Router mode builds a one-part diagram: one PartItem and one coordinate, both
                // tied to the same label.
                partData = new ImagePartsInfo();

                partData.setImageUri(oeImage);

                PartItem partItem = new PartItem();
                partItem.setImageLabel(code);
                partItem.setStdName(oeCommonName);
                partItem.setPartsName(oeName);
                partItem.setPartsNo(oeCode);
                partItem.setPrice4s(price4s);

                //添加备注
                List<PartItem.PartExtra> notes = new ArrayList<>();
                PartItem.PartExtra note = new PartItem.PartExtra();
                note.setKey("备注");
                // An empty remark is shown as "--" under the single extra entry.
                note.setValue(TextUtils.isEmpty(remark) ? "--" : remark);
                notes.add(note);
                partItem.setExtra(notes);
                List<PartItem> partItems = new ArrayList<>();
                partItems.add(partItem);
                partData.setPartList(partItems);

                ImagePartsInfo.PartCoordinate coordinate = new ImagePartsInfo.PartCoordinate();
                coordinate.setLabel(code);
                coordinate.setLeft(NumberUtils.parseInteger(left));
                coordinate.setTop(NumberUtils.parseInteger(top));
                coordinate.setRight(NumberUtils.parseInteger(right));
                coordinate.setBottom(NumberUtils.parseInteger(bottom));
                List<ImagePartsInfo.PartCoordinate> coordinates = new ArrayList<>();
                coordinates.add(coordinate);
                partData.setPartCoordinates(coordinates);
                title = code;
                // The page becomes view-only and the single label is preselected.
                checkable = false;
            }
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("maindata")) {
                partData = (ImagePartsInfo) intent.getSerializableExtra("maindata");
                selectedItems = (ArrayList<PartItem>) intent.getSerializableExtra("selectedList");
                brandId = intent.getStringExtra("brandId");
                carLogo = intent.getStringExtra("carLogo");
            }
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
        }
        // Preselects by index only when it is in range. For example, index 2 with 5 parts picks
        // the third part's label, while -1, or 5 with 5 parts, leaves title as it was.
        if (partData != null && partData.getIndex() != -1 && partData.getPartList() != null &&
                partData.getPartList().size() > partData.getIndex()) {
            //初始选中的项
            title = partData.getPartList().get(partData.getIndex()).getImageLabel();
        }
    }

    /**
     * Non-string values are turned into "", not converted. For example, an Integer 12 under "left"
     * gives "".
     */
    public final String getStringValue(Map info, String key) {
        Object obj = info.get(key);
        return obj instanceof String ? (String) obj : "";
    }

    public final void initViews() {
        this.errorImage = ((ImageView) findViewById(ViewIds.no_image_view));
        imageView = findViewById(ViewIds.epc_image_view);
        // The controller is created here because showBitmap depends on it. Its constructor
        // registers it with the image view.
        epcImageController = new EpcImageAreaController(imageView, this);
        imageView.setImageCheckProcessable(checkable);
        imageView.setOnLongClickListener(longClickListener);
        placeholderView = findViewById(ViewIds.placeholder_view);
        resultContainer = findViewById(ViewIds.result_container);
        recyclerView = findViewById(ViewIds.part_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        partListAdapter = new SelectAdapter(this);
        partListAdapter.setSelectable(this.checkable);
        recyclerView.setAdapter(partListAdapter);

        // Built before loadImage, which calls showLoading on it straight away.
        loadingView = new PageStateController.PageStateBuilder(findViewById(ViewIds.state_layout))
                .setEmptyImageRes(DrawableIds.empty_image)
                .setEmptyTitle(ResourceUtils.getStringById(StringIds.empty_title))
                .setErrorRetry(() -> loadImage())
                .build();
        loadImage();
    }

    @Override
    public boolean isSelectable(String title) {
        List<PartItem> partData = filterItemsByCode(title);
        if (partData == null || partData.size() == 0) {
            return false;
        }
        if (resultContainer != null) {
            resultContainer.setVisibility(View.VISIBLE);
        }
        if (partListAdapter != null) {
            partListAdapter.setItems(partData);
        }
        if (partData.size() > 0) {
            //显示指导提示
            showFirstClickTip();
        }
        return true;
    }

    @Override
    public SelectState getState(PartItem partItem) {
        if (partItem.isAddSelect()) {
            return SelectState.STATE_ADDED;
        }
        if (selectedItems != null) {
            for (PartItem item : selectedItems) {
                if (partItem.equals(item)) {
                    return SelectState.STATE_CHECKED;
                }
            }
        }
        return SelectState.STATE_UNCHECK;
    }

    @Override
    public void onAction(PartItem partItem) {
        RequestParams params = new RequestParams();
        params.put("carLogo", carLogo);
        params.put("oeCode", partItem.getPartsNo());
        params.put("brandId", brandId);
        // The standard name is preferred. The part name is used only when the standard name is
        // empty.
        String name = TextUtils.isEmpty(partItem.getStdName()) ? partItem.getPartsName() : partItem.getStdName();
        params.put("oeName", name);
        RouteNavigator.performRnRoute("ApplicableCar", params.toString(),false);
    }

    /**
     * Parts that cannot be inquired are rejected with a toast and reported as unchecked. A
     * matching part is removed and the method returns at once, so the loop does not go on after
     * the removal. A part with a null partsNo skips the search and is always added. For example,
     * toggling part A twice removes it on the second call.
     */
    public SelectState toggleItem(PartItem partItem) {
        if (!partItem.isInquiry()) {
            ToastUtils.show("当前内容，不能加入询价哦~");
            return SelectState.STATE_UNCHECK;
        }
        if (partItem.getPartsNo() != null) {
            for (PartItem item : selectedItems) {
                if (partItem.equals(item)) {
                    selectedItems.remove(item);
                    partItem.setSelected(false);
                    partListAdapter.notifyDataSetChanged();
                    return SelectState.STATE_UNCHECK;
                }
            }
        }
        partItem.setSelected(true);
        selectedItems.add(partItem);
        partListAdapter.notifyDataSetChanged();
        return SelectState.STATE_CHECKED;
    }

    /**
     * Fetches the decoded image through Fresco's pipeline. CallerThreadExecutor runs the callbacks
     * on the thread that delivers the result. The saved file is named by the MD5 of the URL, so
     * saving the same image again gives the same name.
     */
    public final void saveImage(String path) {
        final String url = path;
        ImageRequest task = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(task, this)
                .subscribe(new BaseBitmapDataSubscriber() {

                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        ImageUtils.requestPermissionAndSave(bitmap, Md5Utils.stringMd5(url), 100, true);
                        // Both callbacks call hideLoading, so the loading state ends on either
                        // outcome.
                        CECEpcImageActivity.this.hideLoading();
                    }

                    @Override
                    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        CECEpcImageActivity.this.hideLoading();
                        ToastUtils.show("保存失败");
                    }
                }, CallerThreadExecutor.getInstance());
    }

    /**
     * Shown only on selectable pages. The preference defaults to true when unset, which means the
     * tip has not been shown yet. The 200 ms delay goes through the handler, so onDestroy can
     * cancel it.
     */
    public final void showFirstClickTip() {
        if (!checkable) {
            return;
        }
        PrefsHelper pref = PrefsHelper.INSTANCE;
        boolean hasShow = pref.getBoolean("ec_pre_data", "inquiry_epc_image_first_click_number", true);
        if (hasShow) {
            handler.postDelayed(() -> showGuideTip(), 200L);
        }
    }

    private void showGuideTip() {
        // Skipped while the page is closing, because the delayed runnable can fire after that.
        if (isFinishing()) {
            return;
        }
        PrefsHelper pref = PrefsHelper.INSTANCE;
        // The flag is cleared before the popup appears, so the tip shows at most once for this
        // preference.
        pref.putBoolean("ec_pre_data", "inquiry_epc_image_first_click_number", false);

        View contentView = LayoutInflater.from(this).inflate(LayoutIds.epc_image_guide_tip, null);
        BubblePopup guideTip = BubblePopup.Companion.builder(this, null)
                .setDimAmount(0.5F)
                .setSize((int) DensityUtil.dp2px(162.0F), (int) DensityUtil.dp2px(93.0F))
                .build(contentView);
        View known = contentView.findViewById(ViewIds.guide_known);
        known.setOnClickListener(v -> {
            dismissPopup(guideTip, v);
        });
        // Anchored to the placeholder, with offsets of -8dp and 15dp turned into pixels.
        guideTip.showAtAnchor(placeholderView, 1, 2, (int) DensityUtil.dp2px(-8.0F), (int) DensityUtil.dp2px(15.0F));
    }

    public static void dismissPopup(BubblePopup pop, View view) {
        // Dismisses only a popup that is showing, so repeated taps do nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current selection under "selectedList" with RESULT_OK. When selectedItems is
        // null, no result is set.
        if (selectedItems != null) {
            Intent data = new Intent();
            data.putExtra("selectedList", selectedItems);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }
}
