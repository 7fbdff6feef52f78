/*
 * Base holder for quotation rows. It resolves the accent color once per holder from the item
 * view's context so subclasses can apply it when binding. Its own bind and bindWithPayload do
 * nothing, and both adapters return this type from onCreateViewHolder.
 */
package app.quotation.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;

import app.resids.ColorRes;
import app.uikit.recycler.BaseViewHolder2;

public class BaseQuotationHolder extends BaseViewHolder2<CECQuotationBaseBean> {

    protected final int accentColor;

    public BaseQuotationHolder(View itemView) {
        super(itemView);
        accentColor = ContextCompat.getColor(itemView.getContext(), ColorRes.abate_text);
    }

    @Override
    public void bind(CECQuotationBaseBean data, int position, int mode) {

    }

    @Override
    public void bindWithPayload(CECQuotationBaseBean data, @NonNull Bundle payloads, int position, int mode) {

    }
}
