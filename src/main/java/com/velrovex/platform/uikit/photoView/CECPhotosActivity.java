/*
 * Shows a full-screen, swipeable viewer for a list of image paths that arrive either as route
 * query parameters or as intent extras. onCreate parses these inputs and then builds the pager,
 * the optional dot strip and the bottom tool bar. The pager's adapter maps each virtual position
 * to a list index with position % size, so one list can fill many pages. Web images load through
 * PhotoLoader into a local file, while file, resource and other URIs load directly; each load may
 * record localPath and briefly show the tool bar. Tool actions open the doodle screen, route a
 * share to chat selection or save an image, and the conversation type offers the same actions from
 * a long-press menu.
 */
package com.velrovex.platform.uikit.photoView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daltenex.media.doodle.CassDoodleActivity;
import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.Md5Utils;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.platform.uikit.dialog.CECPhotosOperationMenuDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.facebook.datasource.DataSource;

import com.facebook.common.executors.CallerThreadExecutor;

import kotlin.Unit;


import com.facebook.imagepipeline.image.CloseableImage;

import androidx.viewpager.widget.ViewPager;
import listener.ViewClickListener;

import app.log.Logger;

import orientation.SlideOrientation;

import params.RequestParams;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.common.references.CloseableReference;

import com.facebook.imagepipeline.request.ImageRequest;
import request.ImageRequestBuilder;

import app.resources.AppConfig;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

import app.route.RouteNavigator;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import swipeback.SliderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/uiKit/viewPhoto")
public class CECPhotosActivity extends CECBaseActivity {

  public TextView indexView; //默认顶部图片索引： 当前页/数量
  public ViewStub dotStub;
  public MultiTouchViewPager viewPager;
  public LinearLayout dotContainer;
  /**
   * Pager position of the shown page. After initViews it is a virtual index inside the looping
   * range, and currentIndex % size gives the image index; updateDots overwrites it with each newly
   * selected position.
   */
  public int currentIndex;
  public List<String> dotList;
  public List<String> imageList;

  /**
   * When equal to "conversation_type" it enables the long-press menu, hides the index text and
   * controls the tool bar. Any other value, or null, makes a long press download the image
   * instead.
   */
  public String type;
  /**
   * Read only from intent extras, never from route query parameters. For the conversation type,
   * its presence decides whether the tool bar is shown, and shareImage prefers it as the shared
   * URI.
   */
  public String httpUrl;
  public Handler handler;//处理底部工具点顶部自动隐藏逻辑
  public ConstraintLayout bottomBar;
  public AppCompatImageView saveButton;
  public AppCompatImageView shareButton;
  public AppCompatImageView doodleButton;
  public String localPath;   //图片在本地保存的路径
  public PhotoLoader photoLoader;
  /**
   * 是否允许ViewPager左右无限循环
   */
  public boolean loopEnabled = true;
  /**
   * Number of virtual pages the adapter reports when looping, so the user can swipe about half of
   * it in either direction from the start page. parseIntent lowers it to 1 for a single image,
   * leaving nothing to swipe to.
   */
  public int loopCount = 999;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackPage("uiKit/viewPhoto");
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    setContentView(LayoutRes.photos);
    // parseIntent must run before initViews, because the adapter and the index text read
    // imageList, type and currentIndex.
    parseIntent();

    // The loader and the handler are created before the pager is built, because page loads call
    // photoLoader.saveToFile and scheduleBarToggle posts to handler.
    photoLoader = new PhotoLoader(this);
    handler = new Handler();

