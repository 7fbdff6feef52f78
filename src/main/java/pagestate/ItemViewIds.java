/*
 * Holds the view ids inside the page-state layouts as constants. There are three groups of image,
 * text, subtitle and action-button ids, one each for the empty, error and search-empty layouts.
 * The loading view's ids come after them.
 */
package pagestate;

import com.zalrivik.price.R;

/** View ids of the page-state views. */
public final class ItemViewIds {
    /**
     * The prefix of each id tells which state layout holds the view: pageEmpty, pageError or
     * pageSearchEmpty.
     */
    public static final int pageEmptyImage = R.id.pageEmptyImage;
    public static final int pageEmptyText = R.id.pageEmptyText;
    public static final int pageEmptySubTitle = R.id.pageEmptySubTitle;
    public static final int pageEmptyBtnAction = R.id.pageEmptyBtnAction;
    public static final int pageErrorImage = R.id.pageErrorImage;
    public static final int pageErrorText = R.id.pageErrorText;
    public static final int pageErrorSubTitle = R.id.pageErrorSubTitle;
    public static final int pageErrorBtnAction = R.id.pageErrorBtnAction;
    /**
     * The search-empty layout has its own four ids, separate from those of the plain empty layout,
     * although its views play the same roles.
     */
    public static final int pageSearchEmptyImage = R.id.pageSearchEmptyImage;
    public static final int pageSearchEmptyText = R.id.pageSearchEmptyText;
    public static final int pageSearchEmptySubTitle = R.id.pageSearchEmptySubTitle;
    public static final int pageSearchEmptyBtnAction = R.id.pageSearchEmptyBtnAction;
    /** The loading view's text; the default loading view has none. */
    public static final int page_loadingTextView = R.id.page_loadingTextView;
    /** The loading view's image (CassPageLoadingView's loadingImage). */
    public static final int page_loadImageView = R.id.loadingImage;

    private ItemViewIds() {
    }
}
