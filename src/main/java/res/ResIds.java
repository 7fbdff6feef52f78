/*
 * View ids used by the uikit views, plus one drawable id.
 */
package res;

import com.zalrivik.price.R;

/** View ids of the uikit views. */
public final class ResIds {
    public static final int loadingText = R.id.loadingText;
    public static final int completeText = R.id.completeText;
    public static final int loadingContainer = R.id.loadingContainer;
    public static final int indicator = R.id.indicator;
    public static final int titleView = R.id.titleView;
    public static final int iconView = R.id.iconView;
    /**
     * emptyImage holds a drawable id, the same one as ImageRes.emptyImage and
     * ImageRes.icon_survey_map_default.
     */
    public static final int emptyImage = R.drawable.garage_map_empty;
}
