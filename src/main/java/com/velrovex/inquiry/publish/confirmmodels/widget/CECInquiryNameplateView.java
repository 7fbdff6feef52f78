/*
 * Shows sample photos for the nameplate, headstock and tailstock shots that a type asks for, holds
 * one image uploader, and reports through dataComplete whether enough photos are in. The
 * constructor inflates the layout and looks up the views. bind then stores the type and calls
 * configureForType, which picks the visible samples, fills the parallel imageUris/imageLabels
 * lists and sets the uploader title. Changes in the uploader reach checkValid and updateUploadHint
 * through observers registered once per view, and both read nameplateType. getInputData and
 * setInputData turn the uploaded URLs into, and back from, a JSON array of PICTURE entries.
 */
package com.velrovex.inquiry.publish.confirmmodels.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.platform.uikit.imageupload.CECImageUploadView;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.log.Logger;

import option.OptionItem;

import app.bootstrap.ModuleRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import resids.CECInquiryPublishDrawableRes;
import resids.CECInquiryPublishIdRes;
import resids.CECInquiryPublishLayoutRes;
import resids.CECInquiryPublishStringRes;

/**
 * 简化询价铭牌信息
 */
public class CECInquiryNameplateView extends LinearLayout implements View.OnClickListener {

    /**
     * tipText shows the type's headline; imageContainer wraps the sample frames and is hidden by
     * updateUploadHint once enough photos are uploaded.
     */
    public TextView tipText;
    public LinearLayout imageContainer;
    /**
     * Sample views whose image URIs, set in findViews from drawables, are copied into imageUris
     * and matched in onClick to find the tapped sample.
     */
    public CECImageUrlView firstImageView, secondImageView, thirdImageView;
    public CECImageUploadView imageUploadView;

    public FrameLayout firstImageFrame, secondImageFrame, thirdImageFrame;

    public LifecycleOwner lifecycleOwner;

    /**
     * Parallel lists rebuilt by configureForType: imageUris[i] is a shown sample and
     * imageLabels[i] its caption, in nameplate, headstock, tailstock order; both are passed to the
     * photo viewer.
     */
    public ArrayList<String> imageUris = new ArrayList<>();
    public ArrayList<String> imageLabels = new ArrayList<>();

    /**
     * Set by the first configureForType so observers are registered only once; every later call
     * clears the uploaded images instead.
     */
    public boolean listenersBound = false;
    /**
     * Type stored by bind; checkValid and updateUploadHint derive the required count from it, so
     * it must be set before they run.
     */
    public int nameplateType = 0;

    /**
     * Holds false until the uploader has the required count, then true; postValue lets checkValid
     * run off the main thread, with delivery later on it.
     */
    public MutableLiveData<OptionItem> dataComplete = new MutableLiveData<>();

