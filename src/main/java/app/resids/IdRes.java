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
}
