/*
 * Holds typed references to the views of the LayoutIds.camera_view layout, whose root is a
 * ConstraintLayout, so callers can reach the camera screen's bar, buttons, surface, groups and
 * hint views without repeated id lookups. Either inflate overload creates the view tree and hands
 * it to bind. bind looks up each of the 29 child views by id in a fixed order and passes them,
 * with the cast root, to the constructor. Every field is final, so a binding stays tied to the
 * tree it was built from, and a new tree needs a new bind call.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltenex.media.camera.CassRadiusImageView;
import com.daltenex.media.video.CassCircleProgress;
import com.daltenex.media.widget.CassCircleView;
import com.daltenex.media.widget.CassGraffitiView;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.camera_view. */
public final class CameraBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final RelativeLayout bottomBar;

  public final View dividerView;

  public final TextView timeText;

  public final Button recordButton;

  public final AppCompatImageView flashButton;

  public final ImageButton switchButton;

  public final ConstraintLayout controlsLayout;

  public final AppCompatTextView hintText;

  public final SurfaceView surfaceView;

  public final AppCompatImageView thumbnailButton;

  public final CheckBox selectCheckBox;

  public final CassCircleView circleView;

  public final CassCircleProgress progressView;

  public final CassRadiusImageView avatarImage;

  public final ImageView imageOne;

  public final ImageView imageTwo;

  public final View overlayView;

  /**
   * A ConstraintLayout Group is a helper that refers to other views by id rather than holding them
   * as children. It is found like any other child, but its visibility is applied to the views it
   * references; the same holds for captionGroup and previewGroup.
   */
  public final Group overlayGroup;

  public final AppCompatTextView labelText;

  public final CassGraffitiView graffitiView;

  public final AppCompatTextView captionText;

  public final Group captionGroup;

  public final RelativeLayout previewLayout;

  public final AppCompatImageView previewImage;

  public final Group previewGroup;

  public final AppCompatTextView hintOne;

  public final AppCompatTextView hintTwo;

  public final AppCompatImageView hintImage;

  public final ImageView hintIcon;

  /**
   * Stores the views exactly as passed, with no null checks. bind is the path that makes every
   * argument a non-null view found under the root, so a caller building one directly takes on that
   * duty.
   */
  public CameraBinding(ConstraintLayout root, RelativeLayout bottomBar, View dividerView,
      TextView timeText, Button recordButton, AppCompatImageView flashButton,
      ImageButton switchButton, ConstraintLayout controlsLayout, AppCompatTextView hintText,
      SurfaceView surfaceView, AppCompatImageView thumbnailButton, CheckBox selectCheckBox,
      CassCircleView circleView, CassCircleProgress progressView, CassRadiusImageView avatarImage,
      ImageView imageOne, ImageView imageTwo, View overlayView, Group overlayGroup,
      AppCompatTextView labelText, CassGraffitiView graffitiView, AppCompatTextView captionText,
      Group captionGroup, RelativeLayout previewLayout, AppCompatImageView previewImage,
      Group previewGroup, AppCompatTextView hintOne, AppCompatTextView hintTwo,
      AppCompatImageView hintImage, ImageView hintIcon) {
    this.root = root;
    this.bottomBar = bottomBar;
    this.dividerView = dividerView;
    this.timeText = timeText;
    this.recordButton = recordButton;
    this.flashButton = flashButton;
    this.switchButton = switchButton;
    this.controlsLayout = controlsLayout;
    this.hintText = hintText;
    this.surfaceView = surfaceView;
    this.thumbnailButton = thumbnailButton;
    this.selectCheckBox = selectCheckBox;
    this.circleView = circleView;
    this.progressView = progressView;
    this.avatarImage = avatarImage;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.overlayView = overlayView;
    this.overlayGroup = overlayGroup;
    this.labelText = labelText;
    this.graffitiView = graffitiView;
    this.captionText = captionText;
    this.captionGroup = captionGroup;
    this.previewLayout = previewLayout;
    this.previewImage = previewImage;
    this.previewGroup = previewGroup;
    this.hintOne = hintOne;
    this.hintTwo = hintTwo;
    this.hintImage = hintImage;
    this.hintIcon = hintIcon;
  }

  /**
   * Satisfies ViewBinding by returning the root field, typed as ConstraintLayout so callers need
   * no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attach. The root is built
   * without layout parameters from a parent and is not placed in any hierarchy.
   */
  public static CameraBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root afterwards only when attachToParent
   * is true. Passing parent still lets the inflater build layout parameters from it. When
   * attachToParent is true, parent must not be null, since addView is called on it directly.
   */
  public static CameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the exception is thrown after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child with ViewBindings.findChildViewById, which yields null when no
   * view under rootView carries the id, and builds the binding only when all 29 are found. id
   * holds the id of the latest lookup, so a break leaves the id that failed. Order decides only
   * which id is reported: if both hint_one and hint_icon are absent, hint_one is checked first and
   * is the one named.
   */
  public static CameraBinding bind(View rootView) {
    int id;
    // The labeled block is the single exit for every missing view. Each null check breaks here
    // instead of throwing in place, and since the block ends with a return, leaving it without
    // returning can only happen through such a break.
    missingId: {
      id = IdIds.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = IdIds.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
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

      id = IdIds.flash_button;
      AppCompatImageView flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = IdIds.switch_button;
      ImageButton switchButton = ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = IdIds.controls_layout;
      ConstraintLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = IdIds.hint_text;
      AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = IdIds.surface_view;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = IdIds.thumbnail_button;
      AppCompatImageView thumbnailButton = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailButton == null) {
        break missingId;
      }

      id = IdIds.select_check_box;
      CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = IdIds.circle_view;
      CassCircleView circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      id = IdIds.progress_view;
      CassCircleProgress progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = IdIds.avatar_image;
      CassRadiusImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = IdIds.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = IdIds.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = IdIds.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = IdIds.overlay_group;
      Group overlayGroup = ViewBindings.findChildViewById(rootView, id);
      if (overlayGroup == null) {
        break missingId;
      }

      id = IdIds.label_text;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdIds.graffiti_view;
      CassGraffitiView graffitiView = ViewBindings.findChildViewById(rootView, id);
      if (graffitiView == null) {
        break missingId;
      }

      // captionText is taken from the view with IdIds.done_text, not from an id named for
      // captions. Changing either the field or this lookup must keep the pairing.
      id = IdIds.done_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = IdIds.caption_group;
      Group captionGroup = ViewBindings.findChildViewById(rootView, id);
      if (captionGroup == null) {
        break missingId;
      }

      id = IdIds.preview_layout;
      RelativeLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = IdIds.preview_image;
      AppCompatImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = IdIds.preview_group;
      Group previewGroup = ViewBindings.findChildViewById(rootView, id);
      if (previewGroup == null) {
        break missingId;
      }

      id = IdIds.hint_one;
      AppCompatTextView hintOne = ViewBindings.findChildViewById(rootView, id);
      if (hintOne == null) {
        break missingId;
      }

      id = IdIds.hint_two;
      AppCompatTextView hintTwo = ViewBindings.findChildViewById(rootView, id);
      if (hintTwo == null) {
        break missingId;
      }

      id = IdIds.hint_image;
      AppCompatImageView hintImage = ViewBindings.findChildViewById(rootView, id);
      if (hintImage == null) {
        break missingId;
      }

      id = IdIds.hint_icon;
      ImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
      if (hintIcon == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A root of a type other than
      // ConstraintLayout therefore surfaces as a ClassCastException, not as the missing-view
      // NullPointerException.
      return new CameraBinding((ConstraintLayout) rootView, bottomBar, dividerView, timeText,
          recordButton, flashButton, switchButton, controlsLayout, hintText, surfaceView,
          thumbnailButton, selectCheckBox, circleView, progressView, avatarImage, imageOne,
          imageTwo, overlayView, overlayGroup, labelText, graffitiView, captionText, captionGroup,
          previewLayout, previewImage, previewGroup, hintOne, hintTwo, hintImage, hintIcon);
    }
    // Reached only by a break, so id is the lookup that returned null; getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a binding with every field set
    // or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
