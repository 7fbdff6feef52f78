/*
 * Binds one access-need row in a list where each row's rounding depends on where the adapter's
 * selected row is. The holder reads the selection from the adapter passed to its constructor, so
 * that adapter must update its selected position before rows are rebound.
 */
package app.quotation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.inquiry.quotation.bean.CECAccessNeedBean;
import com.velrovex.inquiry.quotation.bean.CECBaseAccessIndexBean;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.uikit.recycler.BaseViewHolder2;

public class AccessNeedHolder extends BaseViewHolder2<CECBaseAccessIndexBean> {

    private AppCompatTextView nameView;
    private LinearLayout container;
    private AccessIndexAdapter adapter;

    public AccessNeedHolder(@NonNull View itemView, AccessIndexAdapter adapter) {
        super(itemView);
        nameView = itemView.findViewById(IdRes.name);
        container = itemView.findViewById(IdRes.access_item_container);
        this.adapter = adapter;
    }

    @Override
    public void bind(CECBaseAccessIndexBean data, int position, int mode) {
        // Rows whose bean is not a CECAccessNeedBean are skipped, and the recycled views keep
        // whatever they showed before.
        if (!(data instanceof CECAccessNeedBean)) {
            return;
        }
        CECAccessNeedBean bean = (CECAccessNeedBean) data;
        nameView.setText(bean.getName());
        // Neighbours of the selection get matching edges. With position 5 selected, row 4 gets the
        // bottom-rounded background and row 6 the top-rounded one. Every other row, row 5
        // included, gets the fully rounded white background.
        if (position == adapter.getSelectedPosition() - 1) {
            container.setBackgroundResource(DrawableRes.bottom_round_bg);
        } else if (position == adapter.getSelectedPosition() + 1) {
            container.setBackgroundResource(DrawableRes.common_bg_top_round);
        } else {
            container.setBackgroundResource(DrawableRes.round_white_bg);
        }
    }

    @Override
    public void bindWithPayload(CECBaseAccessIndexBean data, @NonNull Bundle payloads, int position, int mode) {

    }
}
