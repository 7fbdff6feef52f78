/*
 * Collects the drawables, scale types, fade duration and rounding settings that ImageHierarchy
 * reads through this class's getters when it is constructed. The constructor calls reset, so a new
 * builder starts with a 300 ms fade and INSIDE scaling for the placeholder, failure, retry and
 * progress-bar images. The actual image starts with CROP, and everything else starts null or zero.
 * Setters return the builder for chaining, and build checks the overlay list before passing the
 * builder to the ImageHierarchy constructor. The builder keeps its values after build, so it can
 * be reused or cleared with reset.
 */
package app.image.hierarchy;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Arrays;
import java.util.List;

import drawable.ScalingUtils;
import drawable.ScalingUtils.ScaleType;

import common.Preconditions;

/**
 * Builder for {@link ImageHierarchy}.
 */
public class ImageHierarchyBuilder {

  /**
   * Default for the placeholder, failure, retry and progress-bar images; the actual image defaults
   * to DEFAULT_ACTUAL_SCALE_TYPE instead.
   */
  public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.INSIDE;

  public static final ScaleType DEFAULT_ACTUAL_SCALE_TYPE = ScalingUtils.ScaleType.CROP;

  public Resources resources;

  public int fadeDurationMs;

  public float aspectRatio;

  public Drawable placeholderImage;
  public ScaleType placeholderScaleType;

  public Drawable failureImage;
  public ScaleType failureScaleType;

  public Drawable retryImage;
  public ScaleType retryScaleType;

  public Drawable progressBarImage;
  public ScaleType progressBarScaleType;

  public ScaleType actualImageScaleType;

  public Matrix imageMatrix;

  public PointF focusPoint;
  public ColorFilter colorFilter;

  public Drawable backgroundImage;
  /**
   * These fields are public, so values assigned directly skip the wrapping done by setOverlays and
   * setPressedStateOverlay.
   */
  public List<Drawable> overlays;
  /**
   * Holds the StateListDrawable built by setPressedStateOverlay, not the drawable passed in.
   */
  public Drawable pressedStateOverlay;

  public RoundingParams roundingParams;

  public ImageHierarchyBuilder(Resources resources) {
    this.resources = resources;
    reset();
  }

  /**
   * Creates the builder instance.
   */
  public static ImageHierarchyBuilder create(Resources resources) {
    return new ImageHierarchyBuilder(resources);
  }

  /** Resets the state of this builder. */
  public final void reset() {
    // reset is final, so the constructor's call cannot reach a subclass override. resources is not
    // touched, so it survives a reset.
    fadeDurationMs = 300;
    aspectRatio = 0;

    placeholderImage = null;
    placeholderScaleType = DEFAULT_SCALE_TYPE;

    failureImage = null;
    failureScaleType = DEFAULT_SCALE_TYPE;

    retryImage = null;
    retryScaleType = DEFAULT_SCALE_TYPE;

    progressBarImage = null;
    progressBarScaleType = DEFAULT_SCALE_TYPE;

    actualImageScaleType = DEFAULT_ACTUAL_SCALE_TYPE;
    imageMatrix = null;

    focusPoint = null;
    colorFilter = null;

    backgroundImage = null;

    overlays = null;
    pressedStateOverlay = null;

    roundingParams = null;
  }

  public ColorFilter getColorFilter() {
    return colorFilter;
  }

  public PointF getFocusPoint() {
    return focusPoint;
  }

  public ScaleType getActualImageScaleType() {
    return actualImageScaleType;
  }

  public Drawable getBackgroundImage() {
    return backgroundImage;
  }

  public float getAspectRatio() {
    return aspectRatio;
  }

  public int getFadeDuration() {
    return fadeDurationMs;
  }

  public Drawable getRetryImage() {
    return retryImage;
  }

  public ScaleType getRetryScaleType() {
    return retryScaleType;
  }

  public List<Drawable> getOverlays() {
    return overlays;
  }

  public Drawable getPlaceholderImage() {
    return placeholderImage;
  }

  public ScaleType getPlaceholderScaleType() {
    return placeholderScaleType;
  }

  public Drawable getPressedStateOverlay() {
    return pressedStateOverlay;
  }

  public Drawable getProgressBarImage() {
    return progressBarImage;
  }

  public ScaleType getProgressBarScaleType() {
    return progressBarScaleType;
  }

  public Resources getResources() {
    return resources;
  }

  public Drawable getFailureImage() {
    return failureImage;
  }

