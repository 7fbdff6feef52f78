package resources;

import com.zalrivik.price.R;

/** Strings of the platform screens. */
public final class StringRes {
    public static final int permissionDenied = R.string.permission_denied;
}
