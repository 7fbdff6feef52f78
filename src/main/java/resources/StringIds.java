package resources;

import com.zalrivik.price.R;

/** Texts of the payment callback screens. */
public final class StringIds {
    private StringIds() {
    }

    public static final int successMsg = R.string.user_pay_success;
    public static final int failMsg = R.string.user_pay_fail;
}
