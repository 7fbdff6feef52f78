package app.multisku;

import java.util.HashSet;
import java.util.Set;

/**
 * Hint state of the multi-SKU input while an inquiry is being filled in: the clipboard texts
 * already offered, how many add-parts bubbles, accident windows and batch-input prompts were shown, and whether the
 * format tip was shown. reset() starts it over.
 */
public class MultiSkuState {

    private final Set<String> shownTexts = new HashSet<>();
    private int showCount;
    private int multiAccidentWindowZ;
    private int batchInputAlertCount;
    private boolean hasShowRegexTipView;

    public Set<String> getShownTexts() {
        return shownTexts;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getMultiAccidentWindowZ() {
        return multiAccidentWindowZ;
    }

    public void setMultiAccidentWindowZ(int multiAccidentWindowZ) {
        this.multiAccidentWindowZ = multiAccidentWindowZ;
    }

    public int getBatchInputAlertCount() {
        return batchInputAlertCount;
    }

    public void setBatchInputAlertCount(int batchInputAlertCount) {
        this.batchInputAlertCount = batchInputAlertCount;
    }

    public boolean isHasShowRegexTipView() {
        return hasShowRegexTipView;
    }

    public void setHasShowRegexTipView(boolean hasShowRegexTipView) {
        this.hasShowRegexTipView = hasShowRegexTipView;
    }

    public void reset() {
        shownTexts.clear();
        showCount = 0;
        multiAccidentWindowZ = 0;
        batchInputAlertCount = 0;
        hasShowRegexTipView = false;
    }
}
