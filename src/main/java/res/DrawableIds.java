/*
 * Drawable ids for the loading dialog with or without a message, the EPC empty image, and the
 * check icon, code backgrounds and status backgrounds of the hq EPC detail list rows.
 */
package res;

import com.zalrivik.price.R;

/** Drawables of the loading dialog. */
public final class DrawableIds {
    public static final int withMessage = R.drawable.loading_with_message;
    public static final int withoutMessage = R.drawable.loading_without_message;
    /**
     * empty_image and emptyImageRes name the same drawable, so either one can be used.
     */
    public static final int empty_image = R.drawable.epc_empty_image;
    // Rows of the hq EPC detail list (inquiry.partlist.PartViewHolder).
    public static final int ICON_CHECK = R.drawable.ic_part_check;
    /**
     * A highlighted and a plain code background, which sit beside the CODE_ACTIVE and CODE_DEFAULT
     * colours in ColorIds.
     */
    public static final int BG_CODE_ACTIVE = R.drawable.bg_position_highlight;
    public static final int BG_CODE_DEFAULT = R.drawable.bg_position;
    /**
     * The pending and done backgrounds, which sit beside the texts StringIds.STATUS_PENDING and
     * STATUS_DONE.
     */
    public static final int BG_STATUS_PENDING = R.drawable.hq_part_status_pending;
    public static final int BG_STATUS_DONE = R.drawable.hq_part_status_done;
    public static final int emptyImageRes = R.drawable.epc_empty_image;
}
