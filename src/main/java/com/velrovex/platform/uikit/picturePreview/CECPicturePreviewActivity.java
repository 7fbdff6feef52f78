/*
 * Shows a swipeable, zoomable preview of local image paths passed in the launching Intent. On
 * confirm, it compresses each image into the app's external "imagePicker" folder and hands the
 * resulting file URIs back. onCreate runs readIntent before initViews, because the pager adapter,
 * page indicator and confirm label all read the imageList and imageIndex that readIntent fills and
 * normalizes. compressImages works on an io thread and delivers on the main thread. The results go
 * into the Activity result, or into ObjectCacheUtil as a tagged map when a moduleName was
 * supplied, and either way the screen then finishes.
 */
package com.velrovex.platform.uikit.picturePreview;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.BitmapCompressUtil;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.photoView.MultiTouchViewPager;
import com.fenrezo.slider.a_2;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import androidx.viewpager.widget.ViewPager;
import listener.ViewClickListener;
import app.log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import app.resources.LayoutRes;
import app.resources.ViewIds;
import io.reactivex.schedulers.Schedulers;
import swipeback.SliderUtils;
import androidx.core.text.HtmlCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 自定义图片预览界面，可进行图片压缩
 */
@Route(path = "/uiKit/picturePreview")
public class CECPicturePreviewActivity extends CECBaseActivity {

