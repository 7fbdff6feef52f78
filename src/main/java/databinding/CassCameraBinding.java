/*
 * Typed handles to the thirteen views of the camera screen layout. They cover the preview surface,
 * the finder overlay, the flash controls, the shooting buttons and the photo result actions.
 * inflate creates the layout without a parent, and the constructor resolves each field once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.daltenex.media.camera.CassCameraFinderView;
import com.zalrivik.price.R;

/** View binding for R.layout.cass_camera. */
public final class CassCameraBinding implements ViewBinding {
  private final View root;
  public final SurfaceView cameraSurface;
  public final CassCameraFinderView finderView;
  /**
   * The three container fields are typed as View, so callers need a cast to use any
   * layout-specific method on them.
   */
  public final View cameraFlashLayout;
  public final AppCompatImageView cameraFlash;
  public final AppCompatTextView cameraFlashText;
  public final View shootLayout;
  public final AppCompatImageView cameraClose;
  public final AppCompatImageView takePhoto;
  public final AppCompatImageView cameraSwitch;
  public final AppCompatImageView goPhotoAlbum;
  public final View photoResultLayout;
  public final AppCompatTextView reTakePhoto;
  public final AppCompatTextView sendPhoto;

  private CassCameraBinding(View root) {
    this.root = root;
    // findViewById searches the whole inflated tree, so the ids may sit at any depth. An id that
    // is absent from the layout leaves its field null.
    cameraSurface = root.findViewById(R.id.cameraSurface);
    finderView = root.findViewById(R.id.finderView);
    cameraFlashLayout = root.findViewById(R.id.cameraFlashLayout);
    cameraFlash = root.findViewById(R.id.cameraFlash);
    cameraFlashText = root.findViewById(R.id.cameraFlashText);
    shootLayout = root.findViewById(R.id.shootLayout);
    cameraClose = root.findViewById(R.id.cameraClose);
    takePhoto = root.findViewById(R.id.takePhoto);
    cameraSwitch = root.findViewById(R.id.cameraSwitch);
    goPhotoAlbum = root.findViewById(R.id.goPhotoAlbum);
    photoResultLayout = root.findViewById(R.id.photoResultLayout);
    reTakePhoto = root.findViewById(R.id.reTakePhoto);
    sendPhoto = root.findViewById(R.id.sendPhoto);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  public static CassCameraBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the caller must attach the root, e.g. through
    // setContentView(binding.getRoot()).
    return new CassCameraBinding(inflater.inflate(R.layout.cass_camera, null, false));
  }
}
