/*
 * Shows a full-width popup at the top of an activity window that summarizes recent quotation
 * activity and closes itself after ten seconds. The constructor inflates the layout and wires the
 * close and action buttons. showQuotation then fills the texts and starts the timer, and show
 * attaches the popup. The action button dismisses first, then either enqueues a refresh request or
 * routes to the main tabs, depending on isEnterInquiry. All timing runs through one main-looper
 * Handler whose callbacks dismiss clears.
 */
package app.inquiry.popup;

import app.route.EventUrlHelper;
import app.route.RouteNavigator;
import resources.LayoutRes;
import app.resources.ViewIds;
import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;
import androidx.core.text.HtmlCompat;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;

import java.util.Locale;

import listener.ViewClickListener;

public class RecentQuotePopup extends PopupWindow {

    public CECBaseActivity activity;
    public View contentView;
    public TextView summaryText;
    public TextView detailText;
    /**
     * Bound once at construction, so every scheduled auto-dismiss posts this same Runnable; it
     * calls the overridden dismiss, which also clears the handler.
     */
    public Runnable dismissTask = this::dismiss;
    public CECQuotationRecentBean quotation;
    public Button actionButton;
    /**
     * Built on the activity's main looper so the delayed dismiss runs on the UI thread.
     */
    public final Handler handler;

    public RecentQuotePopup(CECBaseActivity activity) {
        super(activity);
        this.activity = activity;
        handler = new Handler(this.activity.getMainLooper());
        setupView();
    }

    public void setupView() {
        CECBaseActivity act = activity;
        if (act == null) {
            return;
        }
        // Reuses an already inflated view, so calling setupView again rebinds the same views
        // instead of inflating a new layout.
        if (contentView == null) {
            contentView = LayoutInflater.from(act).inflate(LayoutRes.recentQuotePopup, null);

        }
        setContentView(contentView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        bindViews();
        // Touches outside do not dismiss the popup; only the close view, the action button or the
        // timer do.
        setOutsideTouchable(false);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public final void bindViews() {
        View contentView = this.contentView;
        if (contentView == null) {
            return;
        }
        summaryText = contentView.findViewById(ViewIds.quoteSummary);
        detailText = contentView.findViewById(ViewIds.quoteContent);
        contentView.findViewById(ViewIds.closeView).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
        actionButton = contentView.findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Dismisses before acting, so the popup closes even when no quotation has been
                // set.
                dismiss();
                if (quotation == null) {
                    return;
                }
                if (quotation.isEnterInquiry()) {
                    // 刷新报价列表
                    ObjectCacheUtil.enqueueTaggedMap(new TaggedMap("refreshQuotationResult", null));
                } else {
                    openInquiryTab();
                    EventUrlHelper.performEvent("updateInquiryTabScreen", "");
                }
            }
        });
    }

    public void showQuotation(CECQuotationRecentBean quotation) {
        this.quotation = quotation;
        if (this.quotation == null) {
            return;
        }

        // Example: quoteCount 3 and partsCount 2 give the quote phrase, a full-width comma, then
        // the parts phrase, with each count wrapped in a font color tag. With both counts at zero
        // the summary stays empty.
        StringBuffer summary = new StringBuffer();
        if (this.quotation.getQuoteCount() > 0) {
            if (this.quotation.isEnterInquiry()) {
                summary.append(String.format(Locale.getDefault(), "本单收到<font color=#FFC614>%d</font>条新报价", quotation.getQuoteCount()));
            } else {
                summary.append(String.format(Locale.getDefault(), "收到<font color=#FFC614>%d</font>条新报价", quotation.getQuoteCount()));
            }
        }
        if (quotation.getPartsCount() > 0) {
            if (this.quotation.getQuoteCount() > 0) {
                summary.append("，");
            }
            summary.append(String.format(Locale.getDefault(), "有<font color=#FFC614>%d</font>个配件需要补充信息~", quotation.getPartsCount()));
        }
        // Legacy HTML mode turns the font tags into colored spans.
        summaryText.setText(HtmlCompat.fromHtml(summary.toString(), Html.FROM_HTML_MODE_LEGACY));

        if (TextUtils.isEmpty(this.quotation.getQuoteContent())) {
            detailText.setVisibility(View.GONE);
        } else {
            detailText.setText(this.quotation.getQuoteContent());
            detailText.setVisibility(View.VISIBLE);
        }
        if (this.quotation.isEnterInquiry()) {
            actionButton.setText("刷新");
        } else {
            actionButton.setText("查看");
        }

        // Each call restarts the ten-second countdown; show alone does not start it, so
        // showQuotation must run for the popup to close itself.
        scheduleDismiss();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // Anchored at the top of the decor view with zero offsets; a second call while the popup
        // is visible is ignored.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    @Override
    public void dismiss() {
        // Clearing pending callbacks first keeps a queued auto-dismiss from firing after a manual
        // close.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    public final void openInquiryTab(){
        RouteNavigator.openMainTabs(null);
        // Selects home tab index 2 by sending the JSON {"tabIndex":2}; Locale.US keeps the digits
        // ASCII.
        EventUrlHelper.performEvent("selectHomeTabIndex", String.format(Locale.US, "{\"tabIndex\":%d}", 2));
    }

    public final void scheduleDismiss() {
        handler.removeCallbacksAndMessages(null);
        // Removing earlier callbacks before posting leaves at most one pending dismiss; 10_000 ms
        // is ten seconds.
        handler.postDelayed(dismissTask, 10_000L);
    }

    public void rescheduleDismiss() {
        scheduleDismiss();
    }
}
