/*
 * Binds one part item into a row: a description block, an optional reason block built from the
 * item's extra key-value pairs, the standard or parts name, and an image label. When the row is
 * selectable and a listener is set, the listener supplies the state that drives the check box and
 * status text. Non-selectable rows hide both and leave the quantity out of the description. The
 * action view is hidden on every bind, and its click reaches the listener only for selectable
 * rows.
 */
package app.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.parts.PartItem;

import app.uikit.recycler.BaseViewHolder2;

import com.velrovex.base.util.ResourceUtils;

import commonres.StringIds;
import commonres.ViewIds;

import java.util.List;

public class SelectViewHolder extends BaseViewHolder2<PartItem> {
    public TextView addedStatusView;
    public CheckBox checkBox;
    public TextView infoView;
    public TextView reasonView;
    public TextView oeNumberView;
    public TextView nameView;
    public TextView actionView;
    public View detailView;
    public SelectListener listener;

    public boolean selectable;

    public SelectViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(ViewIds.check_box);
        addedStatusView = itemView.findViewById(ViewIds.tv_added_status);
        infoView = itemView.findViewById(ViewIds.tv_info);
        reasonView = itemView.findViewById(ViewIds.tv_reason);
        oeNumberView = itemView.findViewById(ViewIds.tv_oe_number);
        nameView = itemView.findViewById(ViewIds.tv_name);
        actionView = itemView.findViewById(ViewIds.tv_action);
        detailView = itemView.findViewById(ViewIds.view_detail);
    }

    @Override
    public void bind(PartItem model, int viewType, int position) {
        infoView.setText(buildDescription(model));
        String reason = buildReason(model);
        if (TextUtils.isEmpty(reason)) {
            reasonView.setVisibility(View.GONE);
        } else {
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(reason);
        }
        // Falls back to the parts name when the standard name is null or empty.
        String name = TextUtils.isEmpty(model.getStdName()) ? model.getPartsName() : model.getStdName();
        nameView.setText(name);
        oeNumberView.setText(model.getImageLabel());

        // When selectable is true but no listener is set, neither branch runs, so the check box
        // and status keep whatever state the recycled view last showed.
        if (listener != null && selectable) {
            updateState(listener.getState(model), checkBox, addedStatusView);
        } else if (!selectable) {
            checkBox.setVisibility(View.GONE);
            addedStatusView.setVisibility(View.GONE);
        }

        actionView.setVisibility(View.GONE);

        // Click handlers are set again on every bind, so a recycled row acts on its current item
        // and not the item it held before.
        actionView.setOnClickListener(v -> onActionClick(model, v));
        detailView.setOnClickListener(v -> onDetailClick(v));
    }

    private void onActionClick(PartItem data, View view) {
        if (listener != null && selectable) {
            listener.onAction(data);
        }
    }

    public static void onDetailClick(View view) {

    }

    /**
     * Each state sets the visibility of both views. The added and inquiry states show their fixed
     * labels, and the checked and unchecked states set the check box value.
     */
    public final void updateState(SelectState state, CheckBox checkBox, TextView statusView) {
        switch (state) {
            case STATE_CHECKED:
                checkBox.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                checkBox.setChecked(true);
                break;
            case STATE_ADDED:
                checkBox.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("已添加");
                break;
            case STATE_INQUIRY:
                checkBox.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("已询价");
                break;
            case STATE_UNCHECK:
                checkBox.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
                checkBox.setChecked(false);
                break;
        }
    }

    /**
     * Keeps only extras whose value is non-empty, one key：value per line; for example, extras
     * (brand, X) and (note, empty) give just brand：X with no trailing newline.
     */
    public final String buildReason(PartItem model) {
        StringBuilder sb = new StringBuilder();
        List<PartItem.PartExtra> extras = model.getExtra();
        if (extras != null && extras.size() > 0) {
            for (int i = 0; i < extras.size(); i++) {
                PartItem.PartExtra extra = extras.get(i);
                if (!TextUtils.isEmpty(extra.getValue())) {
                    sb.append(extra.getKey()).append("：").append(extra.getValue()).append("\n");
                }
            }
        }
        // Removes the trailing newline left by the loop; an empty builder returns an empty string,
        // which makes bind hide the reason view.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length()); // 移除最后一个"\n"
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Produces three lines: the part name, the OE number line, and a price line. When the price is
     * empty or a lone dash, the price line shows the unknown-price hint instead of a formatted
     * value.
     */
    public final String buildDescription(PartItem model) {
        StringBuilder builder = new StringBuilder();
        builder.append(model.getPartsName())
                .append("\n")
                .append("OE号：")
                .append(model.getPartsNo())
                .append("\n");
        String price4s = model.getPrice4s();
        if (TextUtils.isEmpty(price4s) || price4s.equals("-")) {
            builder.append(ResourceUtils.getStringById(StringIds.hint_unknown_price));
        } else {
            // The format resource receives the ¥ sign and the raw price string as its two
            // arguments.
            builder.append(String.format(ResourceUtils.getStringById(StringIds.format_value_and_unit), "¥", model.getPrice4s()));
        }

        // The quantity follows the price on the same line, and only for selectable rows.
        if (selectable) {
            builder.append("     数量：")
                    .append(model.getCount());
        }
        return builder.toString();
    }

    @Override
    public void bindWithPayload(PartItem model, Bundle bundle, int viewType, int position) {
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }
}