    initSwipeBack();
    initViews();
    // initDots runs after initViews because it reads the already offset currentIndex and hides
    // indexView.
    initDots();
    initBottomBar();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Drops pending delayed hides so none of them touches the bar after destruction; release
      // then closes the outstanding image requests and the disk cache.
      handler.removeCallbacksAndMessages(null);
    }
    if (photoLoader != null) {
      photoLoader.release();
    }
  }

  /**
   * 解析传参，将缺失的传参设置为默认值
   */
  public final void parseIntent() {

    Map<String, Object> query = getQueryParams();// 接收路由传参
    // When the route query is present it wins entirely, and intent extras, including httpUrl, are
    // then ignored.
    if (query != null) {
      Object index = query.get("imageIndex");
      if (index instanceof Number) {
        currentIndex = ((Number) index).intValue();
      }
      Object list = query.get("imageList");
      if (list instanceof List<?>) {
        // Unchecked cast: only the List type is tested, not whether its elements are strings.
        imageList = (List<String>) list;
      }
      Object dots = query.get("dotList");
      if (dots instanceof List<?>) {
        dotList = (List<String>) dots;
      }
      Object type = query.get("type");
      if (type instanceof String) {
        this.type = (String) type;
      }
    } else { // 接收页面传参
      Intent intent = getIntent();
      type = intent.getStringExtra("type");
      httpUrl = intent.getStringExtra("httpUrl");
      currentIndex = intent.getIntExtra("imageIndex", 0);
      imageList = intent.getStringArrayListExtra("imageList");
      dotList = intent.getStringArrayListExtra("dotList");
    }
    if (imageList == null) {
      imageList = new ArrayList<>();
    }
    // Clamps an out-of-range start index to the last image; for example, imageIndex 7 with 3
    // images becomes 2.
    if (currentIndex >= imageList.size()) {
      currentIndex = imageList.size() - 1;
    }
    if (imageList.size() == 1) {// 只有一张图时禁止循环
      loopCount = 1;
    }
  }

  /**
   * 配置侧滑关闭
   */
  public final void initSwipeBack() {
    com.fenrezo.slider.a_2 options = new com.fenrezo.slider.a_2.b_2()
      .d(0)
      .c(SlideOrientation.HORIZONTAL_TO_RIGHT)
      .b(false)
      .e(0.1f)
      .f(false)
      .g(false)
      .a();
    SliderUtils.bindSlider(this, options);
  }


  public final void initViews() {
    dotStub = findViewById(ViewIds.dotStub);
    findViewById(ViewIds.closeButton).setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        finish();
      }
    });
    indexView = findViewById(ViewIds.indexText);
    // Placeholder text shown until a page is selected or the start index is written further below.
    indexView.setText(Html.fromHtml("<strong><font>1</font><font></strong><small>/1</small></font>", Html.FROM_HTML_MODE_LEGACY));
    TextView photosInfo = findViewById(ViewIds.photosInfo);
    // With no images there is nothing to count, so the index text is hidden but still keeps its
    // space in the layout.
    if (imageList.isEmpty()) {
      indexView.setVisibility(View.INVISIBLE);
    }
    viewPager = findViewById(ViewIds.viewPager);
    PagerAdapter adapter = new PagerAdapter() {
      @Override
      public int getCount() {
        // With looping on, the pager reports loopCount pages over the same images, for example 999
        // pages for 4 images. An empty list reports 0 pages whatever loopEnabled is.
        return loopEnabled && !imageList.isEmpty() ? loopCount : imageList.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, final int position) {
        // Each page gets a new zoomable view that can scale up to 10x; tapping it closes the
        // viewer.
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(CECPhotosActivity.this);
        imageView.setMaxScale(10);
        imageView.setOnClickListener(new ViewClickListener() {
          @Override
          public void onViewClick(View v) {
            finish();
          }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            // Conversation pages open the operation menu. Every other type saves the tapped page's
            // image straight to the gallery through downloadImage.
            if(!TextUtils.isEmpty(type) && type.equals("conversation_type")){
              CECPhotosOperationMenuDialog.newInstance(CECPhotosActivity.this).setClickListener(position1 -> {
                return handle(position1);
              });
            }else{
              String url = imageList.get(position % imageList.size());
              downloadImage(url);
            }
            return false;
          }

          // Maps menu positions 0, 1 and 2 to doodle, save and share; any other position does
          // nothing. It returns null as the Unit result that the Kotlin-typed listener requires.
          public Unit handle(int index) {
            switch (index) {
              case 0:
                openDoodle();
                break;
              case 1:
                saveImage();
                break;
              case 2:
                shareImage();
                break;
            }
            return null;
          }
        });
        // Converts the virtual position to an image index: with 4 images, page 498 shows entry 498
        // % 4 = 2. An empty path leaves the page blank.
        String path = imageList.get(position % imageList.size());
        if (!TextUtils.isEmpty(path)) {
          if (path.startsWith("http")) {
            // The loader subscribes with CallerThreadExecutor, so this callback may run off the
            // main thread. That is why setImage is posted to the view, and why results that arrive
            // while the activity is finishing are skipped.
            photoLoader.saveToFile(path, file -> {
              if (!CollectionUtils.isEmptyText(file) && !isFinishing()) {
                imageView.post(() -> {
                  imageView.setImage(ImageSource.uri(file));
                });
                localPath = file;
                scheduleBarToggle();
              }
            });
          } else if (path.startsWith("file://")) {
            imageView.setImage(ImageSource.uri(path));
            localPath = path.substring(7);
            scheduleBarToggle();
          } else if (path.startsWith("res:/")) {
            try {
              // res:/ followed by a number is treated as a resource id, and anything that cannot
              // be parsed falls back to loading the whole string as a URI. This branch leaves
              // localPath unchanged.
              int id = Integer.parseInt(path.replace("res:/", ""));
              imageView.setImage(ImageSource.resource(id));
            } catch (Exception e) {
              imageView.setImage(ImageSource.uri(path));
            }
            scheduleBarToggle();
          } else {
            imageView.setImage(ImageSource.uri(path));
            scheduleBarToggle();
          }
        }
        try {
          // A failure to attach is only logged. The view is still returned, because it is the page
          // key that isViewFromObject compares against.
          container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
          Logger.error(e.getMessage());
        }
        return imageView;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    };
    viewPager.setAdapter(adapter);
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // With one image or none, the initial index text stays and there are no dots to move.
        if (imageList.size() <= 1) {
          return;
        }
        // Shows the 1-based image number over the count, so page 498 of 4 images reads 3/4.
        indexView.setText(Html.fromHtml("<strong><font>" + (position % imageList.size() + 1) + "</font><font></strong><small>" + "/" + imageList.size() + "</small></font>", Html.FROM_HTML_MODE_LEGACY));
        updateDots(position);// 更新底点
      }
    });
    if (loopEnabled && !imageList.isEmpty()) {
      // Moves the start page near the middle of the virtual range by a multiple of the list size,
      // so swiping works both ways and currentIndex % size still names the requested image. With 4
      // images and loopCount 999, 499 % 4 = 3 gives an offset of 496, so start index 2 becomes
      // 498; a single image gives an offset of 0.
      currentIndex += loopCount / 2 - (loopCount / 2 % imageList.size());
    }
    viewPager.setCurrentItem(currentIndex);
    // Only an index that is still 0 (no looping offset) needs this, because selecting the page
    // that is already current reports no page change.
    if (currentIndex == 0 && !imageList.isEmpty()) {
      indexView.setText(Html.fromHtml("<strong><font>" + (currentIndex + 1) + "</font><font></strong><small>" + "/" + imageList.size() + "</small></font>", Html.FROM_HTML_MODE_LEGACY));
    }
    if (imageList != null && imageList.size() > 1) {
      photosInfo.setVisibility(View.VISIBLE);
    }
  }

  public final void initDots() {
    // Dots are built only when there is a label for every image; otherwise the index text stays as
    // it is.
    if (CollectionUtils.isEmpty(dotList)
      || dotList.size() != imageList.size()) {
      return;
    }

    // A ViewStub can be inflated only once, so a second call reuses the container it produced.
    if (dotContainer == null) {
      View dotsView = dotStub.inflate();
      dotContainer = dotsView.findViewById(ViewIds.dotContainer);
    }
    dotContainer.setVisibility(View.VISIBLE);
    indexView.setVisibility(View.GONE);

    LayoutInflater inflater = LayoutInflater.from(this);
    for (int i = 0; i < dotList.size(); i++) {
      TextView tv = (TextView) inflater.inflate(LayoutRes.dotText, null);
      tv.setText(dotList.get(i));
      // Highlights the dot of the start image; with the offset currentIndex 498 and 4 labels, dot
      // 2 is selected.
      if (currentIndex % dotList.size() == i) {
        tv.setTextColor(Color.WHITE);
        // 设置 drawable
        Drawable drawable = ContextCompat.getDrawable(this, AppConfig.dotSelected);
        if (drawable != null) {
          drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
          tv.setCompoundDrawables(null, drawable, null, null);
        }
      }
      int index = i;
      tv.setOnClickListener(v -> onDotClick(index, v));
      // Uses the string resource whose id is photoIndex plus the dot's index.
      tv.setContentDescription(getString(StringRes.photoIndex + i));
      dotContainer.addView(tv);
    }
  }

  private void onDotClick(int position, View view) {
    // Clicking the current dot does nothing. Otherwise the pager jumps within the current block of
    // list-size pages, so from 498 with 4 dots, dot 0 goes to page 496.
    if (position == currentIndex % dotList.size()) {
      return;
    }
    viewPager.setCurrentItem(position + currentIndex - (currentIndex % dotList.size()));
  }

  public final void updateDots(int position) {
    // Returns early until initDots has inflated the container, so a selection reported during
    // initViews leaves currentIndex at its offset value. The modulus uses the imageList size,
    // which initDots has already required to equal the dotList size.
    if (dotContainer == null) {
      return;
    }
    TextView dot = (TextView) dotContainer.getChildAt(position % imageList.size());
    dot.setTextColor(Color.WHITE);
    Drawable drawable = ContextCompat.getDrawable(this, AppConfig.dotSelected);
    if (drawable != null) {
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      dot.setCompoundDrawables(null, drawable, null, null);
    }

    View oldView = dotContainer.getChildAt(currentIndex % imageList.size());
    TextView oldTv = (TextView) oldView;
    oldTv.setTextColor(ContextCompat.getColor(this, ColorRes.dotUnselected));
    Drawable oldDrawable = ContextCompat.getDrawable(this, AppConfig.dotUnselected);
    if (oldDrawable != null) {
      oldDrawable.setBounds(0, 0, oldDrawable.getIntrinsicWidth(), oldDrawable.getIntrinsicHeight());
      oldTv.setCompoundDrawables(null, oldDrawable, null, null);
    }
    // Stores the raw pager position, not the image index, so the next call resets the right dot
    // and onDotClick stays in the same block.
    currentIndex = position;
  }

  public final void initBottomBar() {
    bottomBar = findViewById(ViewIds.bottomBar);
    doodleButton = findViewById(ViewIds.doodleButton);
    shareButton = findViewById(ViewIds.shareButton);
    saveButton = findViewById(ViewIds.saveButton);
    doodleButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        openDoodle();
      }
    });
    shareButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        shareImage();
      }
    });
    saveButton.setOnClickListener(new ViewClickListener() {
      @Override
      public void onViewClick(View v) {
        saveImage();
      }
    });
    // Conversation viewers hide the page counter. Without httpUrl they also hide the tool bar for
    // good, because scheduleBarToggle shows it only when httpUrl is set.
    if(!TextUtils.isEmpty(type) && type.equals("conversation_type")){
      indexView.setVisibility(View.GONE);
    }
    if(!TextUtils.isEmpty(type) && type.equals("conversation_type")
      && TextUtils.isEmpty(httpUrl)){
      bottomBar.setVisibility(View.GONE);
    }
  }

  public final void scheduleBarToggle() {
    // Applies only to conversation viewers that have httpUrl: the bar is shown through the view's
    // message queue and hidden 5.5 seconds later. Each page load schedules its own hide, and
    // earlier ones are not cancelled.
    if(!TextUtils.isEmpty(type) && type.equals("conversation_type")
      && !TextUtils.isEmpty(httpUrl)){
      bottomBar.post(() -> {
        showBottomBar();
      });
      handler.postDelayed(() -> {
        hideBottomBar();
      }, 5500);
    }
  }

  private void showBottomBar() {
    bottomBar.setVisibility(View.VISIBLE);
  }

  private void hideBottomBar() {
    bottomBar.setVisibility(View.GONE);
  }

  public final void openDoodle() {
    if(TextUtils.isEmpty(localPath)){
      return;
    }
    Intent intent = new Intent(this, CassDoodleActivity.class);
    intent.putExtra("type", "conversation_type");
    intent.putExtra("imagePath", localPath);
    startActivity(intent);
  }

  /**
   * 转发到聊天页分享
   */
  public final void shareImage() {
    if (imageList != null && imageList.size() > 0) {
      RequestParams data = new RequestParams();
      // Prefers httpUrl when both it and type are set; otherwise it shares the first list entry,
      // whichever page is shown.
      if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(httpUrl)){
        data.put("imageUri", httpUrl);
      }else {
        data.put("imageUri", imageList.get(0));
      }
      data.put("shareType", "event_im_image_share_type");
      RouteNavigator.performNativeRoute("/select/chat", data.toString());
    }
  }

  public final void saveImage() {
    // Works on the first list entry only: web URLs are downloaded and decoded first, while other
    // sources are copied to the gallery under a timestamped name.
    if (TextUtils.isEmpty(imageList.get(0))) {
      return;
    }
    if (imageList.get(0).startsWith("http")) {
      downloadImage(imageList.get(0));
    } else {
      ImageUtils.saveFileUriToGallery(imageList.get(0), "cass_" + System.currentTimeMillis());
    }
  }

  public final void downloadImage(final String url) {
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
      .setProgressive(true)
      .build();
    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
    // The subscriber runs on whichever thread delivers the result, and hideLoading is called on
    // both failure and success.
    dataSource.subscribe(new BaseBitmapDataSubscriber() {
      @Override
      public void onFailureImpl(DataSource dataSource) {
        hideLoading();
        ToastUtils.showShortToast("保存失败");
      }

      @Override
      public void onNewResultImpl(Bitmap bitmap) {
        if (!TextUtils.isEmpty(type) && type.equals("conversation_type")) {
          ImageUtils.requestPermissionAndSave(bitmap, "cass_" + System.currentTimeMillis(), 100, true);
        } else {
          // Names the file with the MD5 of the URL, so saving the same URL twice reuses one name,
          // while conversation images get a new timestamped name each time.
          ImageUtils.requestPermissionAndSave(bitmap, Md5Utils.stringMd5(url), 100, true);
        }
        CECPhotosActivity.this.hideLoading();
      }
    }, CallerThreadExecutor.getInstance());
  }
}
