/*
 * Inflates garage_survey_map and exposes its map, address view, relocation image and survey info
 * view as typed fields. inflate builds the tree without attaching and adds it to a parent only on
 * request; the constructor wraps the RelativeLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_survey_map. */
public final class SurveyMapBinding implements ViewBinding {
  private final android.widget.RelativeLayout root;
  public final com.zalrivik.price.garage.widget.CECMapView mapView;
  public final com.zalrivik.price.garage.widget.CECAddressDetailView addressView;
  public final android.widget.RelativeLayout contentView;
  public final android.widget.ImageView relocation;
  public final com.zalrivik.price.garage.widget.CECSurveyMapInfoView surveyMapInfo;

  private SurveyMapBinding(android.widget.RelativeLayout root) {
    this.root = root;
    mapView = root.findViewById(R.id.mapView);
    addressView = root.findViewById(R.id.addressView);
    // contentView and root are one object; the constructor does no lookup for it.
    contentView = root;
    relocation = root.findViewById(R.id.relocation);
    surveyMapInfo = root.findViewById(R.id.surveyMapInfo);
  }

  @Override
  @NonNull
  public android.widget.RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static SurveyMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater generate layout params for the root from
    // that parent without adding it yet.
    View root = inflater.inflate(R.layout.garage_survey_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SurveyMapBinding((android.widget.RelativeLayout) root);
  }
}
