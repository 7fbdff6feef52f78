/*
 * A constraint-layout widget that shows the result of a VIN lookup: an optional scanned photo with
 * a clear button, the recognized VIN, the matched car brand with an optional brand picker, and a
 * nameplate thumbnail area. The constructor inflates the layout and binds every child view through
 * initViews, so the setters can be called right after construction. Callers push data in through
 * the setters and read the shown brand and VIN back through the getters, which means the views
 * themselves are the only store of that data. Clearing the photo and tapping the nameplate area go
 * out through the registered listener. Tapping a photo opens the photo viewer module, and tapping
 * the brand row opens a selection dialog.
 */
package com.velrovex.inquiry.publish.confirmmodels.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.bootstrap.ModuleRegistry;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import app.callback.Callback2;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean;
import com.velrovex.inquiry.publish.dialog.CECInquirySelectVINResultBrandDialog;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.drawable.ScalingUtils;

import listener.ViewClickListener;

public class CECVinCodeResultView extends ConstraintLayout {
    private RelativeLayout vinScanLayout;
    private OnVinCodeResultListener listener;
    private ImageView clearPictureButton;
    private CECImageUrlView vinPhotoImage;

    /**
     * Built lazily on the first tap of the brand row and then reused. It is reset to null whenever
     * a new brand list arrives, so the next tap builds it from the new list.
     */
    private CECInquirySelectVINResultBrandDialog brandDialog;
    private CECImageUrlView carBrandImage;
    private TextView carBrandText;
    private ImageView brandArrow;
    private LinearLayout brandLayout;
    private TextView vinCodeText;
    private CECImageUrlView nameplateImage;
    private TextView nameplateCountText;
    private FlexboxLayout nameplateLayout;


    /**
     * Only VIN_SCAN makes the photo section visible in setViewType.
     */
    public enum ViewType {
        //VIN码扫描
        VIN_SCAN,
        //图片识别
        IMAGE_SCAN,
        //手动输入
        INPUT
    }

