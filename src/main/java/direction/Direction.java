package direction;

/** The direction a slider fills in. */
public enum Direction {
    DEFAULT
}
