package label;

/** Turns a slider value into the text of its label. */
public interface LabelFormatter {
    String format(float value);
}