    public CECInquiryNameplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor, so every view reference is set before bind or any setter is
        // called.
        initView(context);
    }

    /**
     * 绑定页面数据
     *
     * @param lifecycleOwner 宿主
     * @param type           铭牌类型
     */
    public void bind(LifecycleOwner lifecycleOwner, int type) {
        this.lifecycleOwner = lifecycleOwner;
        this.nameplateType = type;
        // 绑定铭牌类型
        configureForType(lifecycleOwner, type);
        // Runs after configureForType has just made the sample container visible, so the samples
        // hide again if the uploader already holds enough images; without an uploader the count is
        // taken as 0.
        updateUploadHint(imageUploadView != null ? imageUploadView.getImageList().size() : 0);
    }

    /**
     * 检查数据值
     */
    public final void checkValid() {
        // Posts false when there is no uploader, no image, or fewer images than the type needs,
        // and true otherwise; more images than needed still count as complete.
        int type = nameplateType;
        if (imageUploadView == null) {
            dataComplete.postValue(new OptionItem(false, ""));
            return;
        }
        List<String> data = imageUploadView.getImageList();
        if (data.isEmpty()) {
            dataComplete.postValue(new OptionItem(false, ""));
            return;
        }
        int size = data.size();
        int maxSize = maxImageCount(type);
        // Type 7 needs all three photos although maxImageCount gives 2 for it; e.g. type 1 needs
        // 1, type 3 needs 2, and type 7 with 2 images posts false.
        int totalSize = type == 7 ? 3 : maxSize;
        if (size < totalSize) {
            dataComplete.postValue(new OptionItem(false, ""));
            return;
        }
        dataComplete.postValue(new OptionItem(true, ""));
    }

    /**
     * Maps each uploaded URL, in uploader order, to an object with mediaType PICTURE and its url;
     * no images gives an empty array.
     */
    public JsonElement getInputData() {
        JsonArray jsonArray = new JsonArray();
        List<String> data = imageUploadView.getImageList();
        if (!data.isEmpty()) {
            for (String url : data) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("mediaType", "PICTURE");
                jsonObject.addProperty("url", url);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null with CECPreSellDeadlineTimeLabel");
        // Inflates into this layout itself, so findViews can look the children up directly
        // afterwards.
        inflate(context, CECInquiryPublishLayoutRes.inquiryNameplateView, this);
        findViews();
    }

    public final void findViews() {
        tipText = findViewById(CECInquiryPublishIdRes.sampleTitle);
        imageContainer = findViewById(CECInquiryPublishIdRes.sampleContainer);

        firstImageView = findViewById(CECInquiryPublishIdRes.nameplateSampleImage);
        secondImageView = findViewById(CECInquiryPublishIdRes.headstockSampleImage);
        thirdImageView = findViewById(CECInquiryPublishIdRes.tailstockSampleImage);
        // These fixed URIs are what configureForType copies into imageUris and what onClick
        // compares against.
        firstImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.nameplateSample));
        secondImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.headstockSample));
        thirdImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.tailstockSample));


        firstImageFrame = findViewById(CECInquiryPublishIdRes.nameplateSampleFrame);
        secondImageFrame = findViewById(CECInquiryPublishIdRes.headstockSampleFrame);
        thirdImageFrame = findViewById(CECInquiryPublishIdRes.tailstockSampleFrame);

        imageUploadView = findViewById(CECInquiryPublishIdRes.imageUpload);
        imageUploadView.setAddButtonText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplateAddButton));
        imageUploadView.setIsShowDotWhenLookUpImg(true);

        // Taps on the samples land in onClick; the uploader reports the pick source to
        // trackImagePick.
        firstImageView.setOnClickListener(this);
        secondImageView.setOnClickListener(this);
        thirdImageView.setOnClickListener(this);
        imageUploadView.setOnImagePickListener(CECInquiryNameplateView::trackImagePick);
    }

    /**
     * Returns at once for a null owner, since the observers need a lifecycle. Exceptions are
     * logged and swallowed, so a failure part-way keeps whatever steps already ran.
     */
    public final void configureForType(LifecycleOwner owner, int type) {
        if (owner == null) return;
        try {
            imageUploadView.setSpanCount(3);
            imageContainer.setVisibility(VISIBLE);
            // Cleared first so a second call with a new type does not append to the old lists.
            imageUris.clear();
            imageLabels.clear();
            // Each branch shows the samples for its type and adds their URIs and captions in
            // nameplate, headstock, tailstock order; type 7 and any unknown value fall through to
            // the last branch, which shows all three.
            if (type == 1) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
                firstImageFrame.setVisibility(VISIBLE);
                secondImageFrame.setVisibility(GONE);
                thirdImageFrame.setVisibility(GONE);
                imageUris.add(firstImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            } else if (type == 2) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
                firstImageFrame.setVisibility(GONE);
                secondImageFrame.setVisibility(VISIBLE);
                thirdImageFrame.setVisibility(GONE);
                imageUris.add(secondImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
            } else if (type == 4) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
                firstImageFrame.setVisibility(GONE);
                secondImageFrame.setVisibility(GONE);
                thirdImageFrame.setVisibility(VISIBLE);
                imageUris.add(thirdImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            } else if (type == 3) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplateHeadstock));
                firstImageFrame.setVisibility(VISIBLE);
                secondImageFrame.setVisibility(VISIBLE);
                thirdImageFrame.setVisibility(GONE);
                imageUris.add(firstImageView.getImageUri());
                imageUris.add(secondImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
            } else if (type == 5) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplateTailstock));
                firstImageFrame.setVisibility(VISIBLE);
                secondImageFrame.setVisibility(GONE);
                thirdImageFrame.setVisibility(VISIBLE);
                imageUris.add(firstImageView.getImageUri());
                imageUris.add(thirdImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            } else if (type == 6) {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstockTailstock));
                firstImageFrame.setVisibility(GONE);
                secondImageFrame.setVisibility(VISIBLE);
                thirdImageFrame.setVisibility(VISIBLE);
                imageUris.add(secondImageView.getImageUri());
                imageUris.add(thirdImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            } else {
                tipText.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplateHeadstockTailstock));
                firstImageFrame.setVisibility(VISIBLE);
                secondImageFrame.setVisibility(VISIBLE);
                thirdImageFrame.setVisibility(VISIBLE);
                imageUris.add(firstImageView.getImageUri());
                imageUris.add(secondImageView.getImageUri());
                imageUris.add(thirdImageView.getImageUri());
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
                imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            }
            // 绑定title
            StringBuilder stringBuilder = new StringBuilder();
            for (String text : imageLabels) {
                stringBuilder.append(text).append(File.separator);
            }
            // Captions are joined with File.separator and the trailing one is dropped: captions A
            // and B give A/B/, then A/B. Every branch adds at least one caption, so the cut never
            // goes below zero.
            imageUploadView.setTitle(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
            // 绑定事件
            if (listenersBound) clearImages();
            else {
                // First call only; after this, a type change wipes the uploaded images so that
                // photos from the previous type do not carry over.
                observeAvailableImages(owner);
                listenersBound = true;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Returns 1 for the single-photo types 1, 2 and 4, and 2 for everything else, including 7 and
     * unknown values.
     */
    public final int maxImageCount(int type) {
        if (type == 1
                || type == 2
                || type == 4) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 设置图片 url 数组
     */
    public void setImageUrls(List<String> urls) {
        // A null or empty list returns early and leaves the current images in place; clearImages
        // is what empties the uploader.
        if (urls == null || urls.size() == 0) return;
        ArrayList<CECImageUploadBean> images = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // Each URL is passed as both of the bean's first two arguments, with 100 as the third.
            images.add(new CECImageUploadBean(urls.get(i), urls.get(i), 100));
        }
        imageUploadView.updateImages(images);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens before configureForType has filled imageUris, or for views other than
        // the samples.
        if (imageUris.isEmpty()) return;
        if (!(v instanceof CECImageUrlView)) return;
        CECImageUrlView clickView = (CECImageUrlView) v;
        // The tapped sample's position in imageUris becomes imageIndex, so the viewer opens on it;
        // e.g. with type 6, tapping the tailstock sample opens at index 1.
        for (int i = 0; i < imageUris.size(); i++) {
            String uri = imageUris.get(i);
            if (uri.equals(clickView.getImageUri())) {
                ModuleRegistry.getInstance()
                        .getModule("/uiKit/viewPhoto")
                        .withInt("imageIndex", i)
                        .withStringArrayList("imageList", imageUris)
                        .withStringArrayList("dotList", imageLabels)
                        .navigate();
                break;
            }
        }
    }

    /**
     * Availability changes rerun checkValid; count changes pass the image count to
     * updateUploadHint.
     */
    public final void observeAvailableImages(LifecycleOwner owner) {
        imageUploadView.getHasAvailableImages().observe(owner, this::onAvailableImagesChanged);
        imageUploadView.setOnCountChangeListener(this::onCountChanged);
    }

    private void onAvailableImagesChanged(Boolean hasAvailableImages) {
        checkValid();
    }

    private void onCountChanged(int count, int imageCount, int addCount) {
        updateUploadHint(imageCount);
    }

    /**
     * Hides the samples with INVISIBLE, which keeps their space, once count reaches the type's
     * maximum; since maxImageCount never exceeds 2, the count >= 2 test adds no further case. E.g.
     * with type 3 the samples show at 1 image and hide at 2; type 1 hides them at 1.
     */
    public final void updateUploadHint(int count) {
        final int min = 2;
        final int max = maxImageCount(nameplateType);
        final boolean isValidCount = count >= min;
        final boolean isOverMax = count >= max;
        if (isValidCount || isOverMax) {
            imageContainer.setVisibility(INVISIBLE);
        } else {
            imageContainer.setVisibility(VISIBLE);
        }
    }

    public MutableLiveData<OptionItem> getDataComplete() {
        return dataComplete;
    }

    /**
     * Returns the list the uploader hands back, with no copy made here.
     */
    public ArrayList<String> getNameplateList() {
        return imageUploadView.getImageList();
    }

    /**
     * 设置输入数据
     */
    public void setInputData(JsonElement data) {
        // Each element must be an object with a url string, which is used as both image URI and
        // OSS URL at progress 100. A non-array, a non-object entry or a missing url throws during
        // parsing and is logged, so nothing from the call is applied; null data loads an empty
        // list.
        ArrayList<CECImageUploadBean> dataList = new ArrayList<>();
        try {
            if (data != null){
                JsonArray jsonArray = data.getAsJsonArray();
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                        if (jsonObject != null) {
                            CECImageUploadBean bean = new CECImageUploadBean();
                            bean.setImageUri(jsonObject.get("url").getAsString());
                            bean.setImageOssUrl(jsonObject.get("url").getAsString());
                            bean.setProgress(100);
                            dataList.add(bean);
                        }
                    }
                }
            }
            // Configured first: once bound, configureForType clears the uploader.
            if (lifecycleOwner != null) configureForType(lifecycleOwner, nameplateType);
            if (imageUploadView != null) imageUploadView.updateImages(dataList);
            // Brings sample visibility in line with the count just loaded.
            updateUploadHint(dataList.size());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Replaces the uploader's images with an empty list; configureForType calls it on every type
     * change after the first.
     */
    public void clearImages() {
        imageUploadView.updateImages(new ArrayList<>());
    }


    /**
     * Maps the uploader's pick source to an analytics event: 0 for camera, 1 for album; other
     * values send nothing.
     */
    public static void trackImagePick(int i) {
        if (i == 0) {
            AnalyticsUtils.onEvent("SIMPLEINQURY_NAMEPLATE_FROM_CAMERA");
        } else if (i == 1) {
            AnalyticsUtils.onEvent("SIMPLEINQURY_NAMEPLATE_FROM_ALBUM");
        }
    }
}
