package sharecallback;

/**
 * Told by the WeChat share dialog whether WeChat reported the share as done.
 */
public interface ShareDialogListener {
    void onShareResult(boolean success);
}
