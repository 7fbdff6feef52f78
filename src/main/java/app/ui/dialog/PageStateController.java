/*
 * Switches a host view between content, loading, error, empty and search-empty states, building
 * each state view on first use and filling it from per-screen settings. A PageStateBuilder
 * collects those settings around the content view, and build() hands it to the constructor, which
 * copies every value into public fields and wraps the content view in a StateViewSwitcher. Each
 * show method except showContent first calls its build method. That method inflates and caches the
 * state view, then reapplies texts, colors, images and the action button on every call. The show
 * method then passes the view to the switcher and records the matching PageState.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import app.state3.PageParamsHolder;
import app.state3.PageState;
import app.state3.StateCallback;

import com.velrovex.pagestateview.view.CassPageLoadingView;
import com.velrovex.base.image.CECImageUrlView;

import dimens.Dimens;
import dimens.StateViewSwitcher;

import pagestate.ItemLayoutIds;
import pagestate.ItemViewIds;

/**
 * 页面控制器
 */
public class PageStateController implements StateCallback {
    // 为 2 时图标上边距较小且整体居中，否则水平居中
    public int layoutStyle = 1;
    /**
     * Taken from contentView in the constructor and used by every inflate call, so all state views
     * share the content view's theme.
     */
    public Context context;
    /**
     * The view handed to the builder and wrapped by stateSwitcher; showContent shows it as is.
     */
    public View contentView;
    /**
     * Each state view stays null until its build method first runs; after that it is reused, and
     * later calls only restyle it.
     */
    public View loadingView;
    public View errorView;
    public View emptyView;
    public View searchEmptyView;

    /**
     * Per-screen empty layout; 0 means use PageParamsHolder's layout, and if that is 0 too, the
     * default one. Only the empty state has this override; the other states read PageParamsHolder
     * directly.
     */
    public @LayoutRes
    int emptyLayoutRes;
    public @DrawableRes
    int emptyImageRes;
    public String emptyTitle;
    /**
     * In every color field here, 0 means unset and the view keeps its layout color, so a fully
     * transparent color cannot be applied through these fields.
     */
    public @ColorInt
    int emptyTitleColor;
    public String emptySubtitle;
    public @ColorInt
    int emptySubtitleColor;
    /**
     * The empty-state button is shown and wired only when this is non-null at build time;
     * emptyButtonText alone does nothing.
     */
    public EmptyActionListener emptyButtonListener;
    public String emptyButtonText;

    public @DrawableRes
    int searchEmptyImageRes;
    public String searchEmptyTitle;
    public @ColorInt
    int searchEmptyTitleColor;
    public String searchEmptySubtitle;
    public @ColorInt
    int searchEmptySubtitleColor;
    public String searchEmptyButtonText;
    public SearchActionListener searchEmptyButtonListener;

    public @DrawableRes
    int errorImageRes;
    public String errorTitle;
    public @ColorInt
    int errorTitleColor;
    public String errorSubtitle;
    public @ColorInt
    int errorSubtitleColor;
    public String errorButtonText;
    public ErrorActionListener errorButtonListener;

    public String loadingText;
    public @ColorInt
    int loadingTextColor;

    /**
     * Written after the switch in each show method, so it always names the last state passed to
     * stateSwitcher; before any call it is STATE_INIT.
     */
    public PageState state = PageState.STATE_INIT;

    /**
     * Created once in the constructor around contentView; every show method goes through it.
     */
    public StateViewSwitcher stateSwitcher;


    /**
     * Shows the search-empty view, so after this call state is STATE_SEARCH_EMPTY, not STATE_INIT.
     */
    @Override
    public void showInit() {
        buildSearchEmptyView();
        stateSwitcher.show(searchEmptyView);
        state = PageState.STATE_SEARCH_EMPTY;
    }

    @Override
    public void showLoading() {
        buildLoadingView();
        stateSwitcher.show(loadingView);
        state = PageState.STATE_LOADING;
    }

    @Override
    public void showError() {
        buildErrorView();
        stateSwitcher.show(errorView);
        state = PageState.STATE_ERROR;
    }

    @Override
    public void showEmpty() {
        buildEmptyView();
        stateSwitcher.show(emptyView);
        state = PageState.STATE_EMPTY;
    }

