package res;

import com.zalrivik.price.R;

/** drawable resources of the garage map screens. */
public final class ImageRes {
    private ImageRes() {
    }

    public static final int icon_survey_map_default = R.drawable.garage_map_empty;
    public static final int emptyImage = R.drawable.garage_map_empty;
}
