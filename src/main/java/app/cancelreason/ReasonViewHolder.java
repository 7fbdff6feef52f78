package app.cancelreason;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrovex.order.cancel.bean.CECOrderCancelReason;

import app.analytics2.ResourceIds;
import app.uikit.recycler.BaseViewHolder2;

/**
 * One cancel reason row: its description, marked when the reason is selected. A first-level row
 * is white when selected and grey otherwise; a second-level row shows its check mark.
 */
public class ReasonViewHolder extends BaseViewHolder2<CECOrderCancelReason> {

    public TextView reasonText;
    public View reasonCheck;

    public ReasonViewHolder(View itemView) {
        super(itemView);
        reasonText = itemView.findViewById(ResourceIds.reasonText);
        reasonCheck = itemView.findViewById(ResourceIds.reasonCheck);
    }

    @Override
    public void bind(CECOrderCancelReason item, int position, int itemCount) {
        reasonText.setText(item.getDescription());
        reasonText.setTextColor(Color.parseColor(item.isSelected() ? "#f42c2c" : "#333333"));
        if (reasonCheck != null) {
            reasonCheck.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        } else if (item.isShowChildren()) {
            itemView.setBackgroundColor(Color.parseColor(item.isSelected() ? "#ffffff" : "#f1f2f4"));
        } else {
            itemView.setBackground(null);
        }
    }

    @Override
    public void bindWithPayload(CECOrderCancelReason item, Bundle payload, int position, int itemCount) {
        bind(item, position, itemCount);
    }
}