  public ScaleType getFailureScaleType() {
    return failureScaleType;
  }

  public RoundingParams getRoundingParams() {
    return roundingParams;
  }

  /** Sets the hierarchy's background image. */
  public ImageHierarchyBuilder setBackgroundImage(
      Drawable backgroundImage) {
    this.backgroundImage = backgroundImage;
    return this;
  }

  /** Sets the hierarchy's aspect ratio. */
  public ImageHierarchyBuilder setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
    return this;
  }

  /** Sets the hierarchy's fade duration. */
  public ImageHierarchyBuilder setFadeDuration(int durationMs) {
    this.fadeDurationMs = durationMs;
    return this;
  }

  /** Sets the hierarchy's retry image. */
  public ImageHierarchyBuilder setRetryImage(
      Drawable retryImage) {
    this.retryImage = retryImage;
    return this;
  }

  /** Sets the hierarchy's retry image's scale type. */
  public ImageHierarchyBuilder setRetryScaleType(ScaleType retryScaleType) {
    this.retryScaleType = retryScaleType;
    return this;
  }

  /** Sets the hierarchy's overlay image. */
  public ImageHierarchyBuilder setOverlays(
      Drawable overlay) {

    // A single overlay becomes a one-element fixed-size list from Arrays.asList. Null clears the
    // list, which ImageHierarchy then treats as one empty overlay slot.
    if (overlay == null) {
      overlays = null;
    } else {
      overlays = Arrays.asList(overlay);
    }
    return this;
  }

  /** Sets the hierarchy's pressed state overlay image. */
  public ImageHierarchyBuilder setPressedStateOverlay(
      Drawable pressedStateOverlay) {

    if (pressedStateOverlay == null) {
      this.pressedStateOverlay = null;
    } else {
      // The overlay is registered only for the pressed state, so the StateListDrawable draws it
      // while the view is pressed and nothing otherwise.
      StateListDrawable stateListDrawable = new StateListDrawable();
      stateListDrawable.addState(
          new int[]{android.R.attr.state_pressed},
          pressedStateOverlay);
      this.pressedStateOverlay = stateListDrawable;
    }
    return this;
  }

  /** Sets the hierarchy's progress bar image. */
  public ImageHierarchyBuilder setProgressBarImage(
      Drawable progressBarImage) {
    this.progressBarImage = progressBarImage;
    return this;
  }

  /** Sets the hierarchy's progress bar image's scale type. */
  public ImageHierarchyBuilder setProgressBarScaleType(ScaleType progressBarScaleType) {
    this.progressBarScaleType = progressBarScaleType;
    return this;
  }

  /** Sets the hierarchy's actual image's scale type. */
  public ImageHierarchyBuilder setActualImageScaleType(ScaleType actualImageScaleType) {
    // Choosing a scale type also clears any image matrix.
    this.actualImageScaleType = actualImageScaleType;
    this.imageMatrix = null;
    return this;
  }

  /** Sets the hierarchy's failure image. */
  public ImageHierarchyBuilder setFailureImage(
      Drawable failureImage) {
    this.failureImage = failureImage;
    return this;
  }

  /** Sets the hierarchy's failure image's scale type. */
  public ImageHierarchyBuilder setFailureScaleType(ScaleType failureScaleType) {
    this.failureScaleType = failureScaleType;
    return this;
  }

  /** Sets the hierarchy's placeholder image. */
  public ImageHierarchyBuilder setPlaceholderImage(
      Drawable placeholderImage) {
    this.placeholderImage = placeholderImage;
    return this;
  }

  /** Sets the hierarchy's placeholder image's scale type. */
  public ImageHierarchyBuilder setPlaceholderScaleType(ScaleType placeholderScaleType) {
    this.placeholderScaleType = placeholderScaleType;
    return this;
  }

  /** Sets the hierarchy's rounding params. */
  public ImageHierarchyBuilder setRoundingParams(
      RoundingParams roundingParams) {
    this.roundingParams = roundingParams;
    return this;
  }

  /** Builds the hierarchy. */
  public ImageHierarchy build() {
    // Each overlay passes through Preconditions.checkNotNull before any hierarchy is constructed.
    validateOverlays();
    return new ImageHierarchy(this);
  }

  /**
   * setOverlays never stores a null element, so this check matters when the public overlays field
   * is assigned directly.
   */
  public final void validateOverlays() {
    if (overlays != null) {
      for (Drawable overlay : overlays) {
        Preconditions.checkNotNull(overlay);
      }
    }
  }
}
