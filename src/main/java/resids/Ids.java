/*
 * Copies view ids from R under their resource names, for lookups in inflated layouts.
 */
package resids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class Ids {
    public static final int carOwnerQuoteCount = R.id.carOwnerQuoteCount;
    public static final int carOwnerQuoteTitle = R.id.carOwnerQuoteTitle;
    public static final int carOwnerQuoteHourFee = R.id.carOwnerQuoteHourFee;
    public static final int carOwnerQuotePrice = R.id.carOwnerQuotePrice;
    public static final int carOwnerPreviewFeeView = R.id.carOwnerPreviewFeeView;
    public static final int productIndexText = R.id.productIndexText;
    public static final int productNameText = R.id.productNameText;
    public static final int productCodeText = R.id.productCodeText;
    public static final int productCountText = R.id.productCountText;
    /**
     * These two use the full R path, but it is the same class as the imported R, so they work
     * exactly like the fields above.
     */
    public static final int itemTitle = com.zalrivik.price.R.id.itemTitle;
    public static final int stockInfoText = com.zalrivik.price.R.id.stockInfoText;
}
