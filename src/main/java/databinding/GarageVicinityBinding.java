/*
 * Inflates the garage_vicinity layout and keeps typed references to its views, each looked up once
 * by id in the private constructor. Both inflate overloads end in the three-argument one. That
 * overload inflates without attaching, adds the root to the parent only when asked, and wraps the
 * RelativeLayout root that getRoot hands back.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_vicinity. */
public final class GarageVicinityBinding implements ViewBinding {
  private final android.widget.RelativeLayout root;
  public final com.zalrivik.price.garage.widget.CECMapView mapView;
  public final com.zalrivik.price.garage.widget.CECAddressDetailView addressDetailView;
  public final android.widget.RelativeLayout stateLayout;
  public final android.widget.ImageView relocation;
  public final com.zalrivik.price.garage.widget.CECGarageVicinityInfoView garageVicinityInfo;
  public final com.zalrivik.price.garage.widget.brand.CECSupportedBrandSeriesView garageVicinityBrands;

  private GarageVicinityBinding(android.widget.RelativeLayout root) {
    this.root = root;
    mapView = root.findViewById(R.id.mapView);
    addressDetailView = root.findViewById(R.id.addressDetailView);
    // stateLayout is the root itself, not a child found by id, so the two fields name one view.
    stateLayout = root;
    relocation = root.findViewById(R.id.relocation);
    garageVicinityInfo = root.findViewById(R.id.garageVicinityInfo);
    garageVicinityBrands = root.findViewById(R.id.garageVicinityBrands);
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static GarageVicinityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GarageVicinityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it, and attaching is done by
    // hand below; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.garage_vicinity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GarageVicinityBinding((android.widget.RelativeLayout) root);
  }
}
