/*
 * Lets the user confirm the car model chosen for a VIN inquiry and supply the nameplate or head
 * and tail photos that the brand demands, then passes new inquiry params on. Start-up binds the
 * views, registers the LiveData observers and only then applies the params from the launching
 * intent. If those params hold no picture record, demands are fetched for the selected brand, and
 * the demands observer shows either the OCR pilot view or the plain nameplate view. OCR results
 * set the model tag and the headstock flag that are read on confirm. A shared VIN stream can raise
 * a VIN choice dialog that reopens the home page, whose result reapplies params here.
 */
package com.velrovex.inquiry.publish.confirmmodels;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.core.scan.bean.CECOcrRecognizeVinBean;
import com.velrovex.inquiry.publish.CECInquiryHomeActivity;
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.confirmmodels.widget.CECInquiryNameplateView;
import com.velrovex.inquiry.publish.confirmmodels.widget.CECInquiryOcrNameplateView;
import com.velrovex.inquiry.publish.confirmmodels.widget.CECVinCodeResultView;
import com.velrovex.inquiry.publish.dialog.CECServerVinSelectDialog;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import app.ocr2.OcrViewModel;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import resources.R;

import app.callback.Callback2;
import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;
import car.picture.MediaItem;
import vin.model.ServerVinBean;
import app.cache.TaggedMap;
import app.cache.ObjectCacheUtil;
import app.storage.CacheFacade;
import app.inquiry.vm.InquiryVinViewModel;
import inquiry.tracking.InquiryNavigator;
import option.OptionItem;

/**
 * Callback2 delivers brand picks to onResult, which reloads the demands for the new brand.
 */
public class CECConfirmModelsActivity extends CECBaseActivity implements Callback2 {

   public CECVinCodeResultView vinCodeResultView;
   public CECInquiryNameplateView nameplateView;
   public CECInquiryOcrNameplateView ocrNameplateView;
   public AppCompatButton confirmButton;

   public CECInquiryVINCarBrandBean selectedBrand;
   public CECInquiryParamsBean inquiryParams;
   /**
    * Stays -1 until applyInquiryParams maps the "fromPage" extra to 1 (inquiryHome) or 2
    * (modifyCarModels). It is set only once. With 1, finishWithParams opens the inquiry directly;
    * any other value returns the params as an activity result.
    */
   public int fromPageType = -1;

   /**
    * Picture demand record for the selected brand. It comes from the params or from the demands
    * observer, and null means demands still need fetching.
    */
   public CarPictureRecord nameplate;
   public OcrViewModel viewModel;
   /**
    * Stays true until the first nameplate image has been placed or the fallback has been tried.
    * While it is true, requestVinRecognition ignores URLs from the OCR view.
    */
   public boolean isFirstLoad = true;
   /**
    * Mirrors the last OCR check's isNameplate. When it is false at confirm, the nameplate image is
    * retagged as HEADSTOCK_NAMEPLATE.
    */
   public boolean isHeadstockFlag = false;

   public CECVinCodeResultView.OnVinCodeResultListener vinCodeResultListener = new CECVinCodeResultView.OnVinCodeResultListener() {
      @Override
      public void onNameplateClick() {
         if (inquiryParams == null) {
            return;
         }
         Bundle bundle = new Bundle();
         bundle.putString("fromPage", "carModelConfirm");
         bundle.putString("vin", inquiryParams.getVin());
         bundle.putString("vinPath", inquiryParams.getVinImagePath());

         Intent intent = new Intent(CECConfirmModelsActivity.this, CECInquiryHomeActivity.class);
         intent.putExtras(bundle);
         // Request code 1 is the one onActivityResult handles for both ways of reopening the home
         // page.
         startActivityForResult(intent, 1);
      }

      @Override
      public void onClearPicture() {
         // Clearing the path makes any later VIN result for the old image stale, because
         // onVinRecognized compares against this path.
         inquiryParams.setVinImagePath(null);
      }
   };

