package resids;

import com.zalrivik.price.R;

/** Sample pictures of the nameplate views of the inquiry publish screens, used by name in the code. */
public final class CECInquiryPublishDrawableRes {
    public static final int nameplateSample = R.drawable.nameplate_sample;
    public static final int headstockSample = R.drawable.headstock_sample;
    public static final int tailstockSample = R.drawable.tailstock_sample;
}
