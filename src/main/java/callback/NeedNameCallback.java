package callback;

/**
 * Told when the parts name of a need group changes, so the screen can show the new name.
 */
public interface NeedNameCallback {
    void onNeedName(int index, String needName);
}
