/* Stand-in for the swipe-back library's slide directions (see com.fenrezo.slider.a_2). */
package orientation;

public enum SlideOrientation {
    HORIZONTAL_TO_RIGHT
}
