/*
 * Hand-written view binding. inflate builds the layout, and the private constructor looks up each
 * child view once and stores it in a final field, so callers never repeat findViewById.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.velrovex.ec.platform.imagePicker.CassImagePickerView;
import com.zalrivik.price.R;

/** View binding for R.layout.cass_activity_image_picker. */
public final class ActivityImagePickerBinding implements ViewBinding {
  private final View root;
  public final AppCompatTextView cancel;
  public final AppCompatTextView albumTitle;
  public final CassImagePickerView imagePickerView;
  /**
   * Kept as a ViewStub; it is not inflated here, so its content exists only after the caller
   * inflates the stub.
   */
  public final ViewStub imagePickerNoPhoto;
  public final AppCompatTextView selectPreview;
  public final AppCompatTextView tvDoodle;
  public final AppCompatTextView sendPhoto;

  /**
   * findViewById returns null for an id the layout lacks, so any of these fields is null if the
   * layout has no view with that id.
   */
  private ActivityImagePickerBinding(View root) {
    this.root = root;
    cancel = root.findViewById(R.id.cancel);
    albumTitle = root.findViewById(R.id.albumTitle);
    imagePickerView = root.findViewById(R.id.imagePickerView);
    imagePickerNoPhoto = root.findViewById(R.id.imagePickerNoPhoto);
    selectPreview = root.findViewById(R.id.selectPreview);
    tvDoodle = root.findViewById(R.id.tvDoodle);
    sendPhoto = root.findViewById(R.id.sendPhoto);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  public static ActivityImagePickerBinding inflate(LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false gives the root no parent layout params,
    // so the caller must attach it, for example through setContentView.
    return new ActivityImagePickerBinding(
        inflater.inflate(R.layout.cass_activity_image_picker, null, false));
  }
}
