/*
 * Binds one store's quote result row: store name, optional logo, online badge and status coloring.
 * It also sets the row's margin, padding and background from the compact flag and from the row's
 * place in its group. The compact and badge flags are fixed when the holder is constructed. The
 * logo loads through Fresco and is resized once its real size is known, and tapping the online
 * icon opens a chat built from the bean's request parameters.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.facebook.drawee.view.SimpleDraweeView;

import app.inquiry.nav.InquiryNavigator;
import app.resids.DrawableRes;
import app.resids.ColorRes;
import app.resids.IdRes;
import listener.ViewClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import params.RequestParams;

public class QuoteResultHolder extends BaseQuotationHolder {

    /**
     * Four and eight dp, converted to pixels once in the constructor and reused on every bind.
     */
    private int smallPadding;
    private int padding;
    private View container;
    private View dividerView;
    private AppCompatTextView storeNameView;
    private AppCompatTextView statusView;
    private CECImageUrlView logoView;
    private AppCompatImageView onlineIconView;
    /**
     * The layout's original text colors, saved before any bind so a recycled row that was shown in
     * the accent color can be restored.
     */
    private ColorStateList storeNameColors;
    private ColorStateList statusColors;
    private Context context;
    private boolean compact;
    /**
     * When true, the online icon is hidden after everything else in bind, overriding the compact
     * branch.
     */
    private boolean hideBadge;

    public QuoteResultHolder(@NonNull View itemView, boolean compact, boolean badge) {
        super(itemView);
        hideBadge = badge;
        context = itemView.getContext();
        this.compact = compact;
        smallPadding = (int) DensityUtil.dpToPx(context, 4);
        padding = (int) DensityUtil.dpToPx(context, 8);
        container = itemView;
        dividerView = itemView.findViewById(IdRes.divider);
        storeNameView = itemView.findViewById(IdRes.store_name);
        statusView = itemView.findViewById(IdRes.status);
        logoView = itemView.findViewById(IdRes.logo);
        onlineIconView = itemView.findViewById(IdRes.status_icon);
        storeNameColors = storeNameView.getTextColors();
        statusColors = statusView.getTextColors();
    }

    @Override
    public void bind(CECQuotationBaseBean data, int position, int mode) {
        // The cast requires every bean routed here to be a CECQuoteResultsBaseBean; any other
        // subclass throws ClassCastException.
        final CECQuoteResultsBaseBean bean = ((CECQuoteResultsBaseBean)data);
        storeNameView.setText(bean.getStoreName());

        String iconUri = bean.getIconUri();
        // Compact rows never show a logo, even when an icon URI is present.
        if (TextUtils.isEmpty(iconUri) || compact) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            // Passing the old controller lets Fresco reuse it when the holder is recycled. The
            // listener resizes the view only once the final image arrives with its real width and
            // height, and a null ImageInfo leaves the size as it was.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(logoView.getController()).setControllerListener(new ControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (imageInfo == null) {
                        return;
                    }
                    resizeIcon(logoView, imageInfo.getWidth(), imageInfo.getHeight());
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }

                @Override
                public void onSubmit(String id, Object callerContext) {

                }
            }).setUri(iconUri).build();
            logoView.setController(controller);
        }

        if (bean.isOnline()) {
            onlineIconView.setImageResource(DrawableRes.icon_online);
        } else {
            onlineIconView.setImageResource(DrawableRes.icon_offline);
        }

        // Both branches set the badge visibility and the name padding, so a recycled row never
        // keeps the other mode's settings.
        if (compact) {
            onlineIconView.setVisibility(View.GONE);
            storeNameView.setPadding(0, 0, (int) DensityUtil.dpToPx(context, 10), 0);
        } else {
            onlineIconView.setVisibility(View.VISIBLE);
            storeNameView.setPadding(0, 0, 0, 0);
        }

        // The listener is replaced on every bind, so it captures the current bean rather than one
        // from an earlier use of this holder.
        setupContactClick(bean);

        String inquiryStatusId = bean.getInquiryStatusId();
        // Only the exact status ABATE switches both texts to the accent color. Any other value,
        // null included, restores the saved colors.
        if (TextUtils.equals("ABATE", inquiryStatusId)) {
            statusView.setTextColor(accentColor);
            storeNameView.setTextColor(accentColor);
        } else {
            statusView.setTextColor(statusColors);
            storeNameView.setTextColor(storeNameColors);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (compact) {
            params.setMarginStart(0);
            itemView.setPadding(0, 0, 0, padding);
            itemView.setBackgroundResource(DrawableRes.bg_white_bottom_round8);
            dividerView.setBackground(null);
            dividerView.setPadding(0, 0, 0, 0);
        } else {
            // In a group of several OE results the row is inset by the small margin, and only the
            // group's last row gets the rounded bottom background.
            if (bean.isMultipleOeResult()) {
                params.setMarginStart(smallPadding);
                itemView.setPadding(padding, 0, padding, padding);
                dividerView.setBackgroundResource(DrawableRes.quotation_divider1);
                dividerView.setPadding(0, 0, 0, 0);
                if (bean.isLast()) {
                    itemView.setBackgroundResource(DrawableRes.layout_supplement_list_bg_bottom);
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }
            } else {
                params.setMarginStart(0);
                dividerView.setBackgroundResource(DrawableRes.quotation_divider1);
                dividerView.setPadding(0, 0, 0, 0);
                // A lone row that is both first and last gets padding on all sides and the
                // cut-round background. A first row also gets top padding, and later rows get
                // none.
                if (data.isFirst() && data.isLast()) {
                    itemView.setPadding(padding, padding, padding, padding);
                    itemView.setBackgroundResource(DrawableRes.bg_white_cut_round8);
                } else if (data.isFirst()) {
                    itemView.setPadding(padding, padding, padding, padding);
                    itemView.setBackgroundResource(ColorRes.first_item_bg);
                } else if (data.isLast()) {
                    itemView.setPadding(padding, 0, padding, padding);
                    itemView.setBackgroundResource(DrawableRes.quotation_bg_bottom_round);
                } else {
                    itemView.setPadding(padding, 0, padding, padding);
                    itemView.setBackgroundColor(Color.WHITE);
                }
            }

        }
        // The params object was changed in place, so it is set back here to apply the new margin.
        itemView.setLayoutParams(params);
        if (hideBadge) {
            onlineIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The height is fixed at 13 dp and the width keeps the image's aspect ratio. If 13 dp is 39 px
     * and the image is 120 by 60, the width is 39 * 120 / 60 = 78 px. Multiplying first keeps
     * integer truncation to the final step.
     */
    private void resizeIcon(SimpleDraweeView logoView, int width, int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) logoView.getLayoutParams();
        int maxSize = (int) DensityUtil.dpToPx(context, 13);
        params.height = maxSize;
        params.width = maxSize * width / height;
        logoView.setLayoutParams(params);
    }

    private void setupContactClick(CECQuoteResultsBaseBean bean) {
        onlineIconView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The chat parameters start from the bean's custom request parameters and add the
                // quote, target user and store ids. The company id is added only when the supplier
                // company id is non-empty.
                RequestParams params = bean.getQuotaCustomParams();
                params.put("quoteId", bean.getQuoteId());
                params.put("toUserId", bean.getQuotedUserId());
                params.put("storeId", bean.getStoreId());
                if (!StringUtils3.isEmpty(bean.getSupplierCompanyId())) {
                    params.put("companyId", bean.getSupplierCompanyId());
                }

                InquiryNavigator.openChat(params.toString());
            }
        });

    }
}
