/*
 * Binds the LayoutIds.recycler_list_view layout, whose RelativeLayout root doubles as the list
 * container, to its RecyclerView. Only the three-argument inflate is offered.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resid.IdIds;
import app.resid.LayoutIds;

/** View binding for LayoutIds.recycler_list_view. */
public final class RecyclerListBinding implements ViewBinding {
  public final RelativeLayout root;

  public final RelativeLayout listContainer;

  public final RecyclerView recyclerView;

  public RecyclerListBinding(RelativeLayout root, RelativeLayout listContainer,
      RecyclerView recyclerView) {
    this.root = root;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  public RelativeLayout getRoot() {
    return root;
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.recycler_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerListBinding bind(View rootView) {
    int id;
    missingId: {
      // The root itself is the container, so root and listContainer are the same object. The cast
      // runs before any id is set, so a root of another type fails with ClassCastException and
      // never reaches the missing-view path.
      RelativeLayout listContainer = (RelativeLayout) rootView;

      id = IdIds.list_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RecyclerListBinding(listContainer, listContainer, recyclerView);
    }
    // Reached only when IdIds.list_recycler is absent, since that is the only lookup here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
