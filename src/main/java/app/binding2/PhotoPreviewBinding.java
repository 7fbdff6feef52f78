/*
 * Binds the LayoutIds.photo_preview_view layout, rooted in a RelativeLayout, to typed fields for
 * its image, title, list, two panels, done and cancel texts, and a CassMultiTouchViewPager. The
 * inflate overloads build the tree and pass it to bind. bind looks up the eight children in order
 * and throws on the first one that is missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daltenex.media.photoPreview.CassMultiTouchViewPager;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.photo_preview_view. */
public final class PhotoPreviewBinding implements ViewBinding {
  public final RelativeLayout root;

  public final ImageView imageView;

  public final TextView titleView;

  public final RecyclerView recyclerView;

  public final RelativeLayout topPanel;

  public final RelativeLayout bottomPanel;

  public final AppCompatTextView doneText;

  public final AppCompatTextView cancelText;

  public final CassMultiTouchViewPager pager;

  public PhotoPreviewBinding(RelativeLayout root, ImageView imageView, TextView titleView,
      RecyclerView recyclerView, RelativeLayout topPanel, RelativeLayout bottomPanel,
      AppCompatTextView doneText, AppCompatTextView cancelText, CassMultiTouchViewPager pager) {
    this.root = root;
    this.imageView = imageView;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.doneText = doneText;
    this.cancelText = cancelText;
    this.pager = pager;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static PhotoPreviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is needed only when attachToParent is true, because addView is then called on it. With
   * false, it only supplies layout parameters to the inflater.
   */
  public static PhotoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.photo_preview_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id tracks the current lookup so the break path can name it. doneText comes from
   * IdIds.done_text, the same id CameraBinding reads into captionText.
   */
  public static PhotoPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = IdIds.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = IdIds.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdIds.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdIds.top_panel;
      RelativeLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = IdIds.bottom_panel;
      RelativeLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = IdIds.done_text;
      AppCompatTextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = IdIds.cancel_text;
      AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // The pager is found under IdIds.view_pager. Its class is checked only on assignment, so a
      // view of another type under that id fails with a cast error rather than the missing-view
      // exception.
      id = IdIds.view_pager;
      CassMultiTouchViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last, after every child is found.
      return new PhotoPreviewBinding((RelativeLayout) rootView, imageView, titleView, recyclerView,
          topPanel, bottomPanel, doneText, cancelText, pager);
    }
    // Only a break reaches here, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
