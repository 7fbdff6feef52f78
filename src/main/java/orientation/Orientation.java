package orientation;

/** The orientation of a slider. */
public enum Orientation {
    DEFAULT
}
