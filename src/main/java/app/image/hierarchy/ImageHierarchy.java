/*
 * Builds and drives a stack of image layers whose visibility switches as an image load moves
 * through its states. The constructor wraps each builder drawable with rounding and scaling into
 * fixed slots 0 to 5. It appends overlay slots from 6, hands the array to Layers, and wraps that
 * in the RootDrawable that callers draw. The loaded image never goes into a slot directly: it is
 * set on forwardingDrawable, which sits in slot 2. setImage, setProgress, setFailure and setRetry
 * each open a Layers batch, change which slots are shown, and close the batch.
 */
package app.image.hierarchy;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import drawable.ForwardingDrawable;
import drawable.ForwardingLayer;
import drawable.Layer;
import drawable.Layers;
import drawable.ScaleTypeDrawable;
import drawable.ScalingUtils.ScaleType;

import common.Preconditions;

import interfaces.Hierarchy;

import tracing.Systrace;

/**
 * Layered drawable hierarchy: background, placeholder, actual image, progress bar,
 * failure and retry images, followed by overlays.
 */
public class ImageHierarchy implements Hierarchy {

  // layer indices
  private static final int DW_BACKGROUND_IMAGE_INDEX = 0;
  private static final int DW_PLACEHOLDER_IMAGE_INDEX = 1;
  private static final int DW_ACTUAL_IMAGE_INDEX = 2;
  private static final int DW_PROGRESS_IMAGE_INDEX = 3;
  private static final int DW_FAILURE_IMAGE_INDEX = 4;
  private static final int DW_RETRY_IMAGE_INDEX = 5;
  /**
   * Overlays start here, and the layer array is sized as this value plus the overlay and
   * pressed-state counts.
   */
  private static final int DW_OVERLAY_IMAGES_INDEX = 6;

