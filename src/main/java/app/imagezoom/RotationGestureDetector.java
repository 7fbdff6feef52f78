package app.imagezoom;

import android.view.MotionEvent;

/**
 * Class that is used to solve the rotation gesture and to
 * notify the given {@link RotateListener} on the degree value
 * resulted from the user finger movements on the screen.
 */
public class RotationGestureDetector {


    /**
     * the current slope of the line connecting the two pointers.
     */
    public float angle;
    /**
     * the slope of the line connecting the two pointers at the
     * previous event.
     */
    public float prevAngle;
    /**
     * x position of the first pointer
     */
    public float x1;
    /**
     * y position of the first pointer
     */
    public float y1;
    /**
     * x position of the second pointer
     */
    public float x2;
    /**
     * y position of the second pointer
     */
    public float y2;
    /**
     * Listener to be notified on the rotation gestures
     */
    public RotateListener listener;


    public RotationGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    /**
     * Calculates the current value of the Slope of the line connecting
     * the two user fingers on the screen.
     *
     * @param event - {@link MotionEvent} to solve the SLOPE from
     * @return - Slope between the two points on the screen the user
     * use to rotate the current image
     */
    public final float slope(MotionEvent event) {

        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);

        // If the pointers share an x the slope is infinite; if they coincide it is NaN, atan gives
        // NaN, and the check below drops that event.
        return ((y2 - y1) / (x2 - x1));
    }

    /**
     * Method that receive every TouchEvent occurrence
     *
     * @param event - {@link MotionEvent}
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the baseline when a second pointer lands or one of two lifts, so the next
                // move does not report a jump.
                if (event.getPointerCount() == 2) {
                    prevAngle = slope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    angle = slope(event);

                    // atan only spans -90..90 degrees, so crossing vertical flips the result; a
                    // line going from 89 to -89 degrees gives -178.
                    double v = Math.toDegrees(Math.atan(angle)) - Math.toDegrees(Math.atan(prevAngle));

                    // Drops such flips while still advancing prevAngle below, so the following
                    // event measures from the new line.
                    if (Math.abs(v) <= 120) {
                        listener.onRotate((float) v, (x1 + x2) / 2f, (y1 + y2) / 2f);
                    }


                    prevAngle = angle;
                }
                break;
        }

    }


}
