/*
 * Copies string ids from R. Each field carries its resource's exact name, so a rename must change
 * both.
 */
package resids;

import com.zalrivik.price.R;

/** Resources read by name. */
public final class StringIds {
    public static final int inquiry_tips_local_region = R.string.inquiry_tips_local_region;
    public static final int quality_name_description = R.string.quality_name_description;
    public static final int quality_icon_description = R.string.quality_icon_description;
}
