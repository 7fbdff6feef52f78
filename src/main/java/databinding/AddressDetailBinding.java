/*
 * Gives typed access to the garage address detail layout. inflate builds the view, and the
 * constructor looks up the address and brand-list text views by id. The layout's root must be a
 * LinearLayout, because it is cast to one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_address_detail. */
public final class AddressDetailBinding implements ViewBinding {
  private final android.widget.LinearLayout root;
  public final android.widget.TextView addressDetail;
  public final android.widget.TextView brandList;

  private AddressDetailBinding(android.widget.LinearLayout root) {
    this.root = root;
    addressDetail = root.findViewById(R.id.addressDetail);
    brandList = root.findViewById(R.id.brandList);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddressDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params. The view is added by hand below when asked.
    View root = inflater.inflate(R.layout.garage_address_detail, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return new AddressDetailBinding((android.widget.LinearLayout) root);
  }
}
