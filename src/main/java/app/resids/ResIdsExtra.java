/*
 * Holds style resource identifiers: four fixed literals and four fields read from the generated
 * R.style class.
 */
package app.resids;

import com.zalrivik.price.R;

public final class ResIdsExtra {
    /**
     * These literals do not follow R regeneration.
     */
    public static final int resIdExtraA = 2131951866;
    public static final int resIdExtraB = 2131951903;
    public static final int resIdExtraC = 2131952455;
    public static final int resIdExtraD = 2131952467;
    public static final int invoice_dialog = R.style.invoice_dialog;
    public static final int dialogAnimation = com.zalrivik.price.R.style.dialog_animation;
    public static final int dialogStyle = R.style.quote_discount_dialog;
    public static final int mergeDialogStyle = R.style.mergeDialogStyle;
}
