/*
 * Shows one stock entry as a single line of text whose color signals availability. The text view
 * is found once in the constructor, and bindWithPayload does nothing, so payload-only updates
 * leave the row unchanged.
 */
package quotation.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import resids.Colors;
import resids.Ids;
import app.uikit.recycler.BaseViewHolder2;

public class StockInfoViewHolder extends BaseViewHolder2<CECQuotationResultBean.StockInfo> {
    public AppCompatTextView stockText;

    public StockInfoViewHolder(@NonNull View itemView) {
        super(itemView);
        stockText = itemView.findViewById(Ids.stockInfoText);
    }

    @Override
    public void bind(CECQuotationResultBean.StockInfo data, int position, int viewType) {
        String stockValue = data.getInventoryValue();
        String stockDetail;
        // When the value is 有货 only the facility name is shown. Any other value is appended after
        // a full-width colon, so facility "A" with value "5" shows "A：5".
        if ("有货".equals(stockValue)) {
            stockDetail = data.getFacilityName();
        } else {
            stockDetail = data.getFacilityName() + "：" + stockValue;
        }
        stockText.setText(stockDetail);
        // Only 缺货 or "0" selects the unavailable color. Every other value, including other
        // quantities and null, selects the available color.
        if ("缺货".equals(stockValue) || "0".equals(stockValue)) {
            stockText.setTextColor(ContextCompat.getColor(stockText.getContext(), Colors.stockUnavailable));
        } else {
            stockText.setTextColor(ContextCompat.getColor(stockText.getContext(), Colors.stockAvailable));
        }
    }

    @Override
    public void bindWithPayload(CECQuotationResultBean.StockInfo data, Bundle payloads, int position, int viewType) {

    }
}
