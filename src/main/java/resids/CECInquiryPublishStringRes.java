package resids;

import com.zalrivik.price.R;

/** Strings of the nameplate views of the inquiry publish screens, used by name in the code. */
public final class CECInquiryPublishStringRes {
    public static final int nameplate = R.string.nameplate;
    public static final int headstock = R.string.headstock;
    public static final int tailstock = R.string.tailstock;
    public static final int nameplateHeadstock = R.string.nameplateHeadstock;
    public static final int nameplateTailstock = R.string.nameplateTailstock;
    public static final int headstockTailstock = R.string.headstockTailstock;
    public static final int nameplateHeadstockTailstock = R.string.nameplateHeadstockTailstock;
    public static final int nameplateAddButton = R.string.nameplateAddButton;
}
