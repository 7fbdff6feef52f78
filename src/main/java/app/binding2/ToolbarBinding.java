/*
 * Binds the LayoutIds.toolbar layout to its left and right icons and title text, exposing the
 * ConstraintLayout root both as root and as content.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.toolbar. */
public final class ToolbarBinding implements ViewBinding {
  public final ConstraintLayout root;

  public final AppCompatImageView leftIcon;

  public final ConstraintLayout content;

  public final AppCompatImageView rightIcon;

  public final AppCompatTextView titleText;

  public ToolbarBinding(ConstraintLayout root, AppCompatImageView leftIcon,
      ConstraintLayout content, AppCompatImageView rightIcon, AppCompatTextView titleText) {
    this.root = root;
    this.leftIcon = leftIcon;
    this.content = content;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Requires a non-null parent when attachToParent is true.
   */
  public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = IdIds.left_icon;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      // content is the root itself, cast after the leftIcon check. If left_icon is missing, the
      // exception names it before the cast is tried. Once left_icon is found, a root that is not a
      // ConstraintLayout throws ClassCastException before right_icon or title_text are checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = IdIds.right_icon;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = IdIds.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // content fills both the root and the content parameters, so getRoot and the content field
      // return the same view.
      return new ToolbarBinding(content, leftIcon, content, rightIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
