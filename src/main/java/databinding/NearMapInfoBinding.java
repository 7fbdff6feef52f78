/*
 * Inflates garage_near_map_info and holds ten of its child views, nine TextViews and one
 * ProgressBar, as final fields filled once by id in the constructor. Callers get a binding from
 * one of the inflate overloads, which inflate the tree unattached and optionally add it to a
 * parent. They then set the views through the fields and place getRoot's LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_near_map_info. */
public final class NearMapInfoBinding implements ViewBinding {
  private final android.widget.LinearLayout root;
  public final android.widget.TextView searchText;
  public final android.widget.TextView garageName;
  public final android.widget.TextView garageLevel;
  public final android.widget.TextView firstRecommend;
  public final android.widget.TextView addressText;
  public final android.widget.TextView garageAddressCopy;
  public final android.widget.TextView remainText;
  public final android.widget.ProgressBar progressBar;
  public final android.widget.TextView percentText;
  public final android.widget.TextView garageDistance;

  private NearMapInfoBinding(android.widget.LinearLayout root) {
    this.root = root;
    // Each lookup returns null when the layout has no view with that id, so a missing id surfaces
    // only when the field is used.
    searchText = root.findViewById(R.id.searchText);
    garageName = root.findViewById(R.id.garageName);
    garageLevel = root.findViewById(R.id.garageLevel);
    firstRecommend = root.findViewById(R.id.firstRecommend);
    addressText = root.findViewById(R.id.addressText);
    garageAddressCopy = root.findViewById(R.id.garageAddressCopy);
    remainText = root.findViewById(R.id.remainText);
    progressBar = root.findViewById(R.id.progressBar);
    percentText = root.findViewById(R.id.percentText);
    garageDistance = root.findViewById(R.id.garageDistance);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NearMapInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearMapInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garage_near_map_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NearMapInfoBinding((android.widget.LinearLayout) root);
  }
}
