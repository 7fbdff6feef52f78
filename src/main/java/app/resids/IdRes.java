package app.resids;

import com.zalrivik.price.R;

/** View ids used by name in the code. */
public final class IdRes {
    public static final int headerTitle = R.id.headerTitle;
    public static final int textContent = R.id.textContent;
    public static final int itemName = R.id.itemName;
    public static final int itemImage = R.id.itemImage;
    public static final int tv_part_name = R.id.tv_part_name;
    public static final int resultValue = R.id.resultValue;
    public static final int resultName = R.id.resultName;
    public static final int divider = R.id.divider;
    public static final int partListName = R.id.partListName;
    public static final int partListArrow = R.id.partListArrow;
    public static final int tagText = R.id.tagText;
    public static final int tagContainer = R.id.tagContainer;
    public static final int optionOne = com.zalrivik.price.R.id.optionOne;
    public static final int optionTwo = com.zalrivik.price.R.id.optionTwo;
    public static final int optionThree = com.zalrivik.price.R.id.optionThree;
    public static final int optionFour = com.zalrivik.price.R.id.optionFour;
    public static final int closeIcon = com.zalrivik.price.R.id.closeIcon;
    public static final int titleText = com.zalrivik.price.R.id.titleText;
    public static final int contentText = com.zalrivik.price.R.id.contentText;
    public static final int qualityName = com.zalrivik.price.R.id.qualityName;
    public static final int qualityCheck = com.zalrivik.price.R.id.qualityCheck;
    public static final int stepArrowImageView = com.zalrivik.price.R.id.stepArrowImageView;
    public static final int tvIndex = com.zalrivik.price.R.id.tvIndex;
    public static final int tvTitle = com.zalrivik.price.R.id.tvTitle;
    public static final int tvContent = com.zalrivik.price.R.id.tvContent;
    public static final int couponList = com.zalrivik.price.R.id.couponList;
    public static final int couponText = com.zalrivik.price.R.id.couponText;
    public static final int couponDivider = com.zalrivik.price.R.id.couponDivider;
    public static final int img_close = R.id.img_close;
    public static final int customer_manager = R.id.customer_manager;
    public static final int bu_attestation = R.id.bu_attestation;
    public static final int bu_cancel = R.id.bu_cancel;
    public static final int img_customer_manager = R.id.img_customer_manager;
    public static final int bu_save = R.id.bu_save;
}
