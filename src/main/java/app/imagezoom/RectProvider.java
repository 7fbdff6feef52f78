/*
 * Supplies a list of rectangles for a given scale and rotation.
 */
package app.imagezoom;

import android.graphics.RectF;

import java.util.List;

public interface RectProvider {
    List<RectF> getRects(float scale, float rotation);
}