   /**
    * Fed by the OCR view's nameplate URL. A fresh recognition resets the headstock flag until its
    * result arrives in the OCR result observer.
    */
   private void requestVinRecognition(String ossUrl) {
      if (StringUtils3.isEmpty(ossUrl) || isFirstLoad) return;
      isHeadstockFlag = false;

      // The VIN and brand code are sent along only when a VIN is present; otherwise the image is
      // recognised by URL alone.
      if (inquiryParams == null || !StringUtils3.isNotEmpty(inquiryParams.getVin())) {
         viewModel.recognizeOcrByUrl(ossUrl, false);
      } else viewModel.recognizeOcrWithVin(ossUrl, false, inquiryParams.getVin(), inquiryParams.getBrandCode());
   }
   /**
    * Invoked by the VIN choice dialog with the VIN the user kept. It returns Unit to fit the
    * dialog's Kotlin callback type, and the value itself is null. isOcrRecognize tells the home
    * page the VIN came from this flow.
    */
   private Unit openHomeWithVin(String vin) {
      if (inquiryParams == null) {
         return null;
      }
      Bundle bundle = new Bundle();
      bundle.putString("fromPage", "carModelConfirm");
      bundle.putString("vin", vin);
      bundle.putBoolean("isOcrRecognize", true);
      bundle.putString("vinPath", inquiryParams.getVinImagePath());
      Intent intent = new Intent(CECConfirmModelsActivity.this, CECInquiryHomeActivity.class);
      intent.putExtras(bundle);
      startActivityForResult(intent, 1);
      return null;
   }

   /**
    * Handles results from the shared InquiryVinViewModel stream. It offers a choice dialog only
    * when a successful OCR VIN for the current image differs from the params' VIN.
    */
   private void onVinRecognized(ServerVinBean bean) {
      if (bean == null) return;
      String vinImgPath = bean.getVinImgPath();
      if (vinImgPath == null || vinImgPath.isEmpty()) return;
      if (!vinImgPath.equals(inquiryParams.getVinImagePath())) return; // 废弃
      // Cached before the failure check, so the uploaded URL is stored for the image path even
      // when recognition failed.
      CacheFacade.INSTANCE.putPreData(vinImgPath, bean.getUrl());
      if ("vinCodeFailure".equals(bean.getType())) return;
      CECOcrRecognizeVinBean ocrBean = bean.getOcrRecognizeVin();
      if (ocrBean == null || !ocrBean.isSuccess()) return;
      if (inquiryParams.getVin() == null)
         return;
      if (ocrBean.getResult() == null) return;
      if (inquiryParams.getVin().equals(ocrBean.getResult())) return;
      CECServerVinSelectDialog vinSelectDialog = CECServerVinSelectDialog.Factory.create(inquiryParams.getVin(), ocrBean.getResult(), bean.getUrl());
      // Clearing the OCR part means a later delivery of this same bean stops at the null check
      // instead of opening a second dialog.
      bean.setOcrRecognizeVin(null);
      vinSelectDialog.showDialog(getSupportFragmentManager(), CECServerVinSelectDialog.class.getName(), this::openHomeWithVin);
   }

