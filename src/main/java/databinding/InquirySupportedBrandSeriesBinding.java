/*
 * Inflates inquiry_supported_brand_series and keeps its title, brand RecyclerView and divider as
 * typed fields. inflate builds the view tree unattached, adds it to the parent only when
 * attachToParent is true, and casts its root to LinearLayout for the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.inquiry_supported_brand_series. */
public final class InquirySupportedBrandSeriesBinding implements ViewBinding {
  private final android.widget.LinearLayout root;
  public final android.widget.LinearLayout supportedBrandSection;
  public final android.widget.TextView tvInquirySupportedBrandGridItemTitle;
  public final androidx.recyclerview.widget.RecyclerView rvSupportedBrands;
  public final android.view.View divider;

  private InquirySupportedBrandSeriesBinding(android.widget.LinearLayout root) {
    this.root = root;
    // supportedBrandSection is the root LinearLayout itself, so hiding it hides everything getRoot
    // returns.
    supportedBrandSection = root;
    tvInquirySupportedBrandGridItemTitle = root.findViewById(R.id.tvInquirySupportedBrandGridItemTitle);
    rvSupportedBrands = root.findViewById(R.id.rvSupportedBrands);
    divider = root.findViewById(R.id.divider);
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static InquirySupportedBrandSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InquirySupportedBrandSeriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what the cast below needs.
    View root = inflater.inflate(R.layout.inquiry_supported_brand_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new InquirySupportedBrandSeriesBinding((android.widget.LinearLayout) root);
  }
}
