/*
 * Re-exports permission string ids from R under their own names, one per permission kind.
 */
package app.base;

import com.zalrivik.price.R;

public class StringResources {
    /**
     * Each field is a copy of the same-named R.string id.
     */
    public static final int permission_camera = R.string.permission_camera;
    public static final int permission_location = R.string.permission_location;
    public static final int permission_microphone = R.string.permission_microphone;
    public static final int permission_storage = R.string.permission_storage;
    public static final int permission_video = R.string.permission_video;
    public static final int permission_contacts = R.string.permission_contacts;
}
