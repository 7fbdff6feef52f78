/*
 * Binds one voice message to a row with a play button, an animated icon, a duration, a transcript
 * or placeholder, and two side labels. bind stores the item, fills the text and hands the item and
 * this view to the singleton VoicePlaybackManager. It then sets the side labels from the item's
 * download status and starts or stops the icon animation from its playing flag. Clicks on the play
 * button or the right label go back to that manager with the stored item.
 */
package com.velrovex.inquiry.detail.widget.simple;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

import app.voice.VoicePlaybackManager;

import app.inquiry.bean.InquiryMedia;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECInquiryDetailVoiceView extends LinearLayout implements View.OnClickListener {

    public TextView leftLabel;

    public TextView rightLabel;

    public TextView durationText;

    public TextView placeholderText;

    public TextView transcriptText;

    public ViewGroup playButton;

    public ImageView animationIcon;

    /**
     * This is the last item passed to bind; onClick acts on it.
     */
    public InquiryMedia item;

    public CECInquiryDetailVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void bind(final InquiryMedia item) {
        if (item == null) return;

        this.item = item;
        bindText(item);
        // Both calls give the shared manager this view together with the item before the local
        // state below is set.
        VoicePlaybackManager.getInstance().updateCurrentView(item, this);
        VoicePlaybackManager.getInstance().updateView(item, this);

        // Only status 3 shows the side labels; every other branch sets both of them to GONE.
        if (item.getDownloadStatus() == 1) {
            prepareState();
            hideExtras();
        } else if (item.getDownloadStatus() == 2) {
            hideExtras();
            resetPlayback();
        } else if (item.getDownloadStatus() == 3) {
            showExtras();
            resetPlayback();
        } else {
            resetPlayback();
            hideExtras();
        }

        // Each bind sets the animation from the playing flag, so a reused row stops an animation
        // left over from a previous item.
        if (item.isPlaying()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public final void bindText(InquiryMedia item) {
        // Both clickable views carry the item's URL as their tag.
        rightLabel.setTag(item.getUrl());
        playButton.setTag(item.getUrl());

        transcriptText.setText(item.getContent());
        // For example, an audio length of 12 is shown as 12, a space and a quote mark.
        durationText.setText(String.format("%s \"", item.getAudioLength()));
        leftLabel.setVisibility(item.isFail() ? VISIBLE : INVISIBLE);
        rightLabel.setVisibility(item.isFail() ? VISIBLE : INVISIBLE);
        // Exactly one of the transcript and the placeholder is visible, depending on whether the
        // content is empty.
        transcriptText.setVisibility(TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);
        placeholderText.setVisibility(!TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);
    }

    public void resetPlayback() {
    }

    public void prepareState() {
    }

    public void hideExtras() {
        leftLabel.setVisibility(GONE);
        rightLabel.setVisibility(GONE);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context, "context is null within CECInquiryDetailAccessoryView");
        inflate(context, ResourceIdsPrimary.inquiryDetailVoiceView, this);
    }

    public void showExtras() {
        leftLabel.setVisibility(VISIBLE);
        rightLabel.setVisibility(VISIBLE);
    }

    /**
     * Only a frame animation can be started; a missing icon or any other drawable is left
     * unchanged.
     */
    public void startAnimation() {
        if (animationIcon == null) return;
        Drawable drawable = animationIcon.getDrawable();
        if (!(drawable instanceof AnimationDrawable))
            return;
        ((AnimationDrawable) drawable).start();
    }

    /**
     * Stops a frame animation and rewinds it to frame 0, so the icon shows its first frame instead
     * of wherever it stopped.
     */
    public void stopAnimation() {
        if (animationIcon == null) return;
        Drawable drawable = animationIcon.getDrawable();
        if (!(drawable instanceof AnimationDrawable))
            return;

        ((AnimationDrawable) drawable).stop();
        ((AnimationDrawable) drawable).selectDrawable(0);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        leftLabel = findViewById(IdRes.voiceLeftLabel);
        playButton = findViewById(IdRes.voicePlayButton);
        animationIcon = findViewById(IdRes.voiceAnimationIcon);
        rightLabel = findViewById(IdRes.voiceRightLabel);
        durationText = findViewById(IdRes.voiceDuration);
        transcriptText = findViewById(IdRes.voiceTranscript);
        placeholderText = findViewById(IdRes.voicePlaceholder);

        // This view listens to both views, and onClick tells them apart by view id.
        playButton.setOnClickListener(this);
        rightLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.voicePlayButton) {
            // The play button toggles playback, while the right label always asks the manager to
            // start it.
            VoicePlaybackManager.getInstance().togglePlayback(item, this);
        } else if (v.getId() == IdRes.voiceRightLabel) {
            VoicePlaybackManager.getInstance().startPlayback(item, this);
        }
    }
}
