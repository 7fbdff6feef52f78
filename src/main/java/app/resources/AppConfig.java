/*
 * Despite the class name, it only re-exposes drawable resource ids from the generated R class and
 * reads no configuration. Several fields alias one drawable, so callers using different names
 * share it.
 */
package app.resources;

import com.zalrivik.price.R;

/** Drawable ids used by name in the code. */
public final class AppConfig {
    public static final int vinKeyDisabledBackground = R.drawable.vin_key_disabled_bg;
    public static final int clear_icon = R.drawable.clear_icon;
    /**
     * titleSelectedBg and titleNormalBg form a selected and normal pair for the same title
     * element.
     */
    public static final int titleSelectedBg = R.drawable.print_title_selected_bg;
    public static final int titleNormalBg = R.drawable.print_title_normal_bg;
    public static final int contentSelectedBg = R.drawable.print_content_selected_bg;
    public static final int defaultPlaceholderRes = R.drawable.image_loading_placeholder;
    public static final int selectedBadge = R.drawable.image_picker_badge_selected;
    public static final int unselectedBadge = R.drawable.image_picker_badge_unselected;
    public static final int okButtonEmptyBackground = R.drawable.image_picker_ok_empty;
    public static final int okButtonSelectedBackground = R.drawable.image_picker_ok_selected;
    /**
     * defaultImageRes, defaultAddIcon, DEFAULT_ADD_BUTTON_ICON and defaultResId all hold
     * upload_add_icon, so replacing that drawable changes every one of them at once.
     */
    public static final int defaultImageRes = R.drawable.upload_add_icon;
    public static final int guide_print_setting = R.drawable.guide_print_setting;
    public static final int dotSelected = R.drawable.photo_dot_selected;
    public static final int dotUnselected = R.drawable.photo_dot_unselected;
    public static final int bgContainerWithTitle = R.drawable.kit_container_titled_bg;
    public static final int bgContainer = R.drawable.kit_container_bg;
    /**
     * The mapping is crossed: icExpanded holds kit_ic_collapse and icCollapsed holds
     * kit_ic_expand, so keep that pairing when swapping icons.
     */
    public static final int icExpanded = R.drawable.kit_ic_collapse;
    public static final int icCollapsed = R.drawable.kit_ic_expand;
    public static final int defaultAddIcon = R.drawable.upload_add_icon;
    public static final int DEFAULT_ADD_BUTTON_ICON = R.drawable.upload_add_icon;
    public static final int defaultResId = R.drawable.upload_add_icon;
}
