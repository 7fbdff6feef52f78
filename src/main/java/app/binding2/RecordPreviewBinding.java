/*
 * Binds the LayoutIds.record_preview_view layout, rooted in a ConstraintLayout, to typed fields
 * for a bottom bar, images, timer text, record button, progress view, action bar, panel, surface
 * and hint views. inflate builds the tree, and bind resolves the 13 children by id in a fixed
 * order, then passes them with the cast root to the constructor. The first missing id ends the
 * lookup with an exception naming it. Several fields take ids whose names differ from the field
 * names, so the lookups in bind, not the field names, show which layout view each field holds.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltenex.media.video.CassCircleProgress;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.record_preview_view. */
public final class RecordPreviewBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final RelativeLayout bottomBar;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final TextView timeText;

  public final Button recordButton;

  public final CassCircleProgress progressView;

  public final ImageView thumbnailImage;

  public final LinearLayout actionBar;

  public final RelativeLayout panel;

  public final SurfaceView surfaceView;

  public final TextView labelText;

  public final AppCompatImageView iconImage;

  public final ImageView overlayImage;

  public RecordPreviewBinding(ConstraintLayout root, RelativeLayout bottomBar, ImageView imageOne,
      ImageView imageTwo, TextView timeText, Button recordButton, CassCircleProgress progressView,
      ImageView thumbnailImage, LinearLayout actionBar, RelativeLayout panel,
      SurfaceView surfaceView, TextView labelText, AppCompatImageView iconImage,
      ImageView overlayImage) {
    this.root = root;
    this.bottomBar = bottomBar;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.timeText = timeText;
    this.recordButton = recordButton;
    this.progressView = progressView;
    this.thumbnailImage = thumbnailImage;
    this.actionBar = actionBar;
    this.panel = panel;
    this.surfaceView = surfaceView;
    this.labelText = labelText;
    this.iconImage = iconImage;
    this.overlayImage = overlayImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static RecordPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, as addView is called on it after inflation.
   */
  public static RecordPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.record_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecordPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = IdIds.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // imageOne and imageTwo come from first_image and second_image. CameraBinding's fields of
      // the same names use image_one and image_two instead.
      id = IdIds.first_image;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = IdIds.second_image;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = IdIds.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = IdIds.record_button;
      Button recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = IdIds.progress_view;
      CassCircleProgress progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // thumbnailImage uses IdIds.image_two, an id that imageTwo does not use here. Swapping these
      // lookups would silently swap which view each field points at, since both are ImageView.
      id = IdIds.image_two;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = IdIds.action_bar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = IdIds.panel;
      RelativeLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      // The surface id here is IdIds.preview_surface, not the surface_view id that CameraBinding
      // looks up.
      id = IdIds.preview_surface;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // labelText, iconImage and overlayImage read the hint_one, hint_image and hint_icon ids.
      // These are the ids CameraBinding binds to hintOne, hintImage and hintIcon.
      id = IdIds.hint_one;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdIds.hint_image;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = IdIds.hint_icon;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      return new RecordPreviewBinding((ConstraintLayout) rootView, bottomBar, imageOne, imageTwo,
          timeText, recordButton, progressView, thumbnailImage, actionBar, panel, surfaceView,
          labelText, iconImage, overlayImage);
    }
    // id still holds the failed lookup's id. For example, if the eight lookups before panel
    // succeed and panel is absent, id is IdIds.panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
