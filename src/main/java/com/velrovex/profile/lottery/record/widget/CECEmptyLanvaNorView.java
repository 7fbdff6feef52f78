/*
 * Shows an empty-state panel that inflates its own layout and wires two buttons to actions. The
 * constructor inflates the layout into this view, and onFinishInflate then looks up the child
 * views into the public fields and binds the listeners, so those fields stay null until that
 * callback has run. The home button queues a tagged map with tabIndex 0 and then opens the main
 * tabs, while the secondary button only fires a page-tracking call.
 */
package com.velrovex.profile.lottery.record.widget;

import app.route.RouteNavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.analytics5.PageTracker;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import profileres.IdRes;
import profileres.LayoutRes;

import listener.ViewClickListener;

public class CECEmptyLanvaNorView extends RelativeLayout {
    public AppCompatButton homeButton;
    public AppCompatButton secondaryButton;

    public AppCompatTextView titleText;
    public AppCompatTextView subtitleText;
    public AppCompatImageView emptyImage;
    public LinearLayout contentLayout;

    public CECEmptyLanvaNorView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initView(context);
    }

    public final void initView(Context context){
        // Fails at once with a named message instead of failing later inside inflate.
        Objects.requireNonNull(context, "context is null within CECEmptyLanvaNorView");
        // Passing this as the root attaches the inflated children directly to this RelativeLayout.
        inflate(context, LayoutRes.view_empty_lottery_record, this);
    }

    public final void bindListeners(){
        homeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v){
                final Map<String, Object> data = new HashMap<>();
                data.put("tabIndex", 0);
                // The map is queued under the tag selectHomeTabIndex before the navigation call,
                // so it is already enqueued when the main tabs are opened.
                ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("selectHomeTabIndex", data));
                RouteNavigator.openMainTabs(null);
            }
        });

        secondaryButton.setOnClickListener(new ViewClickListener(){
            @Override
            public void onViewClick(View v){
                PageTracker.trackActivityDouble11Page();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        // When this view is built from XML, the constructor has already inflated the layout by the
        // time this callback runs, so the findViewById lookups below can resolve the children.
        super.onFinishInflate();
        homeButton = findViewById(IdRes.btn_go_home);
        secondaryButton = findViewById(IdRes.btn_secondary);

        titleText = findViewById(IdRes.tv_title);
        subtitleText = findViewById(IdRes.tv_subtitle);
        emptyImage = findViewById(IdRes.iv_empty);
        contentLayout = findViewById(IdRes.ll_content);

        // Must come after the lookups; if any of these ids is missing from the layout,
        // setOnClickListener throws on a null button.
        bindListeners();
    }
}
