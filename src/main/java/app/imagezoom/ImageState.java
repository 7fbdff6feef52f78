/*
 * Snapshot of an image view's geometry: base, view, image and crop rectangles, a center point, and
 * scale, rotation and scale type. The rect and point fields are allocated up front, and the
 * constructor fills them by value.
 */
package app.imagezoom;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {


    public RectF baseRect = new RectF();
    public RectF viewRect = new RectF();
    public RectF imageRect = new RectF();
    public RectF cropRect = new RectF();
    public PointF center = new PointF();
    public float scale;


    public ImageView.ScaleType scaleType;
    public float rotation;

    /**
     * RectF.set and PointF.set copy coordinates, so later edits to the caller's objects leave this
     * snapshot unchanged.
     */
    public ImageState(RectF baseRect, RectF viewRect, RectF imageRect, RectF cropRect,
                      PointF center, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.viewRect.set(viewRect);
        this.imageRect.set(imageRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.cropRect.set(cropRect);
        this.center.set(center);
    }

}
