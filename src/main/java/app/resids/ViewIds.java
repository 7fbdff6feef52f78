/*
 * Exposes six view ids from the generated R class under the names the inquiry detail cell code
 * looks them up by. Each field copies one R.id value and holds no state.
 */
package app.resids;

import com.zalrivik.price.R;

/** View ids used by name in the code. */
public final class ViewIds {
    public static final int inquiry_detail_cell_title = R.id.inquiry_detail_cell_title;
    public static final int inquiry_detail_cell_subtitle = R.id.inquiry_detail_cell_subtitle;
    public static final int inquiry_detail_cell_separator = R.id.inquiry_detail_cell_separator;
    public static final int inquiry_detail_parts_remark = R.id.inquiry_detail_parts_remark;
    public static final int inquiry_detail_image_container = R.id.inquiry_detail_image_container;
    public static final int inquiry_detail_cell_content_container = R.id.inquiry_detail_cell_content_container;
}
