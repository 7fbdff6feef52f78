/*
 * Shows one parts diagram image with tappable part areas, and below it a list of the parts that
 * share the selected area's label. The data arrives in one of two ways. A route query map holds
 * one part's fields and box edges; it builds a one-part ImagePartsInfo and turns selection off.
 * Otherwise, serialized Intent extras carry the full data and a selection list. onCreate parses
 * first and finishes when no data was found, then binds views and starts the bitmap load, whose
 * callback posts to the activity's handler to show the image, a placeholder or an error.
 * Long-pressing a loaded image saves it through the Fresco pipeline.
 */
package com.velrovex.inquiry.hq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.velrovex.inquiry.epc.image.EpcImageAreaController;
import com.velrovex.inquiry.epc.image.widget.CECEpcImageView;
import com.velrovex.platform.uikit.photoView.PhotoLoader;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import app.parts.ImagePartsInfo;
import app.parts.PartItem;
import app.route.RouteNavigator;
import app.select.SelectAdapter;
import app.select.SelectListener;
import app.select.SelectState;
import app.ui.dialog.PageStateController;

import params.RequestParams;

import hqres.DrawableIds;
import hqres.LayoutIds;
import hqres.StringIds;
import hqres.ViewIds;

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

@Route(path = "/hqinquiry/epcImage")
public class HqCECEpcImageActivity extends CECBaseActivity implements EpcImageAreaController.AreaSelectListener, SelectListener, CancelAdapt {
  public CECEpcImageView imageView;
  public CECRecyclerView thumbRecycler;
  public EpcImageAreaController imagePresenter;
  public SelectAdapter itemAdapter;
  public View emptyView;
  public ImagePartsInfo mainData;
  public ArrayList<PartItem> selectedList;
  public PhotoLoader photoViewHelper;
  /**
   * Created while the activity is constructed, so it posts to the main looper. onDestroy removes
   * every pending post so that no view is touched after destruction.
   */
  public Handler handler = new Handler();
  /**
   * Stays true on the Intent path. The query-map path sets it false, which turns off area checking
   * on the image and selection in the parts list.
   */
  public boolean imageCheckable = true;
  public String currentImageUrl;
  public ImageView placeholderView;
  public PageStateController stateLayout;
  public boolean imageLoaded = false;
  /**
   * Saves only after a successful decode and with a non-empty image URI. Returning false leaves
   * the long click unconsumed.
   */
  public View.OnLongClickListener longClickListener = view -> {
    if (imageLoaded && mainData != null && !TextUtils.isEmpty(mainData.getImageUri())) {
      saveImage(mainData.getImageUri());
    }
    return false;
  };
  public View searchPanel;
  public String brandId;
  public String carLogo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_epc_image);
    setTitleText("零件详情");
    photoViewHelper = new PhotoLoader(this);
    parseIntent();
    // Without data there is nothing to show, so the activity closes before any view is looked up.
    if (mainData == null) {
      finish();
      return;
    }
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (photoViewHelper != null) {
      photoViewHelper.release();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Non-string values, including numbers and null, become an empty string, so every field read
   * from the query map is non-null.
   */
  public final String getStringValue(Map map, String key) {
    Object obj = map.get(key);
    return obj instanceof String ? (String) obj : "";
  }

  public final void parseIntent() {
    // A non-null query map selects the route path even when it has no item. In that case mainData
    // stays null and onCreate finishes.
    Map currentPage = getQueryParams();
    if (currentPage != null) {
      Map data = (Map) currentPage.get("item");
      if (data != null) {
        String left = getStringValue(data, "left");
        String right = getStringValue(data, "right");
        String top = getStringValue(data, "top");
        String bottom = getStringValue(data, "bottom");
        String label = getStringValue(data, "label");
        String price4s = getStringValue(data, "price4s");
        String oeCode = getStringValue(data, "oeCode");
        String imageName = getStringValue(data, "imageName");
        String stdName = getStringValue(data, "stdName");
        String oeName = getStringValue(data, "oeName");
        String info = getStringValue(data, "info");
        mainData = new ImagePartsInfo();
        mainData.setImageUri(imageName);
        PartItem item = new PartItem();
        item.setImageLabel(label);
        item.setStdName(stdName);
        item.setPartsName(oeName);
        item.setPartsNo(oeCode);
        item.setPrice4s(price4s);
        List<PartItem.PartExtra> extras = new ArrayList<>();
        PartItem.PartExtra extra = new PartItem.PartExtra();
        extra.setKey("备注");
        extra.setValue(TextUtils.isEmpty(info) ? "--" : info);
        extras.add(extra);
        item.setExtra(extras);
        List<PartItem> partList = new ArrayList<>();
        partList.add(item);
        mainData.setPartList(partList);
        ImagePartsInfo.PartCoordinate coordinate = new ImagePartsInfo.PartCoordinate();
        coordinate.setLabel(label);
        // Edges arrive as strings and are parsed into the single box that marks this part on the
        // image.
        coordinate.setLeft(NumberUtils.parseInteger(left));
        coordinate.setTop(NumberUtils.parseInteger(top));
        coordinate.setRight(NumberUtils.parseInteger(right));
        coordinate.setBottom(NumberUtils.parseInteger(bottom));
        List<ImagePartsInfo.PartCoordinate> coordinates = new ArrayList<>();
        coordinates.add(coordinate);
        mainData.setPartCoordinates(coordinates);
        // The label doubles as the current selection key, so the parts list later shows exactly
        // this one part.
        currentImageUrl = label;
        imageCheckable = false;
      }
    } else {
      Intent intent = getIntent();
      if (intent != null && intent.hasExtra("maindata")) {
        mainData = (ImagePartsInfo) intent.getSerializableExtra("maindata");
        selectedList = (ArrayList<PartItem>) intent.getSerializableExtra("selectedList");
        brandId = intent.getStringExtra("brandId");
        carLogo = intent.getStringExtra("carLogo");
      }
      // Ensures a non-null list so that getState and onBackPressed can iterate over it and return
      // it.
      if (selectedList == null) {
        selectedList = new ArrayList<>();
      }
    }
    // An index of -1 means no part is preselected. Otherwise the label of the part at that index
    // becomes the selection; for example, index 2 with five parts picks the third part's label. An
    // out-of-range index is ignored.
    if (mainData != null && mainData.getIndex() != -1
        && mainData.getPartList() != null && mainData.getPartList().size() > mainData.getIndex()) {
      currentImageUrl = mainData.getPartList().get(mainData.getIndex()).getImageLabel();
    }
  }

  public final void initViews() {
    placeholderView = findViewById(ViewIds.iv_placeholder);
    imageView = findViewById(ViewIds.epc_image_view);
    imagePresenter = new EpcImageAreaController(imageView, this);
    imageView.setImageCheckProcessable(imageCheckable);
    imageView.setOnLongClickListener(longClickListener);
    emptyView = findViewById(ViewIds.layout_empty);
    searchPanel = findViewById(ViewIds.layout_parts);
    thumbRecycler = findViewById(ViewIds.rv_parts);
    thumbRecycler.setLayoutManager(new LinearLayoutManager(this));
    itemAdapter = new SelectAdapter(this);
    itemAdapter.setSelectable(imageCheckable);
    thumbRecycler.setAdapter(itemAdapter);
    // Retry on error reruns loadImage, which shows loading again and fetches the bitmap again.
    stateLayout = new PageStateController.PageStateBuilder(findViewById(ViewIds.layout_state))
        .setErrorImageRes(DrawableIds.img_load_error)
        .setEmptyImageRes(DrawableIds.img_empty)
        .setEmptyTitle(ResourceUtils.getStringById(StringIds.epc_image_empty))
        .setErrorRetry(this::loadImage)
        .build();

    loadImage();
  }

  public final void loadImage() {
    showLoadingDefault();
    photoViewHelper.loadBitmap(mainData.getImageUri(), this::decodeBitmap);
  }

  private void decodeBitmap(Bitmap bm) {
    // Nothing is updated when the views were never bound.
    if (imageView == null) {
      return;
    }
    try {
      // A null or recycled bitmap shows the placeholder. An exception while copying the bitmap
      // leads to the error state, which offers a retry.
      if (bm != null && !bm.isRecycled()) {
        final Bitmap scaleBm = Bitmap.createBitmap(bm);
        handler.post(() -> showBitmap(scaleBm));
        // The flag is set before the posted display runs, so long-press saving is enabled from
        // this point on.
        imageLoaded = true;
      } else {
        handler.post(this::showPlaceholder);
      }
    } catch (Exception e) {
      handler.post(this::showLoadFailed);
    }
  }

  private void showLoadFailed() {
    hideLoading();
    stateLayout.showError();
  }

  private void showPlaceholder() {
    hideLoading();
    placeholderView.setVisibility(View.VISIBLE);
    imageView.setVisibility(View.GONE);
    stateLayout.showContent();
    // The placeholder path still fills the parts list from the current label. With no label, the
    // empty view is hidden but keeps its space.
    if (!TextUtils.isEmpty(currentImageUrl)) {
      isSelectable(currentImageUrl);
    } else {
      emptyView.setVisibility(View.INVISIBLE);
    }
  }

  private void showBitmap(Bitmap bm) {
    hideLoading();
    stateLayout.showContent();
    // Areas are set before the selection so that setCurrentSelection can find the area with that
    // label. The image view is then reset before the new bitmap is applied.
    imagePresenter.setAreas(mainData.getPartCoordinates(), mainData.getPartList());
    if (!TextUtils.isEmpty(currentImageUrl)) {
      imagePresenter.setCurrentSelection(currentImageUrl);
      isSelectable(currentImageUrl);
    }
    imagePresenter.getImageView().reset();
    imagePresenter.getImageView().setImageBitmap(bm);
  }

  /**
   * Matches parts by exact image label. Returns null when there is no data and an empty list when
   * nothing matches. A null label throws NullPointerException.
   */
  public final List<PartItem> filterItemsByCarLogo(String label) {
    if (mainData == null || mainData.getPartList() == null) {
      return null;
    }
    List<PartItem> result = new ArrayList<>();
    for (PartItem item : mainData.getPartList()) {
      if (label.equals(item.getImageLabel())) {
        result.add(item);
      }
    }
    return result;
  }

  @Override
  public boolean isSelectable(String code) {
    List<PartItem> filter = filterItemsByCarLogo(code);
    if (filter == null || filter.size() == 0) {
      return false;
    }
    if (searchPanel != null) {
      searchPanel.setVisibility(View.VISIBLE);
    }
    if (itemAdapter != null) {
      itemAdapter.setItems(filter);
    }
    filter.size();
    return true;
  }

  @Override
  public void onAction(PartItem item) {
    RequestParams rp = new RequestParams();
    rp.put("carLogo", carLogo);
    rp.put("oeCode", item.getPartsNo());
    rp.put("brandId", brandId);
    // The part name falls back to the standard name when empty. On the query-map path, brandId and
    // carLogo were never assigned and are put as null.
    rp.put("oeName", TextUtils.isEmpty(item.getPartsName()) ? item.getStdName() : item.getPartsName());
    RouteNavigator.performRnRoute("ApplicableCar", rp.toString(), false);
  }

  @Override
  public SelectState getState(PartItem item) {
    // An added part takes precedence over a checked one. Otherwise a part counts as checked when
    // equals matches any selected entry, so PartItem.equals decides what matches.
    if (item.isAddSelect()) {
      return SelectState.STATE_ADDED;
    } else {
      if (selectedList != null) {
        for (PartItem selectedItem : selectedList) {
          if (item.equals(selectedItem)) {
            return SelectState.STATE_CHECKED;
          }
        }
      }
    }
    return SelectState.STATE_UNCHECK;
  }

  @Override
  public void onBackPressed() {
    // selectedList is null only on the query-map path, where no result is set.
    if (selectedList != null) {
      Intent intent = new Intent();
      intent.putExtra("selectedList", selectedList);
      // The caller gets back the same selection list it passed in.
      setResult(RESULT_OK, intent);
    }
    super.onBackPressed();
  }

  public final void saveImage(String imgUrl) {
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgUrl)).setProgressiveRenderingEnabled(true).build();
    // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the fetch
    // result, not necessarily on the main thread.
    Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(new BaseBitmapDataSubscriber() {
      @Override
      public void onNewResultImpl(Bitmap bitmap) {
        // The file name is the MD5 of the URL, so saving the same image again produces the same
        // name.
        ImageUtils.requestPermissionAndSave(bitmap, Md5Utils.stringMd5(imgUrl), 100, true);
        hideLoading();
      }

      @Override
      public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        hideLoading();
        ToastUtils.showShortToast("保存失败");
      }
    }, CallerThreadExecutor.getInstance());
  }
}
