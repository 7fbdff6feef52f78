package resids;

import com.zalrivik.price.R;

/** Layouts used by name in the code. */
public final class LayoutRes {
    public static final int rv_ec_new_inquiry_nameplate_info = com.zalrivik.price.R.layout.rv_ec_new_inquiry_nameplate_info;
}