  public final Resources resources;
  /**
   * Transparent drawable that forwardingDrawable holds whenever no image is set, so the
   * actual-image slot draws nothing.
   */
  public final Drawable placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);

  public final Layers layers;
  public final RootDrawable topLevelDrawable;

  public final ForwardingDrawable forwardingDrawable;

  /**
   * Not final: setRoundingParams replaces it, and every later wrap reads the current value.
   */
  public RoundingParams roundingParams;

  public ImageHierarchy(ImageHierarchyBuilder builder) {
    if (Systrace.isTracing()) {
      Systrace.beginSection("GenericDraweeHierarchy()");
    }
    this.resources = builder.getResources();
    // Must be assigned before the layers are built, because wrapWithScaleType reads this field.
    this.roundingParams = builder.getRoundingParams();
    forwardingDrawable = new ForwardingDrawable(placeholderDrawable);

    // Example: two overlays plus a pressed-state overlay give numOverlays 2, numLayers 3 and 9
    // slots, with 6 and 7 for overlays and 8 for the pressed state. With no overlay list,
    // numOverlays is still 1, so slot 6 stays empty and the pressed-state overlay lands at 7.
    int numOverlays = (builder.getOverlays() != null) ? builder.getOverlays().size() : 1;
    int numLayers = numOverlays + (builder.getPressedStateOverlay() != null ? 1 : 0);
    Drawable[] layers = new Drawable[numLayers + DW_OVERLAY_IMAGES_INDEX];

    layers[DW_BACKGROUND_IMAGE_INDEX] = wrapWithScaleType(
        builder.getBackgroundImage(),
        null);
    layers[DW_PLACEHOLDER_IMAGE_INDEX] = wrapWithScaleType(
        builder.getPlaceholderImage(),
        builder.getPlaceholderScaleType());
    // The actual-image slot gets the color filter, scale type and focus point but no rounding
    // here; each image is rounded in setImage instead.
    layers[DW_ACTUAL_IMAGE_INDEX] = wrapWithColorFilter(
        forwardingDrawable,
        builder.getActualImageScaleType(),
        builder.getFocusPoint(),
        builder.getColorFilter());
    layers[DW_PROGRESS_IMAGE_INDEX] = wrapWithScaleType(
        builder.getProgressBarImage(),
        builder.getProgressBarScaleType());
    layers[DW_FAILURE_IMAGE_INDEX] = wrapWithScaleType(
        builder.getFailureImage(),
        builder.getFailureScaleType());
    layers[DW_RETRY_IMAGE_INDEX] = wrapWithScaleType(
        builder.getRetryImage(),
        builder.getRetryScaleType());

    if (numLayers > 0) {
      // normal overlays come before the pressed-state overlay
      int index = DW_OVERLAY_IMAGES_INDEX;
      if (builder.getOverlays() != null) {
        for (Drawable overlay : builder.getOverlays()) {
          layers[index++] = wrapWithScaleType(overlay, null);
        }
      } else {
        index++;
      }
      if (builder.getPressedStateOverlay() != null) {
        layers[index++] = wrapWithScaleType(builder.getPressedStateOverlay(), null);
      }
    }

    this.layers = new Layers(layers);
    this.layers.setFadeDuration(builder.getFadeDuration());

    Drawable drawable = HierarchyUtils.wrapLayersWithRounding(this.layers, roundingParams);
    this.topLevelDrawable = new RootDrawable(drawable);
    this.topLevelDrawable.mutate();

    // Starts in the reset state, with the placeholder as the only visible slot among 1 to 5.
    resetLayers();

    if (Systrace.isTracing()) {
      Systrace.endSection();
    }
  }

  @Override
  public Drawable getTopLevelDrawable() {
    return topLevelDrawable;
  }

  @Override
  public void setTopLevelDrawable(
      Drawable topLevelDrawable) {
    // Swaps the content inside the existing root rather than the root itself, so
    // getTopLevelDrawable keeps returning the same object.
    this.topLevelDrawable.setDrawable(topLevelDrawable);
  }

  /**
   * Sets the drawable's rounding params.
   */
  public void setRoundingParams(RoundingParams roundingParams) {
    this.roundingParams = roundingParams;
    // Rounding goes to the root first and then to each layer reached through getLayer, which
    // descends into forwarding and scale wrappers.
    HierarchyUtils.applyRounding(topLevelDrawable, this.roundingParams);
    for (int i = 0; i < layers.getLayerCount(); i++) {
      HierarchyUtils.applyRoundingToLayer(getLayer(i), this.roundingParams, resources);
    }
  }

  public RoundingParams getRoundingParams() {
    return roundingParams;
  }

  /**
   * Passes the given bounds to the drawable that forwards the actual image.
   */
  public void setActualImageBounds(RectF bounds) {
    forwardingDrawable.setBounds(bounds);
  }

  @Override
  public void reset() {
    // The forwarded image is cleared before the slots are reset, so the actual-image slot holds
    // the transparent drawable again.
    resetForwardedDrawable();
    resetLayers();
  }

  /** Resets all layers to their default state (everything hidden except the placeholder). */
  public final void resetLayers() {
    if (layers != null) {
      layers.beginBatch();
      layers.reset();
      // commitFade is called here unconditionally, while setImage and setProgress call it only
      // when immediate is true.
      hideAllOverlays();
      showLayer(DW_PLACEHOLDER_IMAGE_INDEX);
      layers.commitFade();
      layers.endBatch();
    }
  }

  // image and placeholder

  @Override
  public void setImage(Drawable drawable, float progress, boolean immediate) {
    // The image is wrapped with the current rounding params before it is forwarded.
    drawable = HierarchyUtils.wrapWithRounding(drawable, roundingParams, resources);
    drawable.mutate();

    // forward the drawable to the actual image layer
    forwardingDrawable.setDrawable(drawable);

    this.layers.beginBatch();
    hideAllOverlays();
    showLayer(DW_ACTUAL_IMAGE_INDEX);
    // updateProgress may show the progress slot again after hideAllOverlays, so a partly loaded
    // image can show together with the progress bar.
    updateProgress(progress);

    if (immediate) {
      layers.commitFade();
    }

    this.layers.endBatch();
  }

  @Override
  public void setProgress(float progress, boolean immediate) {
    // Without a progress drawable there is nothing to update, so no batch is opened.
    if (layers.getDrawable(DW_PROGRESS_IMAGE_INDEX) == null) {
      return;
    }
    layers.beginBatch();
    updateProgress(progress);
    if (immediate) {
      layers.commitFade();
    }
    layers.endBatch();
  }

  @Override
  public void setFailure(Throwable throwable) {
    layers.beginBatch();
    hideAllOverlays();
    // Without a failure drawable the placeholder is shown instead; setRetry uses the same fallback
    // for the retry slot.
    if (layers.getDrawable(DW_FAILURE_IMAGE_INDEX) != null) {
      showLayer(DW_FAILURE_IMAGE_INDEX);
    } else {
      showLayer(DW_PLACEHOLDER_IMAGE_INDEX);
    }
    layers.endBatch();
  }

  @Override
  public void setRetry(Throwable throwable) {
    layers.beginBatch();
    hideAllOverlays();
    if (layers.getDrawable(DW_RETRY_IMAGE_INDEX) != null) {
      showLayer(DW_RETRY_IMAGE_INDEX);
    } else {
      showLayer(DW_PLACEHOLDER_IMAGE_INDEX);
    }
    layers.endBatch();
  }

  // layers manipulation

  public void setFadeDuration(int durationMs) {
    layers.setFadeDuration(durationMs);
  }

  public void setPlaceholderImageResource(int resourceId) {
    setPlaceholderImage(resources.getDrawable(resourceId));
  }

  public void setPlaceholderImage(Drawable drawable) {
    setLayerDrawable(DW_PLACEHOLDER_IMAGE_INDEX, drawable);
  }

  public void setBackgroundImage(Drawable drawable) {
    setLayerDrawable(DW_BACKGROUND_IMAGE_INDEX, drawable);
  }

  public void setPlaceholderImageWithScale(Drawable drawable, ScaleType sclType) {
    setLayerDrawable(DW_PLACEHOLDER_IMAGE_INDEX, drawable);
    getScaleLayer(DW_PLACEHOLDER_IMAGE_INDEX).setScaleType(sclType);
  }

  /**
   * Sets the actual image scale type.
   *
   * @param actualImageScaleType scale type for the loaded image.
   */
  public void setImageScaleType(ScaleType actualImageScaleType) {
    Preconditions.checkNotNull(actualImageScaleType);
    getScaleLayer(DW_ACTUAL_IMAGE_INDEX).setScaleType(actualImageScaleType);
  }

  // Helper methods

  /**
   * Applies the rounding parameters to the given drawable and wraps it with the given scale type.
   */
  public final Drawable wrapWithScaleType(
      Drawable drawable,
      ScaleType scaleType) {
    // Rounding is applied first and the scale wrapper goes outside it.
    Drawable result = HierarchyUtils.wrapWithRounding(drawable, roundingParams, resources);
    return HierarchyUtils.wrapWithScaleType(result, scaleType);
  }

  /**
   * Sets the color filter on the given drawable and wraps it with the given scale type
   * and focus point.
   */
  public final Drawable wrapWithColorFilter(
      Drawable drawable,
      ScaleType scaleType,
      PointF focusPoint,
      ColorFilter colorFilter) {
    // Sets the filter on the drawable passed in, which for the actual-image slot is
    // forwardingDrawable itself.
    drawable.setColorFilter(colorFilter);
    Drawable result = HierarchyUtils.wrapWithScaleTypeAndFocus(
        drawable,
        scaleType,
        focusPoint);
    return result;
  }

  /**
   * Sets new drawable to an existing layer.
   * If the drawable is null, the current drawable from that layer is removed.
   */
  public final void setLayerDrawable(int index, Drawable drawable) {
    // A null drawable clears the whole slot through Layers. A non-null one is rounded and set on
    // the innermost layer from getLayer, so existing scale and forwarding wrappers stay in place.
    if (drawable == null) {
      layers.setDrawable(index, null);
    } else {
      drawable = HierarchyUtils.wrapWithRounding(drawable, roundingParams, resources);
      getLayer(index).setDrawable(drawable);
    }
  }

  /**
   * Gets the ScaleTypeDrawable layer at given index, wrapping the layer into one if necessary.
   */
  public final ScaleTypeDrawable getScaleLayer(int index) {
    Layer layer = getLayer(index);
    // When the slot has no scale wrapper, HierarchyUtils.toScaleTypeDrawable is asked for one with
    // NO_SCALE, which callers then overwrite with their own type.
    if (layer instanceof ScaleTypeDrawable) {
      return (ScaleTypeDrawable) layer;
    }
    // create a ScaleTypeDrawable
    return HierarchyUtils.toScaleTypeDrawable(layer, ScaleType.NO_SCALE);
  }

  /**
   * Gets the layer at the given index.
   *
   * <p>Descends into a ForwardingLayer and then a ScaleTypeDrawable where present.
   */
  public final Layer getLayer(int index) {
    Layer layer = layers.getLayer(index);
    // Descends through at most one ForwardingLayer and then one ScaleTypeDrawable; when neither is
    // present, the slot's own layer is returned.
    if (layer.getDrawable() instanceof ForwardingLayer) {
      layer = (ForwardingLayer) layer.getDrawable();
    }
    return layer.getDrawable() instanceof ScaleTypeDrawable ? (ScaleTypeDrawable) layer.getDrawable() : layer;
  }

  public final void showLayer(int index) {
    if (index >= 0) {
      layers.show(index);
    }
  }

  public final void hideLayer(int index) {
    if (index >= 0) {
      layers.hide(index);
    }
  }

  public final void hideAllOverlays() {
    // Hides slots 1 to 5 only; the background at 0 and the overlay slots from 6 keep their
    // visibility.
    hideLayer(DW_PLACEHOLDER_IMAGE_INDEX);
    hideLayer(DW_ACTUAL_IMAGE_INDEX);
    hideLayer(DW_PROGRESS_IMAGE_INDEX);
    hideLayer(DW_FAILURE_IMAGE_INDEX);
    hideLayer(DW_RETRY_IMAGE_INDEX);
  }

  public final void resetForwardedDrawable() {
    forwardingDrawable.setDrawable(placeholderDrawable);
  }

  /** Sets the progress level of the progress drawable. 0 is not shown, 1 is fully shown */
  public final void updateProgress(float progress) {
    Drawable progressDrawable = layers.getDrawable(DW_PROGRESS_IMAGE_INDEX);
    if (progressDrawable == null) {
      return;
    }
    // display progressbar only when progress is not 100%
    if (progress >= 0.999f) {
      // Example: progress 0.5 starts and shows the bar. Progress 0.999 already counts as done: the
      // bar is stopped and hidden, with its level set to 9990.
      if (progressDrawable instanceof Animatable) {
        ((Animatable) progressDrawable).stop();
      }
      hideLayer(DW_PROGRESS_IMAGE_INDEX);
    } else {
      if (progressDrawable instanceof Animatable) {
        ((Animatable) progressDrawable).start();
      }
      showLayer(DW_PROGRESS_IMAGE_INDEX);
    }
    // Drawable levels run from 0 to 10000, so progress is scaled by 10000. The level is set
    // whether the bar was shown or hidden.
    progressDrawable.setLevel(Math.round(progress * 10000));
  }
}
