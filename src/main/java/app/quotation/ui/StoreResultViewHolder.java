/*
 * Binds one store quote-result card. It shows the store name, an optional logo, and an online or
 * offline contact icon whose click opens a chat with the store. The status id switches the text
 * colors, and the card layout is chosen from the compactMode flag, the multiple-OE flag and the
 * item's first and last flags. The two constructor flags are fixed for the holder's life, and the
 * dp sizes are converted once. Every padding, background and color is written on each bind, so a
 * reused holder does not carry the previous card's look.
 */
package app.quotation.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.inquiry.nav.InquiryNavigator;
import params.RequestParams;
import app.resids.AppResources;
import listener.ViewClickListener;
import com.velrovex.base.image.CECImageUrlView;
import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;

public class StoreResultViewHolder extends BaseQuotationHolder {
    public Context context;
    // 压缩布局
    public boolean compactMode;
    /**
     * This is applied at the end of bind, so it hides the icon even when the non-compact branch
     * made it visible.
     */
    public boolean hideStatusIcon;
    public int startMargin;
    public int bottomPadding;

    // views
    public View rootView;
    public View contentView;
    public AppCompatTextView storeNameText;
    public AppCompatTextView statusText;
    public CECImageUrlView storeLogo;
    public AppCompatImageView onlineIcon;
    /**
     * Captured from the layout so that non-ABATE rows get the original color state lists back
     * after an ABATE row used this holder.
     */
    private final ColorStateList defaultStatusColors;
    private final ColorStateList defaultStoreNameColors;


    public StoreResultViewHolder(@NonNull View itemView, boolean compactMode, boolean hideStatusIcon) {
        super(itemView);
        context = itemView.getContext();
        this.compactMode = compactMode;
        this.hideStatusIcon = hideStatusIcon;
        // 4dp and 8dp are converted once here. bottomPadding is also used for the side and top
        // padding below.
        startMargin = (int) DensityUtil.dp2px(context, 4);
        bottomPadding = (int) DensityUtil.dp2px(context, 8);

        this.rootView = itemView;
        contentView = itemView.findViewById(AppResources.IdRes.content_view);
        storeNameText = itemView.findViewById(AppResources.IdRes.store_name);
        statusText = itemView.findViewById(AppResources.IdRes.status_text);
        storeLogo = itemView.findViewById(AppResources.IdRes.store_logo);
        onlineIcon = itemView.findViewById(AppResources.IdRes.online_icon);
        defaultStatusColors = statusText.getTextColors();
        defaultStoreNameColors = storeNameText.getTextColors();
    }

    @Override
    public void bind(CECQuotationBaseBean item, int position, int totalCount) {
        // The cast throws ClassCastException if the item is not a CECQuoteResultsBaseBean.
        final CECQuoteResultsBaseBean resultBean = (CECQuoteResultsBaseBean) item;
        storeNameText.setText(resultBean.getStoreName());

        if (TextUtils.isEmpty(resultBean.getIconUri())) {
            storeLogo.setVisibility(View.GONE);
        } else {
            storeLogo.setVisibility(View.VISIBLE);
            storeLogo.setImageUrl(resultBean.getIconUri());
        }

        // 联系店主图标: 在线，不在线
        if (resultBean.isOnline()) {
            onlineIcon.setImageResource(AppResources.DrawableRes.ic_contact_online);
        } else {
            onlineIcon.setImageResource(AppResources.DrawableRes.ic_contact_offline);
        }

        // 压缩模式不显示联系图标
        if (compactMode) {
            onlineIcon.setVisibility(View.GONE);
            // The non-compact branch resets the padding to 0 so that a reused holder does not keep
            // the 10dp end padding.
            storeNameText.setPadding(0, 0, (int) DensityUtil.dp2px(context, 10), 0);
        } else {
            onlineIcon.setVisibility(View.VISIBLE);
            storeNameText.setPadding(0, 0, 0, 0);
        }

        // A new listener is set on each bind, so a click always uses this row's bean and not an
        // earlier one.
        bindQuoteClick(resultBean);

        // ABATE rows use the accent color; other rows get the layout's default colors back.
        if ("ABATE".equals(resultBean.getInquiryStatusId())) {
            // accentColor is inherited from BaseQuotationHolder.
            statusText.setTextColor(accentColor);
            storeNameText.setTextColor(accentColor);
        } else {
            statusText.setTextColor(defaultStatusColors);
            storeNameText.setTextColor(defaultStoreNameColors);
        }

        // 卡片样式
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();

        // Compact mode takes priority over the multiple-OE layout, and the first and last flags
        // are checked only in the default layout.
        if (compactMode) {
            lp.setMarginStart(0);
            itemView.setPadding(0, 0, 0, bottomPadding);
            itemView.setBackgroundResource(AppResources.DrawableRes.bg_store_compact);
            contentView.setBackground(null);
            contentView.setPadding(0, 0, 0, 0);
        } else if (resultBean.isMultipleOeResult()) {
            lp.setMarginStart(startMargin);
            itemView.setPadding(bottomPadding, 0, bottomPadding, bottomPadding);
            contentView.setBackgroundResource(AppResources.DrawableRes.bg_store_content);
            contentView.setPadding(0, 0, 0, bottomPadding);

            if (resultBean.isLast()) {
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_store_multiple_last);
            } else {
                // -1 is the ARGB value 0xFFFFFFFF, opaque white.
                itemView.setBackgroundColor(-1);
            }
        } else {
            // default
            lp.setMarginStart(0);
            contentView.setBackgroundResource(AppResources.DrawableRes.bg_store_content);
            contentView.setPadding(0, 0, 0, bottomPadding);

            // Each card gets top padding only when it is first. A card that is both first and last
            // gets the single-card background.
            if (item.isFirst() && item.isLast()) {
                itemView.setPadding(bottomPadding, bottomPadding, bottomPadding, bottomPadding);
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_store_single);
            } else if (item.isFirst()) {
                itemView.setPadding(bottomPadding, bottomPadding, bottomPadding, bottomPadding);
                itemView.setBackgroundResource(AppResources.ColorRes.store_first_background);
            } else if (item.isLast()) {
                itemView.setPadding(bottomPadding, 0, bottomPadding, bottomPadding);
                itemView.setBackgroundResource(AppResources.DrawableRes.bg_store_last);
            } else {
                itemView.setPadding(bottomPadding, 0, bottomPadding, bottomPadding);
                itemView.setBackgroundColor(-1);
            }
        }


        // Setting the params again makes the margin change take effect.
        itemView.setLayoutParams(lp);

        if (hideStatusIcon) {
            onlineIcon.setVisibility(View.GONE);
        }
    }

    // 联系店主
    public final void bindQuoteClick(final CECQuoteResultsBaseBean resultBean) {
        onlineIcon.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {

                // The chat parameters start from the bean's own params. The companyId entry is
                // added only when the supplier company id is not empty.
                RequestParams params = resultBean.getQuotaCustomParams();
                params.put("quoteId", resultBean.getQuoteId());
                params.put("toUserId", resultBean.getQuotedUserId());
                params.put("storeId", resultBean.getStoreId());
                if (!StringUtils3.isEmpty(resultBean.getSupplierCompanyId())) {
                    params.put("companyId", resultBean.getSupplierCompanyId());
                }

                InquiryNavigator.openChat(params.toString());
            }
        });
    }
}
