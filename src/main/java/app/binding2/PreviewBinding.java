/*
 * Hand-written view binding for the preview layout. The constructor resolves the bars, buttons,
 * watermark text and thumbnail list once, and inflate is the only way to create an instance.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrivik.price.R;

/** View binding for R.layout.cass_preview (the pager itself is looked up as R.id.viewPager). */
public final class PreviewBinding implements ViewBinding {
  private final View root;
  public final View topBar;
  public final AppCompatImageView backButton;
  public final AppCompatTextView titleText;
  public final AppCompatImageView deleteButton;
  public final View bottomBar;
  public final AppCompatTextView watermarkText;
  /**
   * The thumbnail list is found but not set up; its adapter and layout manager are the caller's
   * job.
   */
  public final RecyclerView thumbRecyclerView;

  /**
   * Each field is null when the inflated layout has no view with that id.
   */
  private PreviewBinding(View root) {
    this.root = root;
    topBar = root.findViewById(R.id.topBar);
    backButton = root.findViewById(R.id.backButton);
    titleText = root.findViewById(R.id.titleText);
    deleteButton = root.findViewById(R.id.deleteButton);
    bottomBar = root.findViewById(R.id.bottomBar);
    watermarkText = root.findViewById(R.id.watermarkText);
    thumbRecyclerView = root.findViewById(R.id.thumbRecyclerView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  public static PreviewBinding inflate(LayoutInflater inflater) {
    // Inflated without a parent and not attached, so the caller must add the root to a window or
    // container.
    return new PreviewBinding(inflater.inflate(R.layout.cass_preview, null, false));
  }
}