    /**
     * Page to show first; readIntent clamps it to the last index when it points beyond the list.
     */
    public int imageIndex;
    public TextView pageIndicator;
    /**
     * Holds local file paths without a scheme, and readIntent replaces a missing extra with an
     * empty list.
     */
    public List<String> imageList;
    /**
     * Chooses the delivery route in compressImages: when empty, results go through setResult
     * extras, and otherwise through ObjectCacheUtil.
     */
    public String moduleName;
    /**
     * These four settings are forwarded unchanged to BitmapCompressUtil.compressImage. readIntent
     * keeps the values shown here when the matching extra is absent, except imageFileType, which
     * falls back to "png" when the extra is null or empty.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1920;
    public float quality = 1.0f;
    public String imageFileType = "png";

    public void compressImages() {
        // Without an external files directory the method returns quietly, with no loading
        // indicator, toast or result.
        File cacheDir = getExternalFilesDir("imagePicker");
        if (cacheDir == null) {
            return;
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        String cachePath = cacheDir.getAbsolutePath();
        // Folds every path into one list, so the whole batch becomes a single value that is
        // emitted once, after all images have been processed one after another on the io thread.
        Observable.fromIterable(this.imageList).collect(new Callable<ArrayList<String>>() {

            @Override
            public ArrayList<String> call() throws Exception {
                return new ArrayList<String>();
            }
        }, new BiConsumer<ArrayList<String>, String>() {

            @Override
            public void accept(ArrayList<String> list, String s) throws Exception {
                // The output name is Md5Utils.stringMd5 of the source path plus the chosen
                // extension, so a given source path is always written to the same cache file.
                String filePath = cachePath + File.separator + Md5Utils.stringMd5(s) + "." + imageFileType;
                String scaledPath = BitmapCompressUtil.compressImage(s, filePath, imageFileType, maxWidth, maxHeight, quality);
                // An image whose compression returns an empty path is dropped, so the list can be
                // shorter than imageList: with 3 inputs and one failure, 2 URIs are returned.
                if (!TextUtils.isEmpty(scaledPath)) {
                    list.add("file://" + scaledPath);
                }
            }
        }).map(new Function<ArrayList<String>, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(ArrayList<String> list) throws Exception {
                // The map carries type 1 and moduleName alongside the URIs; only the
                // ObjectCacheUtil route passes all of it on, while the Intent route copies just
                // the type and the list.
                Map<String, Object> data = new HashMap<>();
                data.put("imageUrls", list);
                data.put("moduleName", moduleName);
                data.put("type", 1);
                return data;
            }
        }).compose(bindLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Map<String, Object>>() {

            @Override
            public void onError(Throwable e) {
                // Cancellation only hides the loading indicator; every other error also shows a
                // short toast and leaves the screen open.
                hideLoading();
                if (e instanceof CancellationException) {
                    return;
                }
                ToastUtils.showShortToast("压缩图片失败");
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                hideLoading();
                if (TextUtils.isEmpty(moduleName)) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    intent.putStringArrayListExtra("fetchImageUrls", (ArrayList<String>) map.get("imageUrls"));
                    setResult(RESULT_OK, intent);
                } else {
                    // On this route the data travels only through the tagged map, so the caller
                    // receives RESULT_OK with no Intent data.
                    ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("fetchImageUrls", map));
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // The loading indicator is shown at subscription and hidden in both onSuccess and
                // onError.
                showLoadingDefault();
            }
        });
    }

    public final void initSwipeBack() {
        SliderUtils.bindSlider(this, new a_2.b_2()
                .d(0)
                .b(false)
                .e(0.1f)
                .f(false)
                .g(false).a());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityPicturePreview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initSwipeBack();
        readIntent();
        initViews();
    }

    public final void initViews() {
        pageIndicator = findViewById(ViewIds.tvPageIndicator);
        TextView confirm = findViewById(ViewIds.tvConfirm);
        // An empty list hides the indicator; the pager then has no pages and the confirm button
        // keeps its layout text.
        if (imageList.isEmpty()) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }

        MultiTouchViewPager viewPager = findViewById(ViewIds.viewPager);
        ImageView imageBack = findViewById(ViewIds.ivBack);
        imageBack.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        // Confirm compresses the whole list, not just the page being viewed.
        confirm.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                compressImages();
            }
        });

        viewPager.setAdapter(new PagerAdapter() {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoDraweeView photoView = new PhotoDraweeView(CECPicturePreviewActivity.this);
                String url = imageList.get(position);
                if (TextUtils.isEmpty(url)) {
                    url = "";
                } else {
                    url = "file://" + url;
                }
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(Uri.parse(url));
                // Passing the view's existing controller lets Fresco reuse it where possible
                // instead of building a new one.
                builder.setOldController(photoView.getController());
                builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null) {
                            return;
                        }
                        // The zoomable view gets the decoded width and height so its scaling fits
                        // the image; a null ImageInfo leaves it untouched.
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                });
                photoView.setController(builder.build());

                // Tapping a photo closes the preview without setting a result.
                photoView.setOnPhotoTapListener(((view, x, y) -> handlePhotoTap(view, x, y)));

                try {
                    // 这里可能出现问题，导致崩溃
                    container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
                return photoView;
            }

            private void handlePhotoTap(View view, float x, float y) {
                finish();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
                // instantiateItem returns the view itself as the page key, so the key can be cast
                // back and removed; isViewFromObject compares by identity for the same reason.
                container.removeView((View) view);
            }

            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Lists with a single image keep the text set further down. For position 2 of 5,
                // the indicator reads 3 followed by a smaller /5.
                if (imageList.size() > 1) {
                    pageIndicator.setText(HtmlCompat.fromHtml("<font>" + (position + 1) + "</font>" + "<font>" + "<small>" + "/" + imageList.size() + "</small></font>", 0));
                }
            }

        });
        // Selecting page 0 on a fresh pager does not change the current item, so onPageSelected is
        // not fired. The block below therefore writes the initial text by hand, including 1/1 for
        // a single image.
        viewPager.setCurrentItem(imageIndex);
        if (imageIndex == 0 && !imageList.isEmpty()) {
            pageIndicator.setText(HtmlCompat.fromHtml("<font>" + (imageIndex + 1) +

                    "</font>" + "<font>" + "<small>" +

                    "/" + imageList.size() + "</small></font>", 0));
        }
        if (imageList != null && !imageList.isEmpty()) {
            // For three images the button reads 确定(3).
            confirm.setText(String.format("确定(%s)", imageList.size()));
        }

    }

    public final void readIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            this.imageIndex = intent.getIntExtra("image_index", 0);
            this.imageList = intent.getStringArrayListExtra("image_list");
            this.maxWidth = intent.getIntExtra("maxWidth", this.maxWidth);
            this.maxHeight = intent.getIntExtra("maxHeight", this.maxHeight);
            this.quality = intent.getFloatExtra("quality", this.quality);
            this.imageFileType = intent.getStringExtra("imageFileType");
            moduleName = intent.getStringExtra("moduleName");
            if (TextUtils.isEmpty(this.imageFileType)) {
                this.imageFileType = "png";
            }
            if (this.imageList == null) {
                this.imageList = new ArrayList<String>();
            }
            // For example, index 7 with 3 images becomes 2; an index of 0 is never changed here.
            if (this.imageIndex != 0 && this.imageIndex >= this.imageList.size()) {
                this.imageIndex = this.imageList.size() - 1;
            }
        }
    }

}
