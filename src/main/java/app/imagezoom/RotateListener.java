package app.imagezoom;

/**
 * Listener notified of two-finger rotation gestures.
 */
public interface RotateListener {
    /**
     * Called when the two pointers have rotated.
     *
     * @param value - rotation in degrees since the previous event
     * @param x     - x position of the midpoint between the two pointers
     * @param y     - y position of the midpoint between the two pointers
     */

    void onRotate(float value, float x, float y);


}
