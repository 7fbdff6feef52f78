/*
 * Renders one inquiry batch as a title, an optional timestamp subtitle, an image grid, a
 * voice-note list and a text list. onFinishInflate looks up the child views and builds the voice
 * list with its own VoiceAdapter. The image grid and text list are nested custom views that manage
 * their own adapters. update pushes the batch's pictures, audios and contents into these three
 * parts and sets each part's visibility from the batch's emptiness checks, treating position 0 as
 * the first batch.
 */
package com.velrovex.inquiry.detail.widget.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrovex.inquiry.detail.CECInquiryDetailActivity;
import com.velrovex.inquiry.detail.widget.imageLayout.CECInquiryDetailImageLayout;
import com.velrovex.uikit.recyclerView.CECRecyclerView;

import java.util.Objects;

import app.inquiry.bean.InquiryBatch;

import ui.detail.VoiceAdapter;

import app.decoration.FirstItemSpaceDecoration;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.resids.ResIds;

public class CECInquiryDetailSimpleView extends LinearLayout {

    public CECInquiryDetailImageLayout imageLayout;

    public CECRecyclerView recyclerView;

    public CECInquiryDetailContentView contentView;

    public View container;

    public VoiceAdapter adapter;

    public TextView titleText;

    public TextView subtitleText;

    public CECInquiryDetailSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("DefaultLocale")
    public void update(final InquiryBatch data, int position) {
        // A null batch leaves every child showing its previous content.
        if (data == null) return;

        // Position 0 gets the fixed first-batch title. Any other position is formatted into the
        // title, so position 2 gives a title ending in "2".
        if (position == 0) {
            titleText.setText(ResIds.inquiryDetailFirstTitle);
        } else {
            titleText.setText(String.format("追加配件需求%d", position));
        }

        imageLayout.setImages(data.getPartsPictureUrls());
        adapter.setItems(data.getSimpleInquiryAudios());

        // For the first batch the subtitle is INVISIBLE rather than GONE, so it still keeps its
        // space in the layout.
        subtitleText.setVisibility(position == 0 ? INVISIBLE : VISIBLE);
        contentView.setItems(data.getSimpleInquiryContents());
        contentView.setVisibility(data.isContentsEmpty() ? GONE : VISIBLE);

        recyclerView.setVisibility(data.isAudioEmpty() ? GONE : VISIBLE);
        // This replaces the visibility that setImages chose, using the batch's own empty check
        // instead.
        imageLayout.setVisibility(data.isPartsPicturesEmpty() ? GONE : VISIBLE);

        subtitleText.setText(position == 0 ? Uri.EMPTY.toString() : data.getDisplayCreateStamp());
        // Because && binds tighter than ||, the container is hidden when there are no part
        // pictures, or when audio and contents are both empty.
        container.setVisibility(data.isPartsPicturesEmpty() || data.isAudioEmpty() && data.isContentsEmpty() ? GONE : VISIBLE);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryDetailAccessoryView");
        inflate(context, ResourceIdsPrimary.inquiryDetailSimpleView, this);
    }

    // Shares the hosting activity's view pool with the nested list
    public final void bindRecycledPool() {
        if (recyclerView == null) return;
        if (getContext() == null) return;
        if (!(getContext() instanceof CECInquiryDetailActivity))
            return;
        recyclerView.setRecycledViewPool(((CECInquiryDetailActivity) getContext()).getHelper());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        container = findViewById(IdRes.simpleContentContainer);

        contentView = findViewById(IdRes.simpleContentView);

        titleText = findViewById(IdRes.simpleTitle);

        subtitleText = findViewById(IdRes.simpleSubtitle);

        imageLayout = findViewById(IdRes.simpleImageLayout);

        recyclerView = findViewById(IdRes.voiceRecyclerView);

        recyclerView.addItemDecoration(new FirstItemSpaceDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new VoiceAdapter();

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // This runs after recyclerView is assigned, which bindRecycledPool needs to do anything.
        bindRecycledPool();
    }
}
