/*
 * Binds one quotation-needs card. It shows the need's name, an optional buy-type tag with an
 * optional remark under it, and a card background that changes when the status is ABATE. Every
 * view is written on each bind, so a reused holder does not keep the previous row's state.
 */
package app.quotation.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.resids.AppResources;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

/**
 * 配件名称
 */
public class NeedsViewHolder extends BaseQuotationHolder {

    public View cardView;
    public AppCompatTextView nameText;
    public AppCompatTextView buyTypeText;
    public AppCompatTextView buyRemarkText;
    public FrameLayout remarkContainer;
    /**
     * Captured from the inflated layout so that non-ABATE rows can get it back after a reused
     * holder showed the ABATE background.
     */
    private final Drawable defaultCardBackground;


    public NeedsViewHolder(@NonNull View itemView) {
        super(itemView);

        cardView = itemView.findViewById(AppResources.IdRes.card_view);
        defaultCardBackground = cardView.getBackground();
        nameText = itemView.findViewById(AppResources.IdRes.needs_name);
        buyTypeText = itemView.findViewById(AppResources.IdRes.buy_type);
        buyRemarkText = itemView.findViewById(AppResources.IdRes.buy_remark);
        remarkContainer = itemView.findViewById(AppResources.IdRes.remark_container);

    }

    @Override
    public void bind(CECQuotationBaseBean item, int position, int totalCount) {
        // The cast throws ClassCastException if the item is not a Needs bean.
        super.bind(item, position, totalCount);

        CECQuotationResultBean.Needs needs = (CECQuotationResultBean.Needs) item;
        nameText.setText(needs.getNeedsName());

        String buyTypeName = needs.getBuyTypeName();
        // The remark depends on the buy type. An empty buy type hides the remark even when one is
        // set, while a buy type with an empty remark shows only the tag.
        if (StringUtils3.isEmpty(buyTypeName)) {
            buyTypeText.setVisibility(View.GONE);
            remarkContainer.setVisibility(View.GONE);
        } else {
            buyTypeText.setVisibility(View.VISIBLE);
            buyTypeText.setText(buyTypeName);

            String buyRemark = needs.getBuyRemark();
            if (StringUtils3.isEmpty(buyRemark)) {
                remarkContainer.setVisibility(View.GONE);
            } else {
                remarkContainer.setVisibility(View.VISIBLE);
                buyRemarkText.setText(buyRemark);
            }
        }

        String status = needs.getInquiryStatusId();
        if ("ABATE".equals(status)) {
            // ABATE replaces the card background, and the else branch restores the captured
            // default.
            cardView.setBackgroundResource(AppResources.DrawableRes.bg_card_abate);
            nameText.setText(needs.getNeedsName());
        } else {
            cardView.setBackground(defaultCardBackground);
        }

    }
}
