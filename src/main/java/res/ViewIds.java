/*
 * View ids for the EPC image screen, the rows of the hq EPC detail list and the hq circle part
 * list, each exposed under the name the code uses.
 */
package res;

import com.zalrivik.price.R;

/** View ids of the EPC image screen. */
public final class ViewIds {
    public static final int epc_image_view = R.id.epc_image_view;
    public static final int guide_known = R.id.guide_known;
    public static final int no_image_view = R.id.no_image_view;
    public static final int part_list = R.id.part_list;
    public static final int placeholder_view = R.id.placeholder_view;
    public static final int result_container = R.id.result_container;
    public static final int state_layout = R.id.state_layout;
    // Rows of the hq EPC detail list (inquiry.partlist.PartViewHolder), on item_epc_part's views.
    public static final int TITLE = R.id.part_name;
    public static final int SUBTITLE = R.id.part_code;
    public static final int CODE = R.id.part_position;
    public static final int PRICE = R.id.part_price;
    public static final int BRAND = R.id.part_number;
    public static final int CHECK_BOX = R.id.part_check;
    public static final int TAG = R.id.part_status;
    public static final int DIVIDER = R.id.part_header;
    public static final int INQUIRE_IMAGE = R.id.part_info;
    public static final int EXTRA_INFO = R.id.part_tags;
    /**
     * PART_ITEM_TAG and CHECK_BOX_TAG point to tag_part_item and tag_check_view, not to part_ ids
     * like the row entries above.
     */
    public static final int PART_ITEM_TAG = R.id.tag_part_item;
    public static final int CHECK_BOX_TAG = R.id.tag_check_view;
    // The hq circle's part list (HqCECReplacementCircleActivity), on the views of the circle part list.
    public static final int csParent = R.id.rootLayout;
    public static final int circleSearchlayout = R.id.circleAccessSearchView;
    public static final int circleRecyclerview = R.id.recyclerView;
    public static final int headerImage = R.id.topImage;
    public static final int headerText = R.id.titleText;
    public static final int circleBtn = R.id.bottomButton;
    public static final int btnScrollTop = R.id.scrollTopImage;
    public static final int circleBottomview = R.id.bottomView;
    public static final int csSwipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int refreshLayout = R.id.contentLayout;
}
