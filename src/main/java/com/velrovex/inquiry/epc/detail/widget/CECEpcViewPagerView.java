/*
 * Image pager for the EPC detail screen: one page per picture, a "current/total" text indicator
 * and a row of dots, and it tells the hosting activity which picture is current. bindData stores
 * the list and sets the indicator to page 1. It rebuilds the dots when there are two or more
 * pictures, then setupPager installs a fresh adapter and page callback before moving to page 0.
 * The callback keeps the indicator text and dot states in step with the pager and asks the
 * activity for the fragment matching the selected picture. Tapping an image opens the activity's
 * photo viewer with every picture URI.
 */
package com.velrovex.inquiry.epc.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.log.Logger;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity;
import com.velrovex.inquiry.quotation.bean.BombPicsBean.BombPicBean.BombPicImageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listener.ViewClickListener;

/**
 * 图片分页展示
 */
public class CECEpcViewPagerView extends LinearLayout {
    public LinearLayout dotContainer; // 所有点的容器
    public TextView pageIndicator;
    public ViewPager2 viewPager;
    public List<BombPicImageBean> imageBeans;
    public CECEpcDetailActivity activity;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public CECEpcViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast ties this view to CECEpcDetailActivity; any other context throws
        // ClassCastException during construction.
        activity = (CECEpcDetailActivity) context;
        inflateLayout(context);
    }

    public void bindData(List<BombPicImageBean> itemPart) {
        if (activity == null) return;
        imageBeans = itemPart;
        int size = itemPart == null ? 0 : itemPart.size();
        if (size == 0) {
            pageIndicator.setVisibility(GONE);
        } else {
            pageIndicator.setVisibility(VISIBLE); // 存在图片
            // The indicator starts at page 1, with the total in small text; for example, three
            // pictures show "1" then a small "/3".
            String pageText = "<font>1</font>" +
                    "<font><small>/" + itemPart.size() + "</small></font>";
            CharSequence processedText = HtmlCompat.fromHtml(pageText, HtmlCompat.FROM_HTML_MODE_LEGACY);
            pageIndicator.setText(processedText);
        }
        // 设置分页指示器的点点
        dotContainer.removeAllViews();
        // Old dots are cleared just before this, so a rebind doesn't stack a second row; a single
        // picture gets no dots.
        if (size > 1) { // 图片数大于1才设置
            for (int i = 0; i < size; i++) {
                // Inflated without a parent so that the params set below apply; each dot is 28 dp
                // wide with a 7 dp end margin.
                TextView dotView = (TextView) LayoutInflater.from(activity)
                        .inflate(ResourceIdsPrimary.epc_pager_dot, null);
                // All dots start enabled; onPageSelected later disables every dot but the current
                // one.
                dotView.setEnabled(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd((int) DensityUtil.dpToPx(activity, 7.0f));
                int partW1 = (int) DensityUtil.dpToPx(activity, 28.0f);
                params.width = partW1;
                dotView.setLayoutParams(params);
                dotContainer.addView(dotView);
            }
        }
        // 设置 ViewPager2
        setupPager(itemPart, size, dotContainer, pageIndicator, viewPager);
        // Returns to the first page after the new adapter is installed.
        viewPager.setCurrentItem(0);
    }

    public final void inflateLayout(Context context) {
        Objects.requireNonNull(context, "context is null within CECEpcDetailActionView");
        View.inflate(context, ResourceIdsPrimary.epc_view_pager_view, this);
    }

    public final void setupPager(List<BombPicImageBean> itemPart, int size, LinearLayout dots,
                            TextView indicator, ViewPager2 pager) {
        // A new adapter is created on every bind, and its count is the size captured then, so it
        // sees no change in the list's length until the next bindData.
        pager.setAdapter(new RecyclerView.Adapter<ImagePageHolder>() {
            @NonNull @Override public ImagePageHolder onCreateViewHolder(@NonNull ViewGroup parent,
                    int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(ResourceIdsPrimary.page_pager_image, parent, false);
                // ViewPager2 requires pages that fill the pager, so each page view gets
                // MATCH_PARENT in both directions.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                return new ImagePageHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ImagePageHolder holder, int position) {
                holder.bind(itemPart, position);
            }

            @Override public int getItemCount() {
                return size;
            }
        });
        // The previous callback is unregistered first, so repeated binds leave only one callback
        // on the pager.
        if (pageChangeCallback != null) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // 更新分页指示器
                if (size > 1) {
                    // The text uses a one-based position; for example, index 2 of 5 pictures reads
                    // "3" then a small "/5".
                    String pageText = "<font>" + (position + 1) + "</font>" +
                            "<font><small>/" + itemPart.size() + "</small></font>";
                    CharSequence processedText = HtmlCompat.fromHtml(pageText, HtmlCompat.FROM_HTML_MODE_LEGACY);
                    indicator.setText(processedText);
                }
            }

            @Override public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    if (activity == null) return;
                    // An empty or null list still asks the activity for a fragment, passing a new
                    // empty bean.
                    if (itemPart == null || itemPart.isEmpty()) {
                        activity.showFragmentFor(new BombPicImageBean());
                    } else {
                        activity.showFragmentFor(itemPart.get(position));
                    }
                    // 更新点点样式
                    if (size > 1) {
                        if (dots == null) return;
                        // Disables every dot, then re-enables only the one at the selected index,
                        // which marks the current page.
                        for (int i = 0; i < dots.getChildCount(); i++) {
                            View child = dots.getChildAt(i);
                            if (child != null) {
                                child.setEnabled(false);
                            }
                        }
                        View ch = dots.getChildAt(position);
                        if (ch != null) {
                            ch.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the activity call or the dot updates is logged here
                    // instead of being thrown out of the callback.
                    Logger.error(e.getMessage());
                }
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override public void onFinishInflate() {
        // Looks up the dot row, indicator and pager; bindData uses all three, so it must run after
        // this.
        super.onFinishInflate();
        dotContainer = findViewById(ViewIds.ll_dots);
        pageIndicator = findViewById(ViewIds.tv_page_indicator);
        viewPager = findViewById(ViewIds.vp_images);
    }

    // ImagePageHolder 用于管理页面中的图像和点击事件
    public class ImagePageHolder extends RecyclerView.ViewHolder {
        public CECImageUrlView imageView;

        public ImagePageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.iv_image);
        }

        /**
         * Loads the picture at this position and stores the full URI list and this index as view
         * tags, which the click handler reads back.
         */
        public void bind(List<BombPicImageBean> itemPart, int position) {
            if (itemPart == null || itemPart.isEmpty()) return;
            imageView.setImageUrl(itemPart.get(position).getBombPicUri());
            // 设置点击事件
            List<String> images = new ArrayList<>();
            for (BombPicImageBean it : itemPart) {
                images.add(it.getBombPicUri());
            }
            imageView.setTag(ViewIds.global_images, images);
            imageView.setTag(ViewIds.global_views_index, position);
            imageView.setOnClickListener(new ViewClickListener() {
                @Override public void onViewClick(View v) {
                    int tag = (int) v.getTag(ViewIds.global_views_index);
                    ArrayList<String> images = (ArrayList<String>) v.getTag(ViewIds.global_images);
                    // The viewer index comes from the tag, while the image id is read from the
                    // imageBeans field at this holder's bound position; the first argument is
                    // always -1.
                    activity.openPhotoViewer(-1, imageBeans.get(position).getImageId(), images,
                            tag);
                }
            });
        }
    }
}