   /**
    * Copies the params from an intent into the fields and views, and returns true only when a
    * brand was selected and the views were set up. A false result after the assignment below still
    * leaves the new params in place, which onActivityResult depends on. With returnIfUnchanged,
    * params equal to the current ones return false before anything changes.
    */
   public final boolean applyInquiryParams(Intent intent, boolean returnIfUnchanged) {
      Bundle bundle = intent.getExtras();
      if (bundle == null) return false;
      // Later calls keep the first page type. An unknown or missing "fromPage" on the first call
      // returns false and leaves it at -1.
      if (fromPageType == -1) {
         String fromPage = bundle.getString("fromPage");
         if ("inquiryHome".equals(fromPage)) {
            fromPageType = 1;
         } else if ("modifyCarModels".equals(fromPage)) {
            fromPageType = 2;
         } else {
            return false;
         }
      }
      if (!(bundle.getSerializable("inquiryParams") instanceof CECInquiryParamsBean)) {
         return false;
      }
      CECInquiryParamsBean incoming = (CECInquiryParamsBean) bundle.getSerializable("inquiryParams");
      if (returnIfUnchanged && incoming != null && incoming.equals(inquiryParams)) {
         return false;
      }
      inquiryParams = incoming;
      if (inquiryParams == null) {
         return false;
      }
      List<CECInquiryVINCarBrandBean> carBrandList = inquiryParams.getCarBrandList();
      String vin = inquiryParams.getVin();
      String vinImagePath = inquiryParams.getVinImagePath();
      if (carBrandList == null || carBrandList.isEmpty()) {
         return false;
      }
      CECInquiryVINCarBrandBean brandBean = null;
      // The select index must fall inside the list. For example, with 2 brands, select 1 picks the
      // second one and select 2 returns false, leaving selectedBrand unchanged.
      if (carBrandList.size() > inquiryParams.getSelect()) {
         brandBean = carBrandList.get(inquiryParams.getSelect());
         selectedBrand = brandBean;
      }
      if (brandBean == null) {
         return false;
      }
      vinCodeResultView.setVinCode(String.format("%s%s", "VIN：", vin));
      if (TextUtils.isEmpty(vinImagePath)) {
         vinCodeResultView.setViewType(CECVinCodeResultView.ViewType.INPUT);
      } else {
         vinCodeResultView.setViewType(CECVinCodeResultView.ViewType.VIN_SCAN);
         vinCodeResultView.setVinCodeImg("file://" + vinImagePath);
      }
      // This header uses the sale model name, else the brand name. It does not fall back to the
      // model, unlike getDisplayName.
      String displayName = TextUtils.isEmpty(brandBean.getSaleModelName()) ? brandBean.getCarBrandName() : brandBean.getSaleModelName();
      vinCodeResultView.setCarBrandInfo(brandBean.getBrandLogo(), displayName);
      vinCodeResultView.setCarBrandList(carBrandList);
      vinCodeResultView.setOnVinCodeResultViewListener(vinCodeResultListener);
      nameplate = inquiryParams.getNameplate();
      // A record without demands returns false before any view is shown. A record with demands
      // shows its view now, so callers skip fetching.
      if (nameplate != null) {
         if (StringUtils3.isCollectionEmpty(nameplate.getPictureDemands())) {
            return false;
         }
         if (nameplate.isOcrPilot()) {
            showOcrNameplateView(nameplate);
         } else {
            showNameplateView(nameplate);
         }
      }
      return true;
   }

   public final void requestCarBrandInfo() {
      if (selectedBrand == null) return;
      // The result does not come back here. It arrives in the demands observer, which stores the
      // nameplate and shows a view.
      Map<String, Object> params = new HashMap<>(10);
      params.put("vin", selectedBrand.getVinCode());
      params.put("carBrandId", selectedBrand.getCarBrandCode());
      params.put("locationId", selectedBrand.getLocationId());
      params.put("locationName", selectedBrand.getLocationName());
      params.put("seriesId", selectedBrand.getSeriesId());
      params.put("seriesZh", selectedBrand.getSeriesZh());
      params.put("seriesEn", selectedBrand.getSeriesEn());
      viewModel.fetchPictureDemands(params);

   }

