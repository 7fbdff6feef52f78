package json;

/**
 * A JSON text that could not be read into the asked type.
 */
public class JsonException extends RuntimeException {

    public JsonException(Throwable cause) {
        super(cause);
    }
}
