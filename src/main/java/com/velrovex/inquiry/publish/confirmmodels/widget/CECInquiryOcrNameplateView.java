/*
 * Collects a nameplate photo and headstock/tailstock photos in two separate uploaders, with each
 * uploader's section shown or hidden by the type passed to bind. configureForType sets the
 * sections, sample frames, head/tail upload limit and titles. On its first call it also registers
 * observers that rerun checkValid when either uploader's availability changes and that forward
 * nameplate URLs to ossUrl. checkValid counts both uploaders together against the type's
 * requirement and posts the result to dataComplete. Output is built either as a JSON array of
 * nameplate then head/tail URLs, or as MediaItem objects tagged NAMEPLATE, HEADSTOCK or TAILSTOCK.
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
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.platform.uikit.imageupload.CECNameplateUploadView;
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import car.picture.MediaItem;

import option.OptionItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import resids.CECInquiryPublishDrawableRes;
import resids.CECInquiryPublishIdRes;
import resids.CECInquiryPublishLayoutRes;
import resids.CECInquiryPublishStringRes;

public class CECInquiryOcrNameplateView extends LinearLayout {

    /**
     * Parallel sample URIs and captions rebuilt by configureForType in nameplate, headstock,
     * tailstock order; imageLabels decides the two uploader titles.
     */
    public final ArrayList<String> imageUris = new ArrayList<>();
    public final ArrayList<String> imageLabels = new ArrayList<>();

    public TextView titleTextView, secondaryTextView;
    public CECImageUrlView firstImageView, secondImageView, thirdImageView;

    public FrameLayout firstImageFrame, secondImageFrame, thirdImageFrame;
    /**
     * nameplateUpload takes the nameplate photo; headAndTailUpload takes headstock and/or
     * tailstock photos, with a limit that depends on the type.
     */
    public CECNameplateUploadView nameplateUpload, headAndTailUpload;
    /**
     * secondaryLayout is the view found by the nameplate-section id and tipLayout the one found by
     * the head/tail-section id; configureForType hides one or the other per type.
     */
    public LinearLayout secondaryLayout, tipLayout;
    /**
     * Limit read from headAndTailUpload right after lookup, so configureForType can restore it
     * after a type that lowered it to 1.
     */
    private int headAndTailMaxCount;

    public LifecycleOwner lifecycleOwner;
    /**
     * Set by the first configureForType; later calls clear both uploaders instead of registering
     * observers again.
     */
    public boolean initialized = false;
    public int nameplateType = 0;

    public MutableLiveData<OptionItem> dataComplete = new MutableLiveData<>();
    /**
     * Receives each URL the nameplate uploader reports through its change listener; values are
     * posted, so observers get them on the main thread.
     */
    public MutableLiveData<String> ossUrl = new MutableLiveData<>();

    public CECInquiryOcrNameplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    }

    /**
     * 检查数据值
     */
    public final void checkValid() {
        // Nameplate and head/tail images are counted together, so the requirement applies to the
        // total rather than to each uploader. E.g. type 5 with one nameplate and one tailstock
        // image gives 2 and posts true; type 7 with one nameplate and one headstock image gives 2
        // < 3 and posts false.
        int type = nameplateType;
        List<String> list = new ArrayList<>();
        ArrayList<String> nameplateImages = nameplateUpload.getImageList();
        ArrayList<String> headAndTailImages = headAndTailUpload.getImageList();
        list.addAll(nameplateImages);
        list.addAll(headAndTailImages);
        if (list.isEmpty()) {
            dataComplete.postValue(new OptionItem(false, ""));
            return;
        }
        int size = list.size();
        int maxSize = maxImageCount(type);
        // Type 7 needs 3 in total; every other type needs maxImageCount, which is 1 or 2.
        int totalSize = type == 7 ? 3 : maxSize;
        if (size < totalSize) {
            dataComplete.postValue(new OptionItem(false, ""));
            return;
        }
        dataComplete.postValue(new OptionItem(true, ""));
    }

    /**
     * 重置视图数据
     */
    public void clearImages() {
        // Empties both uploaders; called on every type change after the first.
        headAndTailUpload.updateImages(new ArrayList<>());
        nameplateUpload.updateImages(new ArrayList<>());
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null with CECPreSellDeadlineTimeLabel");
        // Inflates into this layout itself, so findViews can look the children up directly
        // afterwards.
        inflate(context, CECInquiryPublishLayoutRes.inquiryOcrNameplateView, this);
        findViews();
    }

    public final void findViews() {
        titleTextView = findViewById(CECInquiryPublishIdRes.nameplateTitle);
        secondaryTextView = findViewById(CECInquiryPublishIdRes.sampleTitle);

        firstImageView = findViewById(CECInquiryPublishIdRes.nameplateSampleImage);
        secondImageView = findViewById(CECInquiryPublishIdRes.headstockSampleImage);
        thirdImageView = findViewById(CECInquiryPublishIdRes.tailstockSampleImage);
        firstImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.nameplateSample));
        secondImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.headstockSample));
        thirdImageView.setImageUri(ImageUtils.resourceToUri(CECInquiryPublishDrawableRes.tailstockSample));

        firstImageFrame = findViewById(CECInquiryPublishIdRes.nameplateSampleFrame);
        secondImageFrame = findViewById(CECInquiryPublishIdRes.headstockSampleFrame);
        thirdImageFrame = findViewById(CECInquiryPublishIdRes.tailstockSampleFrame);

        nameplateUpload = findViewById(CECInquiryPublishIdRes.nameplateUpload);
        headAndTailUpload = findViewById(CECInquiryPublishIdRes.headTailUpload);
        // Must run before any configureForType, which overwrites this limit.
        headAndTailMaxCount = headAndTailUpload.getMaxCount();
        secondaryLayout = findViewById(CECInquiryPublishIdRes.nameplateSection);
        tipLayout = findViewById(CECInquiryPublishIdRes.headTailSection);
    }

    /**
     * Returns at once for a null owner. Both sections and the head/tail limit are reset first, so
     * each type starts from the same state; sample frames that a branch does not set keep the
     * visibility they already had.
     */
    public final void configureForType(LifecycleOwner owner, int type) {
        if (owner == null) return;
        nameplateUpload.setNameplateImage(true);
        imageUris.clear();
        imageLabels.clear();
        secondaryLayout.setVisibility(VISIBLE);
        tipLayout.setVisibility(VISIBLE);
        headAndTailUpload.setMaxCount(headAndTailMaxCount);
        // Type 1 hides the head/tail section; 2 and 4 hide the nameplate section and allow one
        // head/tail photo; 3 and 5 keep both sections with one head/tail photo; 6 hides the
        // nameplate section with the default limit; 7 and unknown values show everything.
        if (type == 1) {
            titleTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            firstImageFrame.setVisibility(VISIBLE);
            tipLayout.setVisibility(GONE);
            imageUris.add(firstImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
        } else if (type == 2) {
            headAndTailUpload.setMaxCount(1);
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
            secondaryLayout.setVisibility(GONE);
            secondImageFrame.setVisibility(VISIBLE);
            thirdImageFrame.setVisibility(GONE);
            imageUris.add(secondImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
        } else if (type == 4) {
            headAndTailUpload.setMaxCount(1);
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            secondaryLayout.setVisibility(GONE);
            secondImageFrame.setVisibility(GONE);
            thirdImageFrame.setVisibility(VISIBLE);
            imageUris.add(thirdImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
        } else if (type == 3) {
            headAndTailUpload.setMaxCount(1);
            titleTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
            firstImageFrame.setVisibility(VISIBLE);
            secondImageFrame.setVisibility(VISIBLE);
            thirdImageFrame.setVisibility(GONE);
            imageUris.add(firstImageView.getImageUri());
            imageUris.add(secondImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
        } else if (type == 5) {
            headAndTailUpload.setMaxCount(1);
            titleTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
            firstImageFrame.setVisibility(VISIBLE);
            secondImageFrame.setVisibility(GONE);
            thirdImageFrame.setVisibility(VISIBLE);
            imageUris.add(firstImageView.getImageUri());
            imageUris.add(thirdImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
        } else if (type == 6) {
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstockTailstock));
            secondaryLayout.setVisibility(GONE);
            secondImageFrame.setVisibility(VISIBLE);
            thirdImageFrame.setVisibility(VISIBLE);
            imageUris.add(secondImageView.getImageUri());
            imageUris.add(thirdImageView.getImageUri());
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstock));
            imageLabels.add(ResourceUtils.getStringById(CECInquiryPublishStringRes.tailstock));
        } else {
            titleTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate));
            secondaryTextView.setText(ResourceUtils.getStringById(CECInquiryPublishStringRes.headstockTailstock));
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
        // The nameplate caption titles the nameplate uploader, and the other captions are joined
        // with File.separator for the head/tail uploader; e.g. type 7 gives headstock/tailstock/,
        // which is trimmed to headstock/tailstock.
        for (String text : imageLabels) {
            if (text.equals(ResourceUtils.getStringById(CECInquiryPublishStringRes.nameplate))) {
                nameplateUpload.setTitle(text);
            } else stringBuilder.append(text).append(File.separator);
        }
        // A length of 1 or less means no head/tail caption was added, as with type 1, so that
        // uploader keeps its previous title.
        if (stringBuilder.length() > 1) headAndTailUpload.setTitle(stringBuilder.substring(0, stringBuilder.length() - 1));
        // 绑定事件
        if (initialized) clearImages();
        else {
            // First call only: observers are bound to owner here; every later call goes through
            // clearImages instead.
            observeUploads(owner);
            initialized = true;
        }
    }

    public void setHeadAndTailImages(ArrayList<CECImageUploadBean> images) {
        // An empty list is ignored rather than clearing; clearImages is what empties the
        // uploaders.
        if (images.isEmpty()) return;
        headAndTailUpload.updateImages(images);
    }

    public void setNameplateImages(ArrayList<CECImageUploadBean> images) {
        if (images.isEmpty()) return;
        nameplateUpload.updateImages(images);
    }

    /**
     * Both availability observers rerun the same combined checkValid, so a change in either
     * uploader refreshes dataComplete.
     */
    public final void observeUploads(LifecycleOwner owner) {
        nameplateUpload.getHasAvailableImages().observe(owner, this::onNameplateAvailable);
        nameplateUpload.setOnNameplateChangeListener(this::onOssUrlChanged);
        headAndTailUpload.getHasAvailableImages().observe(owner, this::onHeadTailAvailable);
    }

    private void onNameplateAvailable(Boolean hasAvailableImages) {
        checkValid();
    }

    private void onOssUrlChanged(String url) {
        ossUrl.postValue(url);
    }

    private void onHeadTailAvailable(Boolean hasAvailableImages) {
        checkValid();
    }

    /**
     * Nameplate URLs come first, then head/tail URLs, each as a PICTURE object; with no images the
     * array is empty.
     */
    public JsonElement getInputData() {
        JsonArray jsonArray = new JsonArray();
        List<String> nameplateImages = nameplateUpload.getImageList();
        if (!nameplateImages.isEmpty()) {
            for (String url : nameplateImages) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("mediaType", "PICTURE");
                jsonObject.addProperty("url", url);
                jsonArray.add(jsonObject);
            }
        }
        List<String> headAndTailImages = headAndTailUpload.getImageList();
        if (!headAndTailImages.isEmpty()) {
            for (String url : headAndTailImages) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("mediaType", "PICTURE");
                jsonObject.addProperty("url", url);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    public void setInputData(JsonElement data) {
    }

    public MutableLiveData<OptionItem> getDataComplete() {
        return dataComplete;
    }

    public MutableLiveData<String> getNameplateOssUrl() {
        return ossUrl;
    }

    /**
     * Returns the first nameplate image as a NAMEPLATE item, or null when that uploader is empty;
     * any further nameplate images are left out.
     */
    public MediaItem getNameplateImage() {
        MediaItem mediaItem = null;
        List<String> nameplateImages = nameplateUpload.getImageList();
        if (!nameplateImages.isEmpty()) {
            mediaItem = new MediaItem("PICTURE", "NAMEPLATE", nameplateImages.get(0));
        }
        return mediaItem;
    }

    /**
     * The tag comes from the type, not the photo: types 2 and 3 tag the first head/tail image
     * HEADSTOCK, and 4 and 5 tag it TAILSTOCK. Other types read exactly two images as headstock
     * then tailstock by upload order, and otherwise tag only the first as HEADSTOCK. E.g. type 6
     * with only a tailstock photo still tags it HEADSTOCK; no images gives an empty list.
     */
    public ArrayList<MediaItem> getHeadAndTailImage() {
        final int type = nameplateType;
        ArrayList<MediaItem> list = new ArrayList<>(2);
        ArrayList<String> headAndTailImages = headAndTailUpload.getImageList();
        if (!headAndTailImages.isEmpty()) {
            if (type == 2 || type == 3) {
                list.add(new MediaItem("PICTURE", "HEADSTOCK", headAndTailImages.get(0)));
            } else if (type == 4 || type == 5) {
                list.add(new MediaItem("PICTURE", "TAILSTOCK", headAndTailImages.get(0)));
            } else {
                if (headAndTailImages.size() == 2) {
                    list.add(new MediaItem("PICTURE", "HEADSTOCK", headAndTailImages.get(0)));
                    list.add(new MediaItem("PICTURE", "TAILSTOCK", headAndTailImages.get(1)));
                } else {
                    list.add(new MediaItem("PICTURE", "HEADSTOCK", headAndTailImages.get(0)));
                }
            }
        }
        return list;
    }

    /**
     * Returns 1 for types 1, 2 and 4 and 2 otherwise, including 7, whose full count of 3 is
     * applied in checkValid.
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
}
