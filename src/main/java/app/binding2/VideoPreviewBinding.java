/*
 * Binds the LayoutIds.video_preview_view layout, rooted in a RelativeLayout, to its back, play,
 * share and delete image views, an ExoPlayer PlayerView and a FrameLayout for controls. inflate
 * builds the tree, and bind resolves the six children in order, passing them with the cast root to
 * the constructor. If a child is not found, bind throws naming the first missing id.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.video_preview_view. */
public final class VideoPreviewBinding implements ViewBinding {
  public final RelativeLayout root;

  public final AppCompatImageView backImage;

  public final AppCompatImageView playImage;

  public final AppCompatImageView shareImage;

  public final AppCompatImageView deleteImage;

  /**
   * The binding holds the view only and creates no player for it.
   */
  public final PlayerView playerView;

  public final FrameLayout controlsLayout;

  public VideoPreviewBinding(RelativeLayout root, AppCompatImageView backImage,
      AppCompatImageView playImage, AppCompatImageView shareImage, AppCompatImageView deleteImage,
      PlayerView playerView, FrameLayout controlsLayout) {
    this.root = root;
    this.backImage = backImage;
    this.playImage = playImage;
    this.shareImage = shareImage;
    this.deleteImage = deleteImage;
    this.playerView = playerView;
    this.controlsLayout = controlsLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static VideoPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; it receives the root through addView after
   * inflation.
   */
  public static VideoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.video_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VideoPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = IdIds.back_image;
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = IdIds.play_image;
      AppCompatImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = IdIds.share_image;
      AppCompatImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = IdIds.delete_image;
      AppCompatImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = IdIds.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // controlsLayout is read from IdIds.player_controls. It is a FrameLayout found under the
      // root like the others, not obtained through playerView.
      id = IdIds.player_controls;
      FrameLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root comes last, after all six lookups succeed.
      return new VideoPreviewBinding((RelativeLayout) rootView, backImage, playImage, shareImage,
          deleteImage, playerView, controlsLayout);
    }
    // For example, if delete_image is absent, the first three lookups pass and the message carries
    // the resource name of IdIds.delete_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
