/*
 * Groups the resource ids of the quote fold views by kind. A dash line colour sits at the top
 * level, with nested classes for view ids, drawables, strings and colours. The nested classes
 * reuse class names that exist in the res package (DrawableRes, ResIds, ColorRes). Code therefore
 * reaches these through the AppResources prefix, and an import of res.DrawableRes would give other
 * constants.
 */
package resids;

import com.zalrivik.price.R;

/** Resource ids used by name in the code. */
public final class AppResources {
    public static final int dashLineColor = R.color.dashLineColor;

    /**
     * View ids for the fold toggle and for a store row: its root, title, name, online and store
     * icons, fold content and divider.
     */
    public static final class IdRes {
        public static final int v3QuoteFold = com.zalrivik.price.R.id.v3QuoteFold;
        public static final int storeRootLayout = com.zalrivik.price.R.id.storeRootLayout;
        public static final int storeTitle = com.zalrivik.price.R.id.storeTitle;
        public static final int storeName = com.zalrivik.price.R.id.storeName;
        public static final int storeOnlineIcon = com.zalrivik.price.R.id.storeOnlineIcon;
        public static final int storeIcon = com.zalrivik.price.R.id.storeIcon;
        public static final int quoteFoldContent = com.zalrivik.price.R.id.quoteFoldContent;
        public static final int quoteFoldDivider = com.zalrivik.price.R.id.quoteFoldDivider;
    }

    /**
     * Folded and expanded arrows for the top layer and for the sub layer, store backgrounds for a
     * single item or a first item, online and offline badges, and backgrounds for the top-layer
     * fold and the sub-layer content.
     */
    public static final class DrawableRes {
        public static final int foldedArrow = com.zalrivik.price.R.drawable.folded_arrow;
        public static final int expandedArrow = com.zalrivik.price.R.drawable.expanded_arrow;
        public static final int storeSingleItemBackground = com.zalrivik.price.R.drawable.store_single_item_background;
        public static final int storeFirstItemBackground = com.zalrivik.price.R.drawable.store_first_item_background;
        public static final int storeOnlineBadge = com.zalrivik.price.R.drawable.store_online_badge;
        public static final int storeOfflineBadge = com.zalrivik.price.R.drawable.store_offline_badge;
        public static final int subLayerFoldedArrow = com.zalrivik.price.R.drawable.sub_layer_folded_arrow;
        public static final int subLayerExpandedArrow = com.zalrivik.price.R.drawable.sub_layer_expanded_arrow;
        public static final int topLayerFoldBackground = com.zalrivik.price.R.drawable.top_layer_fold_background;
        public static final int subLayerContentBackground = com.zalrivik.price.R.drawable.sub_layer_content_background;
    }

    /**
     * Despite the name, this class holds string ids: a folded-count text and an expanded text, for
     * the top layer and for the sub layer.
     */
    public static final class ResIds {
        public static final int foldedCountText = com.zalrivik.price.R.string.foldedCountText;
        public static final int foldExpandedText = com.zalrivik.price.R.string.foldExpandedText;
        public static final int subLayerFoldedCountText = com.zalrivik.price.R.string.subLayerFoldedCountText;
        public static final int subLayerExpandedText = com.zalrivik.price.R.string.subLayerExpandedText;
    }

    /**
     * Text colours for the folded and expanded states.
     */
    public static final class ColorRes {
        public static final int foldedTextColor = com.zalrivik.price.R.color.foldedTextColor;
        public static final int expandedTextColor = com.zalrivik.price.R.color.expandedTextColor;
    }
}
