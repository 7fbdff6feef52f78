/*
 * Inflates garage_vicinity_info and holds its text views, found by id once when the binding is
 * built. The short inflate overload passes no parent and never attaches. The long one inflates
 * detached and then adds the root to the parent if asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_vicinity_info. */
public final class GarageVicinityInfoBinding implements ViewBinding {
  private final android.widget.LinearLayout root;
  public final android.widget.TextView garageName;
  public final android.widget.TextView garageLevel;
  public final android.widget.TextView garageAddress;
  public final android.widget.TextView garageAddressCopy;
  public final android.widget.TextView brandList;
  public final android.widget.TextView garageDistance;

  private GarageVicinityInfoBinding(android.widget.LinearLayout root) {
    this.root = root;
    // findViewById searches the whole tree under root and gives null for an id it does not find;
    // the fields are final and are not looked up again.
    garageName = root.findViewById(R.id.garageName);
    garageLevel = root.findViewById(R.id.garageLevel);
    garageAddress = root.findViewById(R.id.garageAddress);
    garageAddressCopy = root.findViewById(R.id.garageAddressCopy);
    brandList = root.findViewById(R.id.brandList);
    garageDistance = root.findViewById(R.id.garageDistance);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static GarageVicinityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GarageVicinityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garage_vicinity_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
    return new GarageVicinityInfoBinding((android.widget.LinearLayout) root);
  }
}
