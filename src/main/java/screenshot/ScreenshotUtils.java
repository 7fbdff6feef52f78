package screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Draws a page's content into a bitmap, the part scrolled out of view included, on the page's
 * window background.
 */
public final class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    /**
     * The content view at its full laid-out size (at least the height of the scroll view's child);
     * null when it has no size yet.
     */
    public static Bitmap capture(Activity activity, View content, NestedScrollView scrollView) {
        if (content == null) {
            return null;
        }
        int width = content.getWidth();
        int height = content.getHeight();
        if (scrollView != null && scrollView.getChildCount() > 0) {
            height = Math.max(height, scrollView.getChildAt(0).getHeight());
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = activity == null ? null : activity.getWindow().getDecorView().getBackground();
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        content.draw(canvas);
        return bitmap;
    }
}
