/*
 * Inflates garage_survey_map_info and keeps ten of its views, nine TextViews and one
 * CECImageUrlView, as fields set once by id. The inflate overloads share one path: inflate
 * unattached, add to a parent when attachToParent is true, then cast the root to LinearLayout and
 * run the constructor's lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.garage_survey_map_info. */
public final class SurveyMapInfoBinding implements ViewBinding {
  private final android.widget.LinearLayout root;
  public final android.widget.TextView caseIdText;
  public final android.widget.TextView accidentNoCopy;
  public final com.velrovex.base.image.CECImageUrlView brandLogo;
  public final android.widget.TextView elapsedHmsText;
  public final android.widget.TextView carContactNo;
  public final android.widget.TextView carModelText;
  public final android.widget.TextView carNumberOwnerText;
  public final android.widget.TextView addressText;
  public final android.widget.TextView garageAddressCopy;
  public final android.widget.TextView accidentDistance;

  private SurveyMapInfoBinding(android.widget.LinearLayout root) {
    this.root = root;
    // Every lookup runs under root at construction, so views added to the tree later are not
    // picked up by these fields.
    caseIdText = root.findViewById(R.id.caseIdText);
    accidentNoCopy = root.findViewById(R.id.accidentNoCopy);
    brandLogo = root.findViewById(R.id.brandLogo);
    elapsedHmsText = root.findViewById(R.id.elapsedHmsText);
    carContactNo = root.findViewById(R.id.carContactNo);
    carModelText = root.findViewById(R.id.carModelText);
    carNumberOwnerText = root.findViewById(R.id.carNumberOwnerText);
    addressText = root.findViewById(R.id.addressText);
    garageAddressCopy = root.findViewById(R.id.garageAddressCopy);
    accidentDistance = root.findViewById(R.id.accidentDistance);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SurveyMapInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyMapInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.garage_survey_map_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A root of any type other than LinearLayout makes this cast throw ClassCastException before
    // any lookup runs.
    return new SurveyMapInfoBinding((android.widget.LinearLayout) root);
  }
}
