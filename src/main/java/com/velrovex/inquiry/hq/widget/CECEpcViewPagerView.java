/*
 * Shows a swipeable pager of images with a "current/total" counter and a row of dot indicators.
 * setItems stores the list, sets the counter to the first page, rebuilds the dots when there is
 * more than one image, and calls setupPager to install a new adapter and page-change callback
 * before jumping to page 0. When a page is selected, the hosting HqCECEpcDetailActivity is told to
 * show a fragment for that image, and only that page's dot is enabled. Tapping an image asks the
 * same activity to open a viewer with every image URL and the tapped index.
 */
package com.velrovex.inquiry.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import listener.ViewClickListener;
import app.log.Logger;

import androidx.core.text.HtmlCompat;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.inquiry.hq.HqCECEpcDetailActivity;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;

import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CECEpcViewPagerView extends LinearLayout {
    public TextView pageCounter;
    public LinearLayout indicatorContainer;
    public ViewPager2 viewPager;
    /**
     * The list last passed to setItems. The click handler reads it by the bound position, so it
     * must stay in step with what the adapter shows.
     */
    public List<BombPicsBean.BombPicBean.BombPicImageBean> items;

    public HqCECEpcDetailActivity activity;

    /**
     * Kept so that the next setupPager call can unregister the previous callback; without this,
     * each setItems call would add another callback and every one of them would fire on each
     * swipe.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    public CECEpcViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException unless the view is created with an
        // HqCECEpcDetailActivity as its context.
        activity = (HqCECEpcDetailActivity) context;
        initView(context);
    }

    public void setItems(List<BombPicsBean.BombPicBean.BombPicImageBean> items) {
        if (activity == null) {
            return;
        }
        this.items = items;
        // A null list counts as empty, so the counter is hidden and the adapter reports zero
        // pages.
        final int count = items == null ? 0 : items.size();
        if (count == 0) {
            pageCounter.setVisibility(GONE);
        } else {
            pageCounter.setVisibility(VISIBLE);
            // For five images this shows "1/5", with the total in a smaller font; flag 0 is
            // HtmlCompat's legacy parsing mode.
            pageCounter.setText(HtmlCompat.fromHtml("<font>" + 1 + "</font>" + "<font><small>" + "/" + items.size() + "</small></font>", 0));
        }
        // Cleared on every call so repeated setItems calls do not pile up dots; a single image
        // gets no dots at all.
        indicatorContainer.removeAllViews();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                // Inflating with a null parent drops the root's XML layout params, which is why
                // width and margin are set by hand below.
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(ResourceIdsPrimary.epc_pager_dot, null);
                tv.setEnabled(true);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginEnd((int) DensityUtil.dpToPx(activity, 7.0F));
                // Each dot is 28dp wide with a 7dp end margin, converted to pixels for the
                // activity's screen density.
                layoutParams.width = (int) DensityUtil.dpToPx(activity, 28.0F);
                tv.setLayoutParams(layoutParams);
                indicatorContainer.addView(tv);
            }
        }

        setupPager(items, count, indicatorContainer, pageCounter, viewPager);
        // Returns to the first page so the counter text set above matches the page shown.
        viewPager.setCurrentItem(0);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECEpcDetailActionView");
        // Attaches the layout's views directly to this LinearLayout. The fields are looked up
        // later in onFinishInflate, which Android calls only when the view is inflated from XML;
        // if the view is built in code, they stay null.
        inflate(context, ResourceIdsPrimary.epc_view_pager_view, this);
    }

    public final void setupPager(List<BombPicsBean.BombPicBean.BombPicImageBean> items,
                            int count, LinearLayout indicatorContainer, TextView pageCounter,
                            ViewPager2 pager) {

        // A fresh adapter is built on each call and captures this call's items and count, so
        // getItemCount never reads the field.
        pager.setAdapter(new RecyclerView.Adapter<PageViewHolder>() {
            @Override
            public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(ResourceIdsPrimary.page_pager_image, parent, false);
                // ViewPager2 requires each page to fill the pager and throws if it does not, so
                // both dimensions are forced to MATCH_PARENT.
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new PageViewHolder(view);
            }

            @Override
            public void onBindViewHolder(PageViewHolder holder, int position) {
                holder.bind(items, position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });

        if (pageChangeCallback != null) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // onPageScrolled reports the leftmost visible page. While swiping from index 0 to
                // index 1, the counter shows "1/N" until index 1 becomes the leftmost page. With
                // one image, the counter stays as setItems left it.
                if (count > 1) {
                    pageCounter.setText(HtmlCompat.fromHtml(
                            "<font>" + (position + 1) + "</font><font><small>/" + items.size() + "</small></font>", 0));
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    if (CECEpcViewPagerView.this.activity == null) {
                        return;
                    }
                    if (items == null || items.isEmpty()) {
                        CECEpcViewPagerView.this.activity.showFragment(new BombPicsBean.BombPicBean.BombPicImageBean());
                    } else {
                        CECEpcViewPagerView.this.activity.showFragment(items.get(position));
                    }

                    // 更新指示器状态
                    if (count > 1 && indicatorContainer != null) {
                        // Disables every dot and then re-enables only the one whose index matches
                        // the selected page.
                        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                            View indicator = indicatorContainer.getChildAt(i);
                            if (indicator != null) {
                                indicator.setEnabled(false);
                            }
                        }
                        View currentIndicator = indicatorContainer.getChildAt(position);
                        if (currentIndicator != null) {
                            currentIndicator.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the selection handling is logged by its message and not
                    // rethrown, so a failure here does not crash the swipe.
                    Logger.error(e.getMessage());
                }
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views are resolved here, after inflation, because the constructor's inflate alone
        // does not assign the fields.
        indicatorContainer = findViewById(ViewIds.ll_dots);
        pageCounter = findViewById(ViewIds.tv_page_indicator);
        viewPager = findViewById(ViewIds.vp_images);
    }


    /**
     * Inner rather than static so that the click handler can reach the enclosing view's activity
     * and items.
     */
    public class PageViewHolder extends RecyclerView.ViewHolder {
        public CECImageUrlView imageView;

        public PageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.iv_image);
        }

        public void bind(List<BombPicsBean.BombPicBean.BombPicImageBean> items, int position) {
            if (items == null || items.isEmpty()) {
                return;
            }
            final BombPicsBean.BombPicBean.BombPicImageBean item = items.get(position);
            imageView.setImageUrl(item.getBombPicUri());
            // The full URL list is rebuilt on each bind so that the viewer receives every image,
            // not only the tapped one.
            ArrayList<String> images = new ArrayList<>();
            for (BombPicsBean.BombPicBean.BombPicImageBean bombPicImageBean : items) {
                images.add(bombPicImageBean.getBombPicUri());
            }

            // Stored as view tags so the click listener reads back the values from the last bind,
            // which still holds after the holder is recycled.
            imageView.setTag(ViewIds.global_images, images);
            imageView.setTag(ViewIds.global_views_index, position);
            imageView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    int clickedPosition = (int) v.getTag(ViewIds.global_views_index);
                    ArrayList<String> images = (ArrayList<String>) v.getTag(ViewIds.global_images);
                    activity.openImage(-1, CECEpcViewPagerView.this.items.get(position).getImageId(), images, clickedPosition);
                }
            });
        }
    }
}
