/*
 * Holds three R.string ids under readable names; each value is an id, to be resolved with
 * getString before it is shown.
 */
package app.res;

import com.zalrivik.price.R;

/**
 * String resource ids used through app.res.
 */
public final class StringResources {
    public static final int inquiryLocalityLetter = R.string.inquiry_locality_letter;
    public static final int LOGIN_REQUIRED = R.string.login_required;
    public static final int loadFailed = R.string.load_failed;

    private StringResources() {
    }
}
