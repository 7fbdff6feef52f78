/*
 * View binding for the item_layout layout: inflate builds the view tree, and bind finds the image,
 * icon and title views inside it and keeps them in final fields. The root is kept twice, as
 * rootView and as container, and is cast to ConstraintLayout both times, so the layout's root must
 * be one.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import bh.ItemLayoutIds;
import bh.ItemViewIds;

/**
 * A view Binding object for a view represented by the item_layout layout resource.
 */
public final class PictureItemBinding implements androidx.viewbinding.ViewBinding {
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  public final AppCompatImageView imageView;

  public final AppCompatImageView iconView;

  public final AppCompatTextView titleView;

  /**
   * Same object as rootView, because bind passes the cast root for both.
   */
  public final ConstraintLayout container;
  public PictureItemBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      AppCompatImageView imageView, ConstraintLayout container,
      AppCompatImageView iconView, AppCompatTextView titleView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  public static PictureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards makes the inflated root,
    // not the parent, the view handed to bind.
    View root = inflater.inflate(ItemLayoutIds.item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PictureItemBinding bind(View rootView) {
    // Leaves the block at the first missing view; its id is reported below.
    int id;
    // The id variable always holds the view currently being looked up, so a break reports exactly
    // that view; the views are checked in the order imageView, icon_view, title_view.
    missingId: {
      id = ItemViewIds.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException instead of the
      // missing-view message.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = ItemViewIds.icon_view;
      AppCompatImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = ItemViewIds.title_view;
      AppCompatTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      return new PictureItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          imageView, constraintLayout, iconView, titleView);
    }
    // Example: a layout without title_view leaves id at ItemViewIds.title_view, and that view's
    // full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