    /**
     * Needs no build step, because the content view exists from construction.
     */
    @Override
    public void showContent() {
        stateSwitcher.show(contentView);
        state = PageState.STATE_CONTENT;
    }

    /**
     * Places the state's image: child's params are cast to LinearLayout.LayoutParams and
     * parentLayout to LinearLayout. So child must be a non-null direct child of a LinearLayout
     * root, or the cast or dereference throws. The dp value is converted through Dimens and the
     * (int) cast drops the fraction: a result of 52.5 is stored as 52 px.
     */
    public final void applyLayoutMargin(View parentLayout, View child) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
        // Style 2 uses a 30 dp top margin with full centering. Any other value uses 150 dp and
        // centers horizontally only, leaving the image near the top.
        if (layoutStyle == 2) {
            lp.topMargin = (int) Dimens.Companion.getInstance().dpToPx(child.getContext(), 30.0F);
            child.setLayoutParams(lp);

            LinearLayout linearLayout = (LinearLayout) parentLayout;
            linearLayout.setGravity(Gravity.CENTER);
        } else {
            lp.topMargin = (int) Dimens.Companion.getInstance().dpToPx(child.getContext(), 150.0F);
            child.setLayoutParams(lp);

            LinearLayout linearLayout = (LinearLayout) parentLayout;
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }

