/*
 * Inflates garage_near_map and exposes its map view, address view, relocation image, info view,
 * bottom bar and two text views as typed fields. The constructor looks every child up by id once.
 * inflate creates the tree detached and attaches it to the parent by hand when requested.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_near_map. */
public final class NearMapBinding implements ViewBinding {
  private final android.widget.RelativeLayout root;
  public final com.zalrivik.price.garage.widget.CECMapView mapView;
  public final com.zalrivik.price.garage.widget.CECAddressDetailView addressView;
  public final android.widget.RelativeLayout searchContainer;
  public final android.widget.ImageView relocation;
  public final android.widget.TextView sure;
  public final android.widget.TextView transferToExternalRepairShop;
  public final com.zalrivik.price.garage.widget.CECNearMapInfoView nearMapInfo;
  public final android.widget.LinearLayout bottomBar;

  private NearMapBinding(android.widget.RelativeLayout root) {
    this.root = root;
    mapView = root.findViewById(R.id.mapView);
    addressView = root.findViewById(R.id.addressView);
    // searchContainer is not looked up: it is the root RelativeLayout, the same object getRoot
    // returns.
    searchContainer = root;
    relocation = root.findViewById(R.id.relocation);
    sure = root.findViewById(R.id.sure);
    transferToExternalRepairShop = root.findViewById(R.id.transferToExternalRepairShop);
    nearMapInfo = root.findViewById(R.id.nearMapInfo);
    bottomBar = root.findViewById(R.id.bottomBar);
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static NearMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garage_near_map, parent, false);
    // With attachToParent true and a null parent this line throws NullPointerException, so callers
    // asking to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return new NearMapBinding((android.widget.RelativeLayout) root);
  }
}
