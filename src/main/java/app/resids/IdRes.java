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
    public static final int voiceLeftLabel = R.id.voiceLeftLabel;
    public static final int voicePlayButton = R.id.voicePlayButton;
    public static final int voiceAnimationIcon = R.id.voiceAnimationIcon;
    public static final int voiceRightLabel = R.id.voiceRightLabel;
    public static final int voiceDuration = R.id.voiceDuration;
    public static final int voiceTranscript = R.id.voiceTranscript;
    public static final int voicePlaceholder = R.id.voicePlaceholder;
    public static final int draftMonth = R.id.draftMonth;
    public static final int draftCarInfo = R.id.draftCarInfo;
    public static final int draftPlate = R.id.draftPlate;
    public static final int draftVin = R.id.draftVin;
    public static final int draftModel = R.id.draftModel;
    public static final int draftDate = R.id.draftDate;
    public static final int draftMore = R.id.draftMore;
    public static final int draftDivider = R.id.draftDivider;
    public static final int feeActualPrice = R.id.feeActualPrice;
    public static final int feeTotalCount = R.id.feeTotalCount;
    public static final int feeHourFee = R.id.feeHourFee;
    public static final int feeTotalPrice = R.id.feeTotalPrice;
    public static final int feeReduction = R.id.feeReduction;
    public static final int feeDiscount = R.id.feeDiscount;
    public static final int feeDiscountGroup = R.id.feeDiscountGroup;
    public static final int feeReductionGroup = R.id.feeReductionGroup;
    public static final int feeDiscountRate = R.id.feeDiscountRate;
    public static final int metaVin = R.id.metaVin;
    public static final int metaCompanyName = R.id.metaCompanyName;
    public static final int metaLicense = R.id.metaLicense;
    public static final int metaExpires = R.id.metaExpires;
    public static final int metaMileage = R.id.metaMileage;
    public static final int metaVinGroup = R.id.metaVinGroup;
    public static final int metaCarModel = R.id.metaCarModel;
    public static final int metaMileageGroup = R.id.metaMileageGroup;
    public static final int metaCarModelGroup = R.id.metaCarModelGroup;
    public static final int contentRecyclerView = R.id.contentRecyclerView;
    public static final int img_close = R.id.img_close;
    public static final int customer_manager = R.id.customer_manager;
    public static final int bu_attestation = R.id.bu_attestation;
    public static final int bu_cancel = R.id.bu_cancel;
    public static final int img_customer_manager = R.id.img_customer_manager;
    public static final int bu_save = R.id.bu_save;
}
