package groupcallback;

/**
 * Told when the parts name of a need group changes; asked before NeedNameCallback.
 */
public interface GroupNameCallback {
    void onNeedNameChanged(int groupId, String needName);
}