    public CECVinCodeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are bound before the constructor returns, so no setter sees a null field.
        initViews();
    }


    /**
     * Declared final because the constructor calls it, and an override would run before a
     * subclass's own fields are initialized.
     */
    public final void initViews() {
        // The layout is inflated into this view itself, and every findViewById below depends on
        // that.
        LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.vinCodeResultLayout, this);

        vinScanLayout = findViewById(ViewIds.vinScanLayoutId);

        vinPhotoImage = findViewById(ViewIds.vinPhotoImageId);
        vinPhotoImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        vinPhotoImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // With no image set there is nothing to preview, so the tap is ignored rather than
                // opening the viewer with an empty entry.
                if (TextUtils.isEmpty(vinPhotoImage.getImageUri())) {
                    return;
                }
                ArrayList<String> list = new ArrayList<>();
                list.add(vinPhotoImage.getImageUri());

                // Opens the viewer on a one-item list at index 0.
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList", list)
                        .navigate();
            }
        });

        clearPictureButton = findViewById(ViewIds.clearPictureButtonId);
        clearPictureButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The section is hidden before the listener runs. The clear is then also enqueued
                // as a "clearVinPicture" tagged map with a null value, so it is signalled both to
                // the listener and through the cache queue.
                vinScanLayout.setVisibility(GONE);
                if (listener != null) {
                    listener.onClearPicture();
                }
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("clearVinPicture", null));
            }
        });

        carBrandImage = findViewById(ViewIds.carBrandImageId);
        carBrandText = findViewById(ViewIds.carBrandTextId);
        brandArrow = findViewById(ViewIds.brandArrowId);
        brandLayout = findViewById(ViewIds.brandLayoutId);
        vinCodeText = findViewById(ViewIds.vinCodeTextId);
        nameplateImage = findViewById(ViewIds.nameplateImageId);
        nameplateCountText = findViewById(ViewIds.nameplateCountTextId);

        nameplateLayout = findViewById(ViewIds.nameplateLayoutId);
        // Uses INVISIBLE, so the area starts hidden but still takes its layout space.
        hideNameplateLayout();
        nameplateLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Taps made before a listener is registered are dropped.
                if (listener != null) {
                    listener.onNameplateClick();
                }
            }
        });
    }

    public void setCarBrandInfo(String brandLogo, String brandName) {
        carBrandImage.setImageUrl(brandLogo);
        carBrandText.setText(brandName);
    }

    public String getCarBrand() {
        // Reads the displayed text back and returns an empty string instead of null.
        if (carBrandText.getText() != null) {
            return carBrandText.getText().toString();
        }
        return "";
    }

    public String getVinCode() {
        if (vinCodeText.getText() != null) {
            return vinCodeText.getText().toString();
        }
        return "";
    }

    /**
     * With zero or one brand there is nothing to choose. In that case the arrow is hidden, the
     * row's click is removed and any old dialog is dropped. For example, a list of 3 shows the
     * arrow, and a tap builds a dialog with those 3 brands.
     */
    public void setCarBrandList(final List<CECInquiryVINCarBrandBean> brands) {
        if (brands == null || brands.size() <= 1) {
            brandArrow.setVisibility(GONE);
            brandLayout.setOnClickListener(null);
            brandDialog = null;
            return;
        }

        brandArrow.setVisibility(VISIBLE);
        brandDialog = null;

        brandLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (brandDialog == null) {
                    // The dialog copies the list into its arguments when created, so a reused
                    // dialog keeps the list it was first built with.
                    brandDialog = CECInquirySelectVINResultBrandDialog.newInstance(brands);
                }
                Context context = getContext();
                // The dialog is shown only when the host is a FragmentActivity that also
                // implements Callback2. Otherwise the tap does nothing.
                if (context instanceof FragmentActivity && context instanceof Callback2) {
                    brandDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CECInquirySelectVINResultBrandDialog");
                }
            }
        });
    }

    /**
     * The first URL becomes the thumbnail. A count badge appears only when there are more images:
     * 3 URLs show the first image with "3", while 1 URL leaves the badge invisible.
     */
    public void setNameplateList(final ArrayList<String> iconList) {
        if (iconList == null || iconList.isEmpty()) {
            nameplateImage.setVisibility(GONE);
            nameplateCountText.setVisibility(INVISIBLE);
            return;
        }

        nameplateImage.setVisibility(VISIBLE);
        nameplateImage.setImageUrl(iconList.get(0));

        if (iconList.size() > 1) {
            nameplateCountText.setVisibility(VISIBLE);
            nameplateCountText.setText(String.valueOf(iconList.size()));
        } else {
            nameplateCountText.setVisibility(INVISIBLE);
        }

        // Each call replaces the listener, so the viewer always gets the list from the most recent
        // call.
        nameplateImage.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // one empty dot label per image
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < iconList.size(); i++) {
                    list.add("");
                }

                // Opens the viewer at the first image, passing dotList with the same size as
                // imageList.
                ModuleRegistry.getInstance().getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", 0)
                        .withStringArrayList("imageList", iconList)
                        .withStringArrayList("dotList", list)
                        .navigate();
            }
        });
    }

    /**
     * setVinCodeImg also toggles the same section, so whichever of the two runs last decides its
     * visibility.
     */
    public void setViewType(ViewType type) {
        switch (type) {
            case INPUT:
                vinScanLayout.setVisibility(GONE);
                break;
            case VIN_SCAN:
                vinScanLayout.setVisibility(VISIBLE);
                break;
            case IMAGE_SCAN:
                vinScanLayout.setVisibility(GONE);
                break;
        }
    }

    /**
     * A null or empty URL hides the photo section. Any other value shows it and loads the image.
     */
    public void setVinCodeImg(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            vinScanLayout.setVisibility(GONE);
            return;
        }
        vinScanLayout.setVisibility(VISIBLE);
        vinPhotoImage.setImageUrl(picUrl);
    }

    public void hideNameplateLayout() {
        nameplateLayout.setVisibility(View.INVISIBLE);
    }

    public void setOnVinCodeResultViewListener(OnVinCodeResultListener listener) {
        this.listener = listener;
    }

    /**
     * onClearPicture fires after the photo section has been hidden. onNameplateClick fires on a
     * tap of the nameplate layout.
     */
    public interface OnVinCodeResultListener {
        void onClearPicture();

        void onNameplateClick();
    }

    public void setVinCode(String vinCode) {
        vinCodeText.setText(vinCode);
    }
}
