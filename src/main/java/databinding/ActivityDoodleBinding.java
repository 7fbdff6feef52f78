/*
 * Holds the views of the doodle screen layout as typed fields, so callers do not repeat
 * findViewById. inflate creates the layout without a parent and passes it to bind. bind looks up
 * the canvas, close, undo and complete views by id once and stores them in the final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.daltenex.media.widget.CassGraffitiView;
import com.zalrivik.price.R;

/** View binding for R.layout.activity_doodle. */
public final class ActivityDoodleBinding implements ViewBinding {
  private final View root;

  public final CassGraffitiView ivDoodleContent;

  public final AppCompatImageView ivDoodleClose;

  public final AppCompatImageView ivDoodleUndo;

  public final AppCompatTextView tvDoodleComplete;

  private ActivityDoodleBinding(View root, CassGraffitiView ivDoodleContent,
      AppCompatImageView ivDoodleClose, AppCompatImageView ivDoodleUndo,
      AppCompatTextView tvDoodleComplete) {
    this.root = root;
    this.ivDoodleContent = ivDoodleContent;
    this.ivDoodleClose = ivDoodleClose;
    this.ivDoodleUndo = ivDoodleUndo;
    this.tvDoodleComplete = tvDoodleComplete;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  public static ActivityDoodleBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the root's XML layout_ attributes are not turned into
    // LayoutParams here.
    return bind(inflater.inflate(R.layout.activity_doodle, null, false));
  }

  public static ActivityDoodleBinding bind(View root) {
    // A missing id gives a null field rather than an exception, since findViewById returns null.
    return new ActivityDoodleBinding(root,
        root.findViewById(R.id.ivDoodleContent),
        root.findViewById(R.id.ivDoodleClose),
        root.findViewById(R.id.ivDoodleUndo),
        root.findViewById(R.id.tvDoodleComplete));
  }
}
