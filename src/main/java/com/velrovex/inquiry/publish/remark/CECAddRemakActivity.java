/*
 * Lets the user edit a part's remark text and images, then hands the edited bean back to the
 * caller. onCreate reads the intent, binds the views, fills the header, text box and image list,
 * attaches the listeners and may open the photo picker, in that order. The text and image
 * callbacks set remarkChanged and imagesChanged, which together gate the save button. saveRemark
 * writes both values back into the incoming bean and returns it with RESULT_OK.
 */
package com.velrovex.inquiry.publish.remark;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.ClipboardUtils;
import com.velrovex.base.util.KeyboardUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo;
import com.velrovex.platform.uikit.imageupload.CECImageUploadView;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;
import com.velrovex.uikit.text.CECCustomAppCompatEditText;

import ui.countspan.CountSpanFactory;
import app.log.Logger;
import replacement.bean.BombPic;
import replacement.bean.ReplacementOeBean;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import inquiry.tracking.EmojiInputFilter;
import inquiry.tracking.InquiryNavigator;
import inquiry.tracking.MaxLengthInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 添加备注
 */
@Route(path = "/inquiry/addRemark")
public class CECAddRemakActivity extends CECBaseActivity {

  public TextView countText;
  public TextView        titleView;
  public ImageView       bombPicView;
  public Button          saveButton;
  public CECCustomAppCompatEditText remarkEdit;
  public CECImageUploadView         imageUploadView;
  public TextView uploadTipView;
  public AppCompatTextView oldPartTag;
  
  /**
   * Empty by default, so the title still has values to format when the intent carries no bean or
   * the OE detail is skipped.
   */
  public String partName = "";
  public String oeCode   = "";
  
  // 需求来源。0：需求池，1：囤货
  public int sourceType;
  
  /**
   * Both come from intent extras. If both are present, the stock-up bean sets sourceType to 1 and
   * overwrites the remark, name and OE code, while the images from both are kept.
   */
  public ReplacementOeBean need;
  public CECPartsNumInfo stockUpNeed;

  //是否请求默认添加一张照片,默认false
  public boolean isRequestPhoto;
  
  /**
   * Filled by readIntent with every non-empty image URL from the incoming bean, with each URL
   * passed as both of the first two arguments, then handed to the upload view by refreshHeader.
   */
  public ArrayList<CECImageUploadBean> initialImages = new                                                                                                                  ArrayList<CECImageUploadBean>();
  /**
   * need.getBombPics() may replace this with null, so every reader checks for null as well as
   * empty.
   */
  public List<BombPic> bombPics = new ArrayList<BombPic>();
  
  public int     imageCount;
  public boolean imagesChanged  = false;  // 图片有变化
  public boolean remarkChanged  = false;  // 备注有变化
  public boolean isOldPart      = false;  // 是否旧件，控制旧件标签显示

  /**
   * The remark from the incoming bean; edits are compared against it to decide remarkChanged.
   */
  public String remark;
  
  
  /**
   * The order matters. Views must exist before refreshHeader runs, and refreshHeader sets the
   * stored remark before the text watcher is added, so the initial text never marks the remark as
   * changed.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    startActivityByPath("inquiry/partsRemark");
    setContentView(Layouts.activity_add_remark);
    getToolbar().setTitle(Strings.add_remark_title);
    readIntent();
    bindViews();
    refreshHeader();
    bindListeners();
    openPhotoIfRequested();
  }


  /**
   * Opens the picker only when it was requested and the incoming bean has no images yet. With
   * neither bean present, sourceType stays 0 and need is null, so the picker still opens.
   */
  public final void openPhotoIfRequested() {
    if (isRequestPhoto) {
      boolean openPhoto = true;
      if (sourceType == 0) {
        //来自需求池：已有备注图片时不自动打开
        if (need != null && !StringUtils3.isEmpty(need.getRemarkImgs())) {
          openPhoto = false;
        }
      } else if (sourceType == 1) {
        //来自囤货：已有图片时不自动打开
        if (stockUpNeed != null && !StringUtils3.isEmpty(stockUpNeed.getImageUrls())) {
          openPhoto = false;
        }
      } else {
        openPhoto = false;
      }
      if (openPhoto) {
        imageUploadView.onAddButtonClick(0);
      }
    }
  }
  
  
  @Override public void onPause() {
    super.onPause();
    KeyboardUtils.hideKeyboard(this);
  }
  