    /**
     * 构造缺省布局
     */
    public final void buildEmptyView() {
        // Inflation happens only once; on later calls this block is skipped and only the styling
        // below runs.
        if (this.emptyView == null) {
            int layoutRes = this.emptyLayoutRes;
            // Resolution order: with emptyLayoutRes 0 and PageParamsHolder returning 0, the
            // default empty layout is inflated. A non-zero emptyLayoutRes wins over both.
            if (layoutRes == 0) {
                layoutRes = PageParamsHolder.getInstance().getEmptyLayoutRes();
            }
            if (layoutRes != 0) {
                // Inflated with a null parent, so the view is not attached here; attaching it is
                // left to stateSwitcher.show.
                emptyView = LayoutInflater.from(context).inflate(layoutRes, null);
            } else {
                emptyView = LayoutInflater.from(context).inflate(ItemLayoutIds.layout_default_empty, null);
            }
        }

        ImageView emptyImage = emptyView.findViewById(ItemViewIds.pageEmptyImage);
        TextView emptyText = emptyView.findViewById(ItemViewIds.pageEmptyText);
        TextView emptySubtitleText = emptyView.findViewById(ItemViewIds.pageEmptySubTitle);
        Button btnAction = emptyView.findViewById(ItemViewIds.pageEmptyBtnAction);
        // Hidden first so that on a reused view the button only reappears when a listener is set
        // below.
        if (btnAction != null) {
            btnAction.setVisibility(View.GONE);
        }

        // The empty image must be present in the layout, since applyLayoutMargin dereferences it
        // without a null check.
        applyLayoutMargin(emptyView, emptyImage);

        // The image and title are only ever made visible here, never hidden, so when no value is
        // set they keep the visibility the layout gives them.
        if (emptyImageRes != 0 && emptyImage != null) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setBackgroundResource(emptyImageRes);
        }
        if (!TextUtils.isEmpty(emptyTitle) && emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(emptyTitle);
        }
        if (emptyTitleColor != 0 && emptyText != null) {
            emptyText.setTextColor(emptyTitleColor);
        }
        // Unlike the title, the subtitle is hidden when empty, so clearing emptySubtitle hides it
        // on the next build.
        if (!TextUtils.isEmpty(emptySubtitle) && emptySubtitleText != null) {
            emptySubtitleText.setVisibility(View.VISIBLE);
            emptySubtitleText.setText(emptySubtitle);
        } else {
            if (emptySubtitleText != null) {
                emptySubtitleText.setVisibility(View.GONE);
            }
        }
        if (emptySubtitleColor != 0 && emptySubtitleText != null) {
            emptySubtitleText.setTextColor(emptySubtitleColor);
        }
        if (emptyButtonListener != null && btnAction != null) {
            //Button
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(emptyButtonText);
            btnAction.setOnClickListener(this::onEmptyButtonClick);
            // The global button background overrides the layout's only when non-zero; it is read
            // twice from PageParamsHolder.
            if (PageParamsHolder.getInstance().getButtonBackgroundRes() != 0) {
                btnAction.setBackgroundResource(PageParamsHolder.getInstance().getButtonBackgroundRes());
            }
        }
    }


    /**
     * 构造错误样式布局
     */
    public final void buildErrorView() {
        // The error layout comes only from PageParamsHolder or the default; there is no per-screen
        // field for it.
        if (errorView == null) {
            int layoutRes = PageParamsHolder.getInstance().getErrorLayoutRes();
            if (layoutRes != 0) {
                errorView = LayoutInflater.from(context).inflate(layoutRes, null);
            } else {
                errorView = LayoutInflater.from(context).inflate(ItemLayoutIds.layout_default_error, null);
            }
        }

        // The root listener is set again on every build; it is the same static handler each time.
        errorView.setOnClickListener(PageStateController::onErrorViewClick);

        ImageView errorImage = errorView.findViewById(ItemViewIds.pageErrorImage);
        TextView errorText = errorView.findViewById(ItemViewIds.pageErrorText);
        TextView errorSubtitleText = errorView.findViewById(ItemViewIds.pageErrorSubTitle);
        Button btnAction = errorView.findViewById(ItemViewIds.pageErrorBtnAction);

        // The error image must exist in the layout, since applyLayoutMargin dereferences it.
        applyLayoutMargin(errorView, errorImage);

        // Set as the image content with setImageResource, while the empty and search-empty states
        // set their images as backgrounds.
        if (errorImageRes != 0 && errorImage != null) {
            errorImage.setVisibility(View.VISIBLE);
            errorImage.setImageResource(errorImageRes);
        }
        if (!TextUtils.isEmpty(errorTitle) && errorText != null) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(errorTitle);
        }
        if (errorTitleColor != 0 && errorText != null) {
            errorText.setTextColor(errorTitleColor);
        }
        if (!TextUtils.isEmpty(errorSubtitle) && errorSubtitleText != null) {
            errorSubtitleText.setVisibility(View.VISIBLE);
            errorSubtitleText.setText(errorSubtitle);
        }
        if (errorSubtitleColor != 0 && errorSubtitleText != null) {
            errorSubtitleText.setTextColor(errorSubtitleColor);
        }
        // The button is not hidden beforehand here. Without a listener it keeps whatever
        // visibility the layout or an earlier call left.
        if (errorButtonListener != null && btnAction != null) {
            //Button
            btnAction.setVisibility(View.VISIBLE);
            // An empty text keeps the layout's label. setErrorRetry fills in a fixed label, so it
            // never reaches this branch empty.
            if (!TextUtils.isEmpty(errorButtonText)) {
                btnAction.setText(errorButtonText);
            }
            btnAction.setOnClickListener(this::onErrorButtonClick);
            if (PageParamsHolder.getInstance().getButtonBackgroundRes() != 0) {
                btnAction.setBackgroundResource(PageParamsHolder.getInstance().getButtonBackgroundRes());
            }
        }
    }

    /**
     * 构造加载样式布局
     */
    public final void buildLoadingView() {
        // The loading layout comes from PageParamsHolder, else a CassPageLoadingView is built in
        // code. Either must contain page_loadImageView inside a LinearLayout root for
        // applyLayoutMargin.
        if (loadingView == null) {
            int layoutRes = PageParamsHolder.getInstance().getLoadingLayoutRes();
            if (layoutRes != 0) {
                loadingView = LayoutInflater.from(context).inflate(layoutRes, null);
            } else {
                // Uses contentView's context, which is the same object stored in context.
                loadingView = new CassPageLoadingView(contentView.getContext());
            }
        }

        TextView loadingTextView = loadingView.findViewById(ItemViewIds.page_loadingTextView);
        CECImageUrlView imageUrlView = loadingView.findViewById(ItemViewIds.page_loadImageView);

        applyLayoutMargin(loadingView, imageUrlView);


        // Loading text is only set, never shown or hidden here, so its visibility is whatever the
        // layout defines.
        if (!TextUtils.isEmpty(loadingText) && loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
        if (loadingTextColor != 0 && loadingTextView != null) {
            loadingTextView.setTextColor(loadingTextColor);
        }
    }

    /**
     * 构造空搜索结果布局
     */
    public final void buildSearchEmptyView() {
        // Like the error view, the search-empty layout has no per-screen override.
        if (searchEmptyView == null) {
            int layoutRes = PageParamsHolder.getInstance().getSearchEmptyLayoutRes();
            if (layoutRes != 0) {
                searchEmptyView = LayoutInflater.from(context).inflate(layoutRes, null);
            } else {
                searchEmptyView = LayoutInflater.from(context).inflate(ItemLayoutIds.layout_default_search_empty, null);
            }

        }

        ImageView searchEmptyImage = searchEmptyView.findViewById(ItemViewIds.pageSearchEmptyImage);
        TextView searchEmptyText = searchEmptyView.findViewById(ItemViewIds.pageSearchEmptyText);
        TextView searchEmptySubTitle = searchEmptyView.findViewById(ItemViewIds.pageSearchEmptySubTitle);
        Button btnAction = searchEmptyView.findViewById(ItemViewIds.pageSearchEmptyBtnAction);

        applyLayoutMargin(searchEmptyView, searchEmptyImage);

        if (searchEmptyImageRes != 0 && searchEmptyImage != null) {
            searchEmptyImage.setVisibility(View.VISIBLE);
            searchEmptyImage.setBackgroundResource(searchEmptyImageRes);
        }
        if (!TextUtils.isEmpty(searchEmptyTitle) && searchEmptyText != null) {
            searchEmptyText.setVisibility(View.VISIBLE);
            searchEmptyText.setText(searchEmptyTitle);
        }
        if (searchEmptyTitleColor != 0 && searchEmptyText != null) {
            searchEmptyText.setTextColor(searchEmptyTitleColor);
        }
        // The subtitle is hidden when empty, matching the empty state's rule.
        if (!TextUtils.isEmpty(searchEmptySubtitle) && searchEmptySubTitle != null) {
            searchEmptySubTitle.setVisibility(View.VISIBLE);
            searchEmptySubTitle.setText(searchEmptySubtitle);
        } else {
            if (searchEmptySubTitle != null) {
                searchEmptySubTitle.setVisibility(View.GONE);
            }
        }
        if (searchEmptySubtitleColor != 0 && searchEmptySubTitle != null) {
            searchEmptySubTitle.setTextColor(searchEmptySubtitleColor);
        }

        // The button is shown only with a listener. It is not hidden beforehand, so the layout's
        // own visibility applies otherwise.
        if (searchEmptyButtonListener != null && btnAction != null) {
            //Button
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(searchEmptyButtonText);
            btnAction.setOnClickListener(this::onSearchButtonClick);
            if (PageParamsHolder.getInstance().getButtonBackgroundRes() != 0) {
                btnAction.setBackgroundResource(PageParamsHolder.getInstance().getButtonBackgroundRes());
            }
        }
    }

    /**
     * Reads the listener field at click time, so replacing the field after building changes which
     * listener runs.
     */
    private void onEmptyButtonClick(View view) {
        this.emptyButtonListener.onAction();
    }

    // 空实现：使错误页可点击，拦截点击事件
    public static void onErrorViewClick(View v) {
    }

    private void onErrorButtonClick(View v) {
        this.errorButtonListener.onAction();
    }

    private void onSearchButtonClick(View v) {
        this.searchEmptyButtonListener.onAction();
    }


    /**
     * Takes effect on the next build or show call; a view already on screen keeps its margins
     * until then.
     */
    public void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /**
     * builder.view must be non-null, because its context is read immediately. All other values may
     * be left at their defaults (null or 0).
     */
    public PageStateController(PageStateBuilder builder) {
        this.contentView = PageStateBuilder.getView(builder);
        this.context = this.contentView.getContext();
        this.emptyLayoutRes = PageStateBuilder.getEmptyLayoutRes(builder);
        this.emptyImageRes = PageStateBuilder.getEmptyImageRes(builder);
        this.emptyTitle = PageStateBuilder.getEmptyTitle(builder);
        this.emptyTitleColor = PageStateBuilder.getEmptyTitleColor(builder);
        this.emptySubtitle = PageStateBuilder.getEmptySubtitle(builder);
        this.emptySubtitleColor = PageStateBuilder.getEmptySubtitleColor(builder);
        this.emptyButtonText = PageStateBuilder.getEmptyButtonText(builder);
        this.emptyButtonListener = PageStateBuilder.getEmptyButtonListener(builder);

        this.searchEmptyImageRes = PageStateBuilder.getSearchEmptyImageRes(builder);
        this.searchEmptyTitle = PageStateBuilder.getSearchEmptyTitle(builder);
        this.searchEmptyTitleColor = PageStateBuilder.getSearchEmptyTitleColor(builder);
        this.searchEmptySubtitle = PageStateBuilder.getSearchEmptySubtitle(builder);
        this.searchEmptySubtitleColor = PageStateBuilder.getSearchEmptySubtitleColor(builder);
        this.searchEmptyButtonText = PageStateBuilder.getSearchEmptyButtonText(builder);
        this.searchEmptyButtonListener = PageStateBuilder.getSearchEmptyButtonListener(builder);

        this.errorImageRes = PageStateBuilder.getErrorImageRes(builder);
        this.errorTitle = PageStateBuilder.getErrorTitle(builder);
        this.errorTitleColor = PageStateBuilder.getErrorTitleColor(builder);
        this.errorSubtitle = PageStateBuilder.getErrorSubtitle(builder);
        this.errorSubtitleColor = PageStateBuilder.getErrorSubtitleColor(builder);
        this.errorButtonText = PageStateBuilder.getErrorButtonText(builder);
        this.errorButtonListener = PageStateBuilder.getErrorButtonListener(builder);

        this.loadingText = PageStateBuilder.getLoadingText(builder);
        this.loadingTextColor = PageStateBuilder.getLoadingTextColor(builder);

        // Created last, after all settings are copied; it is the only thing the show methods use
        // to change what is visible.
        this.stateSwitcher = new StateViewSwitcher(contentView);
    }

    /**
     * Collects settings before the controller exists. Fields with no setter, such as the
     * search-empty title and colors, the error title and colors and the loading text, are public
     * and can be assigned directly before build().
     */
    public static class PageStateBuilder {
        public View view;
        public @LayoutRes
        int emptyLayoutRes;
        public @DrawableRes
        int emptyImageRes;
        public String emptyTitle;
        public @ColorInt
        int emptyTitleColor;
        public String emptySubtitle;
        public @ColorInt
        int emptySubtitleColor;
        public PageStateController.EmptyActionListener emptyButtonListener;
        public String emptyButtonText;

        public @DrawableRes
        int searchEmptyImageRes;
        public String searchEmptyTitle;
        public @ColorInt
        int searchEmptyTitleColor;
        public String searchEmptySubtitle;
        public @ColorInt
        int searchEmptySubtitleColor;
        public SearchActionListener searchEmptyButtonListener;
        public String searchEmptyButtonText;

        public @DrawableRes
        int errorImageRes;
        public String errorTitle;
        public @ColorInt
        int errorTitleColor;
        public String errorSubtitle;
        public @ColorInt
        int errorSubtitleColor;
        public ErrorActionListener errorButtonListener;
        public String errorButtonText;

        public String loadingText;
        public @ColorInt
        int loadingTextColor;


        public PageStateBuilder(View view) {
            this.view = view;
        }

        public PageStateController.PageStateBuilder setEmptyLayoutRes(@LayoutRes int layoutRes) {
            this.emptyLayoutRes = layoutRes;
            return this;
        }

        public PageStateController.PageStateBuilder setEmptyImageRes(@DrawableRes int imageRes) {
            this.emptyImageRes = imageRes;
            return this;
        }

        public PageStateController.PageStateBuilder setEmptyTitle(String title) {
            this.emptyTitle = title;
            return this;
        }

        public PageStateController.PageStateBuilder setEmptyTitleColor(@ColorInt int titleColor) {
            this.emptyTitleColor = titleColor;
            return this;
        }

        public PageStateController.PageStateBuilder setEmptySubtitle(String subTitle) {
            this.emptySubtitle = subTitle;
            return this;
        }

        /**
         * Sets text and listener together; a null listener keeps the empty-state button hidden
         * even when text is given.
         */
        public PageStateController.PageStateBuilder setEmptyButton(String action, PageStateController.EmptyActionListener listener) {
            this.emptyButtonText = action;
            this.emptyButtonListener = listener;
            return this;
        }

        public PageStateController.PageStateBuilder setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        public PageStateController.PageStateBuilder setErrorSubtitle(String errorSubtitle) {
            this.errorSubtitle = errorSubtitle;
            return this;
        }

        public PageStateController.PageStateBuilder setSearchEmptyImageRes(int searchEmptyImageRes) {
            this.searchEmptyImageRes = searchEmptyImageRes;
            return this;
        }

        public PageStateController.PageStateBuilder setSearchEmptySubtitle(String searchEmptySubtitle) {
            this.searchEmptySubtitle = searchEmptySubtitle;
            return this;
        }

        public PageStateController.PageStateBuilder setErrorButton(String errorButton, ErrorActionListener errorActionListener) {
            this.errorButtonText = errorButton;
            this.errorButtonListener = errorActionListener;
            return this;
        }

        /**
         * Same as setErrorButton but with a fixed label, so the retry button always has text.
         */
        public PageStateController.PageStateBuilder setErrorRetry(ErrorActionListener errorActionListener) {
            this.errorButtonText = "点击刷新";
            this.errorButtonListener = errorActionListener;
            return this;
        }

        /**
         * Each call creates a new controller from the builder's current fields; controllers built
         * from one builder share no views.
         */
        public PageStateController build() {
            return new PageStateController(this);
        }

        /**
         * The static getters read the builder's fields and are what the controller's constructor
         * uses to copy them.
         */
        public static View getView(PageStateBuilder builder) {
            return builder.view;
        }

        public static int getEmptyLayoutRes(PageStateBuilder builder) {
            return builder.emptyLayoutRes;
        }

        public static String getSearchEmptyTitle(PageStateBuilder builder) {
            return builder.searchEmptyTitle;
        }

        public static int getSearchEmptyTitleColor(PageStateBuilder builder) {
            return builder.searchEmptyTitleColor;
        }

        public static String getSearchEmptySubtitle(PageStateBuilder builder) {
            return builder.searchEmptySubtitle;
        }

        public static int getSearchEmptySubtitleColor(PageStateBuilder builder) {
            return builder.searchEmptySubtitleColor;
        }

        public static String getSearchEmptyButtonText(PageStateBuilder builder) {
            return builder.searchEmptyButtonText;
        }

        public static SearchActionListener getSearchEmptyButtonListener(PageStateBuilder builder) {
            return builder.searchEmptyButtonListener;
        }

        public static int getErrorImageRes(PageStateBuilder builder) {
            return builder.errorImageRes;
        }

        public static String getErrorTitle(PageStateBuilder builder) {
            return builder.errorTitle;
        }

        public static int getErrorTitleColor(PageStateBuilder builder) {
            return builder.errorTitleColor;
        }

        public static String getErrorSubtitle(PageStateBuilder builder) {
            return builder.errorSubtitle;
        }

        public static int getEmptyImageRes(PageStateBuilder builder) {
            return builder.emptyImageRes;
        }

        public static int getErrorSubtitleColor(PageStateBuilder builder) {
            return builder.errorSubtitleColor;
        }

        public static String getErrorButtonText(PageStateBuilder builder) {
            return builder.errorButtonText;
        }

        public static ErrorActionListener getErrorButtonListener(PageStateBuilder builder) {
            return builder.errorButtonListener;
        }

        public static String getLoadingText(PageStateBuilder builder) {
            return builder.loadingText;
        }

        public static int getLoadingTextColor(PageStateBuilder builder) {
            return builder.loadingTextColor;
        }

        public static String getEmptyTitle(PageStateBuilder builder) {
            return builder.emptyTitle;
        }

        public static int getEmptyTitleColor(PageStateBuilder builder) {
            return builder.emptyTitleColor;
        }

        public static String getEmptySubtitle(PageStateBuilder builder) {
            return builder.emptySubtitle;
        }

        public static int getEmptySubtitleColor(PageStateBuilder builder) {
            return builder.emptySubtitleColor;
        }

        public static String getEmptyButtonText(PageStateBuilder builder) {
            return builder.emptyButtonText;
        }

        public static EmptyActionListener getEmptyButtonListener(PageStateBuilder builder) {
            return builder.emptyButtonListener;
        }

        public static int getSearchEmptyImageRes(PageStateBuilder builder) {
            return builder.searchEmptyImageRes;
        }
    }

    /**
     * There are three separate no-argument interfaces, so each state's callback has its own type
     * and none can be passed where another is expected.
     */
    public interface EmptyActionListener {
        void onAction();
    }

    public interface SearchActionListener {
        void onAction();
    }

    public interface ErrorActionListener {
        void onAction();
    }
}
