/*
 * Holds the lottery screens' string ids as constants, mostly lanva_nor resources under readable
 * names.
 */
package lotteryres;

import com.zalrivik.price.R;

/** string resources of the lotteryres screens. */
public final class StringRes {
    private StringRes() {
    }

    public static final int lanvaNorTitle = R.string.lanva_nor_title;
    public static final int noMoreRecords = R.string.lanva_nor_no_more;
    public static final int delete = R.string.lanva_nor_delete;
    public static final int deleteCountFormat = R.string.lanva_nor_delete_count;
    public static final int deleteConfirmFormat = R.string.lanva_nor_delete_confirm;
    /**
     * Points at the shared R.string.cancel, not at a lanva_nor resource.
     */
    public static final int cancel = R.string.cancel;
    public static final int edit = R.string.lanva_nor_edit;
    public static final int finishEdit = R.string.lanva_nor_finish_edit;
    public static final int recordButtonText = R.string.lanva_nor_record_button;
}