  public final void refreshHeader() {
    //初始化图片
    imageCount = initialImages == null ? 0 : initialImages.size();
    bombPicView.setVisibility(bombPics == null || bombPics.isEmpty() ? View.GONE : View.VISIBLE);
    
    titleView.setText(getString(Strings.remark_title_format, partName, oeCode));
    // The counter starts from the untrimmed stored remark length against a 200 limit, which
    // matches the input filter below; the watcher later counts trimmed text.
    countText.setText(CountSpanFactory.createCountSpan(this, TextUtils.isEmpty(remark) ? 0 : remark.length(), 200));
    remarkEdit.setFilters(new InputFilter[] {new EmojiInputFilter(), new MaxLengthInputFilter(200, null)});
    SpannableString string = createHintSpan();
    remarkEdit.setHint(string);
    if (!TextUtils.isEmpty(remark)) {
      remarkEdit.setText(remark);
      remarkEdit.setSelection(remark.length());
    }
    imageUploadView.setImageList(initialImages);
  }
  
  /**
   * The icon replaces the first character of the hint and the whole hint is set to 12 dp, so the
   * hint string must have at least one character or setSpan fails.
   */
  public final SpannableString createHintSpan() {
    String gzText = ResourceUtils.getStringById(Strings.remark_hint);
    SpannableString string = new SpannableString(gzText);
    ImageSpan span = new ImageSpan(this, Drawables.ic_remark_hint,
        ImageSpan.ALIGN_BASELINE);
    string.setSpan(span, 0, 1,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    string.setSpan(new AbsoluteSizeSpan(12, true), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return string;
  }
  
  /**
   * Highlights the count by position, which assumes the formatted text puts current at offset 3.
   * For current 12, the span covers offsets 3 to 5.
   */
  public final SpannableString createCountText(int current, int capacity) {
    String currentStr = String.valueOf(current);
    String content = getString(Strings.image_count_format, current, capacity);
    SpannableString string = new SpannableString(content);
    string.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(Colors.count_highlight)),
        3, 3 + currentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return string;
  }
  
  public final void readIntent() {
    if (getIntent() != null) {
      need = (ReplacementOeBean) getIntent().getSerializableExtra("need");
      isRequestPhoto = getIntent().getBooleanExtra("isRequestPhoto", false);
      stockUpNeed = (CECPartsNumInfo) getIntent().getSerializableExtra("stockUpNeed");
      isOldPart = getIntent().getBooleanExtra("isOldPart", false);
    }

    //处理需求池过来的询价
    if (need != null) {
      sourceType = 0;

      remark = need.getRemark();
      // The OE code is taken only when a fast-OE detail exists and fromType is not 1026; otherwise
      // it stays empty.
      if (need.getFastOeDetail() != null && need.getFromType() != 1026) {
        oeCode = need.getFastOeDetail().getOeCodeTrim();
      }
      partName = need.getDisplayName();
      bombPics = need.getBombPics();
      List<String> imageUrls = need.getRemarkImgs();
      if (imageUrls != null && !imageUrls.isEmpty()) {
        for (String imageUrl : imageUrls) {
          if (!TextUtils.isEmpty(imageUrl)) {
            initialImages.add(new CECImageUploadBean(imageUrl, imageUrl,
                100));
          }
        }
      }
    }
    //处理囤货询价
    if (stockUpNeed != null) {
      sourceType = 1;
      remark = stockUpNeed.getRemark();
      // Prefers the standard name and falls back to the OE name when it is empty.
      partName = TextUtils.isEmpty(stockUpNeed.getStdName()) ? stockUpNeed.getOeName() : stockUpNeed.getStdName();
      oeCode = stockUpNeed.getOeCode();
      List<String> imageUrls = stockUpNeed.getImageUrls();
      if (imageUrls != null && !imageUrls.isEmpty()) {
        for (String imageUrl : imageUrls) {
          if (!TextUtils.isEmpty(imageUrl)) {
            initialImages.add(new CECImageUploadBean(imageUrl, imageUrl,
                100));
          }
        }
      }
    }
  }
  
  /**
   * 事件绑定
   */
  public final void bindListeners() {
    // If the LiveData already holds a value, it is delivered to this new observer;
    // onImagesAvailableChanged treats that first call as setup rather than a change.
    imageUploadView.getHasAvailableImages().observe(this, this::onImagesAvailableChanged);
    imageUploadView.setOnCountChangeListener(this::onImageCountChanged);

    bombPicView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (bombPics == null || bombPics.isEmpty()) {
          return;
        }
        ArrayList<String> photos = new ArrayList<>();
        for (BombPic pic : bombPics) {
          if (pic != null) {
            photos.add(pic.getBombPicUri());
          }
        }
        InquiryNavigator.showPhotoViewer(photos);
      }
    });
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveRemark();
      }
    });
    
    remarkEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
          String previous = ClipboardUtils.getClipboardText(CECAddRemakActivity.this);
          TextUtils.equals(previous, s.subSequence(start, start + count));
        } catch (Exception e) {
          Logger.error(e.getMessage());
        }
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // Counts and compares trimmed text, so spaces alone neither raise the count nor mark a
        // change; for example, a stored "abc" and typed "abc  " leave remarkChanged false.
        int current = s.toString().trim().length();
        countText.setText(CountSpanFactory.createCountSpan(CECAddRemakActivity.this, current, 200));
        if (!TextUtils.isEmpty(remark)) {
          remarkChanged = !remark.equals(s.toString().trim());
        } else {
          // Without a stored remark, any non-blank text counts as a change.
          remarkChanged = !s.toString().trim().isEmpty();
        }
        updateSaveButton();
      }
    });
  }
  
  /**
   * 绑定视图
   */
  public final void bindViews() {
    countText = findViewById(Ids.tv_remark_count);
    titleView = findViewById(Ids.tv_part_title);
    bombPicView = findViewById(Ids.iv_bomb_pic);
    saveButton = findViewById(Ids.btn_save);
    remarkEdit = findViewById(Ids.et_remark);
    imageUploadView = findViewById(Ids.image_upload_view);
    uploadTipView = findViewById(Ids.tv_upload_tip);
    oldPartTag = findViewById(Ids.tv_old_part_tag);
  }


  /**
   * 用来处理第一次回调不需要做视图上的处理
   */
  public boolean firstImageCallback = true;

  /**
   * Once imagesChanged is true it is never reset, even if the images return to their original set.
   */
  private void onImagesAvailableChanged(Boolean hasImages) {
    if (firstImageCallback) {
      // 第一次回调不需要做任何事情
      firstImageCallback = false;
      imagesChanged = false;
    } else {
      imagesChanged = true;
    }
    updateSaveButton();
  }

  /**
   * With no images, the tip shows the empty text and the old-part tag follows isOldPart. With any
   * image, the tag is hidden and the tip shows current out of max.
   */
  private void onImageCountChanged(int current, int min, int max) {
    if (current == 0) {
      uploadTipView.setText(Strings.upload_tip_empty);
      oldPartTag.setVisibility(isOldPart ? View.VISIBLE : View.GONE);
    } else {
      oldPartTag.setVisibility(View.GONE);
      uploadTipView.setText(createCountText(current, max));
    }
  }

  /**
   * Save is enabled only while remarkChanged or imagesChanged is true, so the first image callback
   * disables it when the text is unchanged.
   */
  public final void updateSaveButton() {
    if (saveButton != null) {
      saveButton.setEnabled(remarkChanged || imagesChanged);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only a press that starts outside the focused edit box hides the keyboard, and the event is
    // still passed on.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (KeyboardUtils.isTouchOutsideEditText(getCurrentFocus(), ev)) {
        KeyboardUtils.hideKeyboard(this);
      }
    }
    return super.dispatchTouchEvent(ev);
  }


  /**
   * 保存备注
   */
  public final void saveRemark() {
    // Both beans are updated when both are present, but only the one matching sourceType is put
    // back into the intent.
    if (need != null) {
      need.setRemark(remarkEdit.getEditableText().toString().trim());
      need.setRemarkImgs(imageUploadView.getImageList());
    }
    
    if (stockUpNeed != null) {
      stockUpNeed.setRemark(remarkEdit.getEditableText().toString().trim());
      stockUpNeed.setImageUrls(imageUploadView.getImageList());
    }
    
    Intent intent = getIntent();
    // With no intent, nothing is returned and the screen stays open.
    if (intent != null) {
      if (sourceType == 0) {
        intent.putExtra("need", need);
      } else if (sourceType == 1) {
        intent.putExtra("stockUpNeed", stockUpNeed);
      }


      // Returns the launching intent itself, now carrying the edited bean under its original key.
      setResult(RESULT_OK, intent);
      ToastUtils.showShortToast("备注保存成功");

      finish();
    }
  }
}
