/*
 * Lets the user type a VIN by hand after a camera scan fails, shows the scanned image, and hands
 * the VIN back to the caller through setResult. Setup runs only after storage permission is
 * granted, in this order: intent extras, views, listeners, then ViewModel observers. Typed text
 * goes through the watcher into updateCountText, which submits on its own at 17 characters; the
 * confirm button submits at vinLength or more. submitVin either finishes at once or asks
 * InquiryViewModel for data, and the LiveData callback for that data closes the screen. A shared
 * OCR LiveData can also offer a recognized VIN for the same image.
 */
package com.velrovex.core.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import app.analytics.VinScanTracker;
import listener.ViewClickListener;
import app.permission.PermissionCallback;
import app.permission.PermissionUtils;
import app.color.IdResources;
import app.color.LayoutResources;
import resources.StringResources;
import app.inquiry.vm.InquiryViewModel;
import app.inquiry.vm.InquiryVinViewModel;
import vin.model.ServerVinBean;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.core.scan.bean.CECCarModelBean;
import com.velrovex.core.scan.bean.CECOcrRecognizeVinBean;
import com.velrovex.platform.uikit.keyboard.CECVINKeyboardView;
import com.velrovex.platform.uikit.wiget.CECControllableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CECVINScanFailActivity extends CECBaseActivity {

  /**
   * Created in observeViewModel, and submitVin calls into it, so a network submission needs the
   * permission setup to have finished first.
   */
  public InquiryViewModel viewModel;

  public AppCompatEditText vinEditText;
  public RelativeLayout inputLayout;
  public AppCompatImageView closeTipImage;
  public AppCompatTextView countText;
  public AppCompatImageView clearImage;
  public AppCompatButton confirmButton;
  public ConstraintLayout resultLayout;
  public AppCompatImageView closeResultImage;
  public AppCompatTextView resultText;
  public AppCompatButton useResultButton;

  /**
   * Text captured from the input at submit time; it goes back to the caller as CarBrandVin in the
   * car-brand result for H5 callers.
   */
  public String carBrandVin;

  /**
   * OCR result for this screen's image; onOcrResult stores it just before showing the result
   * layout, and the use-result button reads it.
   */
  public ServerVinBean ocrResult;

  /**
   * Filled from intent extras. isFromH5 and inputPage choose the submit path in submitVin, and
   * isFromH5 also decides whether brand extras are returned.
   */
  public boolean isFromH5 = false;
  public boolean resultReturned = false;
  public int inputPage = 0;
  /**
   * Path of the scanned image; it is loaded into the preview and compared with incoming OCR
   * results so that results for other images are dropped.
   */
  public String imagePath;
  /**
   * Minimum length the confirm button accepts; updateCountText also marks the button selected from
   * this length up.
   */
  public int vinLength = 10;

  /**
   * Set in onCreate. Each finishing path reports (now - startTime) / 1000 as whole seconds, so
   * 4,500 ms reports 4.
   */
  public long startTime;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPage("inquiry/vinScanFailedPage");
    setTitleRes(StringResources.title);
    setContentView(LayoutResources.activity_vin_scan_fail);
    vinLength = 10;

    // All code that touches views or the ViewModel runs only on grant; a denied or failed request
    // closes the screen.
    PermissionUtils.requestStorage(new PermissionCallback() {
      @Override
      public void onGranted() {
        // Extras come first because bindViews loads imagePath, and the views must exist before
        // listeners and observers use them.
        readIntentExtras();
        bindViews();
        bindListeners();
        observeViewModel();
      }

      @Override
      public void onDenied(String permission) {
        finish();
      }

      @Override
      public void onRequestFailed(String permission) {
        finish();
      }
    });

    VinScanTracker.reportScanFailPage();
    startTime = System.currentTimeMillis();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 读取 intent 中的属性
   */
  public final void readIntentExtras() {
    Intent intent = getIntent();
    // With no intent the defaults stay in place: not from H5, no image path, inputPage 0.
    if (intent == null) {
      return;
    }

    isFromH5 = intent.getBooleanExtra("isFromH5", false);
    imagePath = intent.getStringExtra("imagePath");
    inputPage = intent.getIntExtra("inputPage", 0);
  }

  /**
   * 绑定view和数据
   */
  public final void bindViews() {
    vinEditText = findViewById(IdResources.vinInput);

    CECVINKeyboardView keyboardView = findViewById(IdResources.keyboard);
    inputLayout = findViewById(IdResources.inputLayout);
    closeTipImage = findViewById(IdResources.closeTip);
    countText = findViewById(IdResources.countText);
    clearImage = findViewById(IdResources.clearImage);
    confirmButton = findViewById(IdResources.confirmButton);
    resultLayout = findViewById(IdResources.resultLayout);
    closeResultImage = findViewById(IdResources.closeResultImage);
    resultText = findViewById(IdResources.resultText);
    useResultButton = findViewById(IdResources.useResultButton);

    CECControllableView controllableView = findViewById(IdResources.controllableView);

    keyboardView.bindEditText(this, vinEditText);

    // Draws the starting count of 0. A count of 0 never reaches submitVin, so this call is
    // harmless even though viewModel does not exist yet.
    updateCountText(0);

    // Decodes the preview as RGB_565, which takes two bytes per pixel instead of the four that
    // ARGB_8888 takes, to save memory on a large photo.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inInputShareable = true;
    options.inPurgeable = true;
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    controllableView.loadImage(imagePath, options);
  }

  /**
   * 为交互控件添加监听器
   */
  public final void bindListeners() {
    vinEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s == null) {
          return;
        }
        // Every edit redraws the count bubble, which can also submit on its own once the length
        // reaches 17.
        updateCount(s.length());
      }
    });
    closeTipImage.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        inputLayout.setVisibility(View.GONE);
      }
    });
    clearImage.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        vinEditText.setText("");
        updateCount(0);
      }
    });
    confirmButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        // Any length of vinLength or more (10 by default) is accepted; shorter or empty input
        // shows a toast instead.
        carBrandVin = vinEditText.getText() == null ? "" : vinEditText.getText().toString();
        if (!StringUtils3.isEmpty(carBrandVin) && carBrandVin.length() >= vinLength) {
          submitVin(carBrandVin);
        } else {
          ToastUtils.showShortToast("请输入正确的VIN码~");
        }
      }
    });
    closeResultImage.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        resultLayout.setVisibility(View.GONE);
      }
    });
    useResultButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View view) {
        // Copies the recognized VIN into the input. This fires the watcher, which may submit on
        // its own if the VIN has 17 characters.
        vinEditText.setText(resultText.getText());
        resultLayout.setVisibility(View.GONE);

        CECOcrRecognizeVinBean bean = ocrResult.getOcrRecognizeVin();
        if (bean == null) {
          return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("image", ocrResult.getUrl());
        params.put("apiVin", bean.getResult());
      }
    });
  }

  /**
   * 为ViewModel添加观察者，监听数据变化
   */
  public final void observeViewModel() {
    // carModels feeds finishWithCarBrand and standardNames feeds finishWithVin; which one fires
    // depends on the fetch that submitVin chose.
    viewModel = new ViewModelProvider(this).get(InquiryViewModel.class);
    viewModel.getCarModels().observe(this, carModels -> finishWithCarBrand(carModels));
    viewModel.getStandardNames().observe(this, carModels -> finishWithVin(carModels));

    // This VIN LiveData comes from a shared instance, so results for other scans can arrive here;
    // onOcrResult filters them by image path.
    InquiryVinViewModel.Companion.getInstance().getVinLiveData().observe(this, bean -> onOcrResult(bean));
  }

  /**
   * Closes the screen with RESULT_OK after fetchCarModels. A null list only hides the loading
   * indicator and leaves the screen open.
   */
  private void finishWithCarBrand(List<CECCarModelBean> carModels) {
    hideLoading();
    if (carModels == null) {
      return;
    }
    if (vinEditText.getText() == null) {
      return;
    }
    //已返回结果
    resultReturned = true;

    VinScanTracker.reportVinRecognition((System.currentTimeMillis() - startTime) / 1000);

    Intent intent = new Intent();
    intent.putExtra("vinCode", vinEditText.getText().toString());
    intent.putExtra("imagePath", imagePath);
    // Brand extras come from the first model only, and only for H5 callers with a non-empty list.
    // An empty list still returns the VIN and the image path.
    if (isFromH5 && carModels.size() > 0) {
      intent.putExtra("CarBrandCode", carModels.get(0).getCarBrandCode());
      intent.putExtra("CarBrandName", carModels.get(0).getCarBrandName());
      intent.putExtra("CarBrandVin", carBrandVin);
    }
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Closes the screen after fetchStandardNames. The list contents are never read, only whether a
   * non-null list arrived, and the result carries just vinCode and imagePath.
   */
  private void finishWithVin(List<?> carModels) {
    hideLoading();
    if (carModels == null) {
      return;
    }
    if (vinEditText.getText() == null) {
      return;
    }
    //已返回结果
    resultReturned = true;

    VinScanTracker.reportVinRecognition((System.currentTimeMillis() - startTime) / 1000);

    Intent intent = new Intent();
    intent.putExtra("vinCode", vinEditText.getText().toString());
    intent.putExtra("imagePath", imagePath);
    setResult(RESULT_OK, intent);
    finish();
  }


  /**
   * 使用输入的VIN码，进行请求
   */
  public final void submitVin(String vin) {
    // inputPage 3 skips the network and returns the typed text at once, with no loading indicator.
    if (inputPage == 3) {
      // 直接返回输入的 VIN 码
      if (vinEditText.getText() != null) {
        //已返回结果
        resultReturned = true;

        VinScanTracker.reportVinRecognition((System.currentTimeMillis() - startTime) / 1000);

        Intent intent = new Intent();
        intent.putExtra("vinCode", vinEditText.getText().toString());
        intent.putExtra("imagePath", imagePath);
        setResult(RESULT_OK, intent);
        finish();
      }
      return;
    }
    showLoadingDefault();

    // inputPage 2 from a non-H5 caller asks for standard names. Every other case, including any H5
    // caller, asks for car models that carry brand data.
    if (inputPage == 2 && !isFromH5) {
      viewModel.fetchStandardNames(vin);
    } else {
      viewModel.fetchCarModels(vin);
    }
  }

  /**
   * Shows an OCR suggestion only when the bean matches this screen's image path, is not of type
   * vinCodeFailure, and holds a successful recognition. Anything else is ignored without feedback.
   */
  private void onOcrResult(ServerVinBean serverVinBean) {
    if (serverVinBean == null) {
      return;
    }
    String vinImgPath = serverVinBean.getVinImgPath();
    if (vinImgPath == null) {
      return;
    }
    if (vinImgPath.length() == 0) {
      return;
    }
    if (!vinImgPath.equals(imagePath)) {
      return;
    }
    if ("vinCodeFailure".equals(serverVinBean.getType())) {
      return;
    }
    CECOcrRecognizeVinBean ocrRecognizeVinBean = serverVinBean.getOcrRecognizeVin();
    if (ocrRecognizeVinBean == null) {
      return;
    }
    if (!ocrRecognizeVinBean.isSuccess()) {
      return;
    }
    this.ocrResult = serverVinBean;
    resultText.setText(ocrRecognizeVinBean.getResult());
    resultLayout.setVisibility(View.VISIBLE);
  }

  public final void updateCount(int count) {
    updateCountText(count);
  }

  /**
   * 更新“数位“气泡
   */
  public final void updateCountText(int count) {
    // The resource format is filled with count. The color and the 1.0833 size span cover
    // everything except the last three characters of the result.
    String countTips = getString(StringResources.vinCountFormat);
    SpannableString spannableString = new SpannableString(String.format(countTips, count));
    ForegroundColorSpan colorSpan;
    // Exactly 17 uses the first color. With vinLength 10, counts 10 to 16 (or above 17) select the
    // confirm button in the second color, counts 1 to 9 leave it unselected, and 0 also hides the
    // clear icon.
    if (count == 17) {
      colorSpan = new ForegroundColorSpan(Color.parseColor("#43C62C"));
      confirmButton.setSelected(true);
      clearImage.setVisibility(View.VISIBLE);
    } else if (count > vinLength - 1) {
      colorSpan = new ForegroundColorSpan(Color.parseColor("#F42C2C"));
      confirmButton.setSelected(true);
      clearImage.setVisibility(View.VISIBLE);
    } else if (count > 0) {
      colorSpan = new ForegroundColorSpan(Color.parseColor("#F42C2C"));
      confirmButton.setSelected(false);
      clearImage.setVisibility(View.VISIBLE);
    } else {
      colorSpan = new ForegroundColorSpan(Color.parseColor("#F42C2C"));
      confirmButton.setSelected(false);
      clearImage.setVisibility(View.GONE);
    }
    spannableString.setSpan(colorSpan, 0, spannableString.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    spannableString.setSpan(new RelativeSizeSpan(1.0833f), 0, spannableString.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    countText.setText(spannableString);

    // Reaching 17 characters submits automatically, through the same path the confirm button uses.
    if (count == 17 && vinEditText.getText() != null) {
      // 输入完成时，自动提交 VIN 码
      carBrandVin = vinEditText.getText().toString();
      submitVin(carBrandVin);
    }
  }
}