   public final void fillImageUploads(CarPictureRecord nameplate) {
      // Returns only when both are null. Both are dereferenced below, so each must be set.
      if (viewModel == null && inquiryParams == null) return;  //既不走http获取，也不走数据直接传
      if (nameplate.isOcrPilot()) {
         if (nameplate.getPictureDemands().contains("NAMEPLATE")){
         // With an uploaded nameplate path, recognition runs first. The OCR result observer then
         // places the image and clears isFirstLoad.
         if (StringUtils3.isNotEmpty(inquiryParams.getNameplateOSSPath())) {
            showLoadingDefault();
            if (StringUtils3.isNotEmpty(inquiryParams.getVin())){
               viewModel.recognizeOcrWithVin(inquiryParams.getNameplateOSSPath(),
                       false,inquiryParams.getVin(),inquiryParams.getBrandCode());
            }else {
               viewModel.recognizeOcrByUrl(inquiryParams.getNameplateOSSPath(),false);
            }
         }else {
            if (StringUtils3.isNotEmpty(nameplate.getCarModel())&&StringUtils3.isNotEmpty(nameplate.getUrlByType("NAMEPLATE"))){
               ArrayList<CECImageUploadBean> list = buildImageList(nameplate.getUrlByType("NAMEPLATE"), true);
               ocrNameplateView.setNameplateImages(list);
               inquiryParams.setTagValue(StringUtils3.isNotEmpty(nameplate.getCarModel()) ? nameplate.getCarModel() : "");
            }
            // Without an upload, first load ends here whether or not the record's image was shown.
            isFirstLoad = false;
         }
      }
         // Head and tail images are added only when they are demanded and have a URL. The list is
         // passed even when empty.
         ArrayList<CECImageUploadBean> uploads = new ArrayList<>();
         if (nameplate.getPictureDemands().contains("HEADSTOCK")&&StringUtils3.isNotEmpty(nameplate.getUrlByType("HEADSTOCK"))){
            CECImageUploadBean uploadImage = new CECImageUploadBean();
            String headUrl = nameplate.getUrlByType("HEADSTOCK");
            uploadImage.setImageUri(headUrl);
            uploadImage.setImageOssUrl(headUrl);
            uploadImage.setProgress(100);
            uploadImage.setUsed(true);
            uploadImage.setReplace(true);
            uploads.add(uploadImage);
         }
         if (nameplate.getPictureDemands().contains("TAILSTOCK")&&StringUtils3.isNotEmpty(nameplate.getUrlByType("TAILSTOCK"))){
            CECImageUploadBean uploadImage = new CECImageUploadBean();
            String tailUrl = nameplate.getUrlByType("TAILSTOCK");
            uploadImage.setImageUri(tailUrl);
            uploadImage.setImageOssUrl(tailUrl);
            uploadImage.setProgress(100);
            uploadImage.setUsed(true);
            uploadImage.setReplace(true);
            uploads.add(uploadImage);
         }
         ocrNameplateView.setHeadAndTailImages(uploads);
      }else {
         // The plain view takes the record's URLs directly, with no recognition.
         nameplateView.setImageUrls(nameplate.getPictureUrls());
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 4097 from the home page closes this screen without setting a result.
      if (1 == requestCode && resultCode == 4097) {
         finish();
      } else if (1 == requestCode && resultCode == RESULT_OK) {
         if (data == null) {
            if (fromPageType == 3) {
               setResult(RESULT_OK);
            }
            finish();
         } else {
            // Cleared first, so a null after applying means the returned params carried no
            // nameplate and demands must be fetched. Restored when the params were left as they were.
            CECInquiryParamsBean previousParams = inquiryParams;
            CarPictureRecord previousNameplate = nameplate;
            nameplate = null;
            boolean applied = applyInquiryParams(data, true);
            // Identity tells the two kinds of false apart. The same object means the call returned
            // before assigning, for example because the returned params equalled the current ones,
            // so the old record is restored. A new object means the new params failed later, and
            // their own record is kept.
            if (!applied && inquiryParams == previousParams) {
               nameplate = previousNameplate;
            }
            if (applied) {
               // Only a successful apply with no record fetches demands; a false result shows
               // nothing new.
               if (nameplate == null) {
                  showLoadingDefault();
                  requestCarBrandInfo();
               }
            }
         }
      }
   }

   /**
    * Delivered on the main thread. The tag filters out the other TaggedMap events.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onCloseVinImgEvent(TaggedMap map) {
      if ("clearVinPicture".equals(map.getTag())) {
         vinCodeResultView.setVinCodeImg(null);
         // Also makes pending VIN results for that image stale in onVinRecognized.
         if (inquiryParams != null) {  //置空
            inquiryParams.setVinImagePath(null);
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      startActivityByPath("inquiry/replenishNameplate");
      setContentView(R.layout.act_confirm_models);
      setTitleRes(R.string.confirm_models_title);
      // Views must exist before bindViewModel, which observes view LiveData and applies the intent
      // params into the views.
      bindViews();
      bindViewModel();

      // Paired with removeObject in onDestroy.
      ObjectCacheUtil.addObject(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // 注销 eventbus
      ObjectCacheUtil.removeObject(this);
   }

   @Override
   public void onResult(int requestCode, Object data, int position) {
      // 4101 with a brand bean is a brand pick. Picking the instance already selected changes
      // nothing.
      if (4101 == requestCode && data instanceof CECInquiryVINCarBrandBean) {
         if (data == selectedBrand) {
            return;
         }
         // The stored index is what finishWithParams passes on as the selection.
         inquiryParams.setSelect(position);
         selectedBrand = (CECInquiryVINCarBrandBean) data;
         vinCodeResultView.setCarBrandInfo(selectedBrand.getBrandLogo(), selectedBrand.getCarBrandName());
         // Both views are cleared and hidden until the demands observer shows the one matching the
         // new brand's record.
         nameplateView.clearImages();
         nameplateView.setVisibility(View.GONE);
         ocrNameplateView.clearImages();
         ocrNameplateView.setVisibility(View.GONE);
         showLoadingDefault();
         requestCarBrandInfo();
      }
   }

   /**
    * Builds fresh params instead of reusing the incoming object, copying the VIN, selection, image
    * path and brand list. The confirm button passes true to collect photos. Empty demands pass
    * false, so no images are attached.
    */
   public final void finishWithParams(boolean verifyImages) {
      if (inquiryParams == null) {
         return;
      }
      CECInquiryParamsBean paramsBean = new CECInquiryParamsBean();
      paramsBean.setVin(inquiryParams.getVin());
      paramsBean.setSelect(inquiryParams.getSelect());
      paramsBean.setVinImagePath(inquiryParams.getVinImagePath());
      paramsBean.setCarBrandList(inquiryParams.getCarBrandList());
      if (nameplate != null) {
         paramsBean.setAccident(nameplate.isAccident());
      } else {
         paramsBean.setAccident(false);
      }
      if (verifyImages) {
         // The plain view is checked first; images come only from a visible view.
         if (nameplateView.getVisibility() == View.VISIBLE) {
            paramsBean.setNameplateList(nameplateView.getNameplateList());
         } else if (ocrNameplateView.getVisibility() == View.VISIBLE) {
            paramsBean.setTagValue(inquiryParams.getTagValue());
            List<MediaItem> imageItems = new ArrayList<>(3);
            if (ocrNameplateView.getNameplateImage() != null) {
               MediaItem nameplateImage = ocrNameplateView.getNameplateImage();
               // For example, a last check with isNameplate false sends the image as
               // HEADSTOCK_NAMEPLATE, and true keeps its own type id.
               if (!isHeadstockFlag) {
                  nameplateImage.setTypeId("HEADSTOCK_NAMEPLATE");
               }
               imageItems.add(nameplateImage);
            }
            if (!ocrNameplateView.getHeadAndTailImage().isEmpty()) {
               imageItems.addAll(ocrNameplateView.getHeadAndTailImage());
            }
            paramsBean.setInquiryImages(imageItems);
         }
      }
      paramsBean.setNameplate(nameplate);
      // A record is attached in both branches, and its accident flag also goes to the navigator.
      if (fromPageType == 1) {
         InquiryNavigator.openInquiryWithParams(paramsBean, nameplate != null && nameplate.isAccident());
      } else {
         Bundle bundle = new Bundle();
         bundle.putSerializable("inquiryParams", paramsBean);
         Intent intent = new Intent();
         intent.putExtras(bundle);
         setResult(RESULT_OK, intent);
      }
      finish();
   }

    /**
     * Wraps one remote image as a finished upload (progress 100, replaceable) in a single-element
     * list.
     */
    public final ArrayList<CECImageUploadBean> buildImageList(String ossImgPath,boolean isUsed){
        ArrayList<CECImageUploadBean> uploads = new ArrayList<>();
        CECImageUploadBean uploadImage = new CECImageUploadBean();
        uploadImage.setImageUri(ossImgPath);
        uploadImage.setImageOssUrl(ossImgPath);
        uploadImage.setUsed(isUsed);
        uploadImage.setReplace(true);
        uploadImage.setProgress(100);
        uploads.add(uploadImage);
        return uploads;
    }
   /**
    * Both show methods finish immediately, with no images, when the record has no demands. That
    * path is reached from the demands observer, because applyInquiryParams stops before showing
    * such a record.
    */
   public final void showNameplateView(CarPictureRecord nameplate) {
      if (StringUtils3.isCollectionNotEmpty(nameplate.getPictureDemands())) {
         nameplateView.setVisibility(View.VISIBLE);
         int demandFlags = nameplate.getDemandFlags();
         nameplateView.bind(this, demandFlags);
         fillImageUploads(nameplate);
      } else {
         finishWithParams(false);
      }
   }

   public final void showOcrNameplateView(CarPictureRecord nameplate) {
      if (StringUtils3.isCollectionNotEmpty(nameplate.getPictureDemands())) {
         ocrNameplateView.setVisibility(View.VISIBLE);
         int demandFlags = nameplate.getDemandFlags();
         ocrNameplateView.bind(this, demandFlags);
         fillImageUploads(nameplate);
      } else {
         finishWithParams(false);
      }
   }

   public final void bindViewModel() {
      viewModel =  ViewModelProviders.of(this).get(OcrViewModel.class);
      // Each fetched record replaces the current one, including null, which shows no view.
      viewModel.getPictureDemands().observe(this, new Observer<CarPictureRecord>() {
         @Override
         public void onChanged(CarPictureRecord carPictureRecord) {
            hideLoading();
            nameplate = carPictureRecord;
            if (carPictureRecord != null) {
               if (carPictureRecord.isOcrPilot()) {
                  showOcrNameplateView(carPictureRecord);
               } else {
                  showNameplateView(carPictureRecord);
               }
            }
         }
      });
      viewModel.getOcrResult().observe(this, new Observer<ImageCheckResult>() {
         @Override
         public void onChanged(ImageCheckResult checkResult) {
            hideLoading();
            if (inquiryParams == null) return;
            if (checkResult != null) {
               // The flag is updated before the car model check, so even a result without a model
               // changes what confirm sends.
               isHeadstockFlag = checkResult.isNameplate();
            }
            if (checkResult != null && StringUtils3.isNotEmpty(checkResult.getCarModel())  ) {
               // On first load, the image comes from the result's URL with its used flag. Later
               // results update only the tag.
               if (isFirstLoad) {
                  ArrayList<CECImageUploadBean> uploads = buildImageList(checkResult.getUrl(), checkResult.isUsed());
                  ocrNameplateView.setNameplateImages(uploads);
                  isFirstLoad = false;
               }
               inquiryParams.setTagValue(StringUtils3.isNotEmpty(checkResult.getCarModel()) ? checkResult.getCarModel() : "");
            } else if (inquiryParams != null && isFirstLoad) {  // OCR 未识别出车型时，使用上个页面带过来的铭牌数据
               CarPictureRecord nameplate = inquiryParams.getNameplate();
               if (nameplate != null && nameplate.getPictureDemands().contains("NAMEPLATE") && StringUtils3.isNotEmpty(nameplate.getCarModel()) && StringUtils3.isNotEmpty(nameplate.getUrlByType("NAMEPLATE"))) {
                  ArrayList<CECImageUploadBean> uploads = buildImageList(nameplate.getUrlByType("NAMEPLATE"), true);
                  ocrNameplateView.setNameplateImages(uploads);
                  inquiryParams.setTagValue(StringUtils3.isNotEmpty(nameplate.getCarModel()) ? nameplate.getCarModel() : "");
               }
               isFirstLoad = false;
            }
         }
      });
      // Both views drive the same button, so the latest emission from either decides whether
      // confirm is enabled.
      nameplateView.getDataComplete().observe(this, new Observer<OptionItem>() {
         @Override
         public void onChanged(OptionItem optionItem) {
            confirmButton.setEnabled(optionItem != null && optionItem.isSelected());
         }
      });
      ocrNameplateView.getDataComplete().observe(this, new Observer<OptionItem>() {
         @Override
         public void onChanged(OptionItem optionItem) {
            confirmButton.setEnabled(optionItem != null && optionItem.isSelected());
         }
      });
      ocrNameplateView.getNameplateOssUrl().observe(this, this::requestVinRecognition);
      // The VIN stream is shared, so results for other images arrive here too and are filtered by
      // image path.
      InquiryVinViewModel.Companion.getInstance().getVinLiveData().observe(this, this::onVinRecognized);

     // The intent's params are applied after every observer is registered. A false result leaves
     // the screen without fetching demands.
     boolean success= applyInquiryParams(getIntent(), false);
      if (!success)return;
      if (nameplate == null) {
         showLoadingDefault();
         requestCarBrandInfo();
      }
   }

   public final void bindViews() {
      vinCodeResultView = findViewById(R.id.cec_vin_result_view);
      nameplateView = findViewById(R.id.cec_nameplate);
      ocrNameplateView = findViewById(R.id.cec_ocr_nameplate);
      confirmButton = findViewById(R.id.cec_confirm_btn);
      // Confirm is the only caller that collects photos, by passing true.
      confirmButton.setOnClickListener(v -> finishWithParams(true));
   }

}
