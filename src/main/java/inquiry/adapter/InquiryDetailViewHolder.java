/*
 * Holds the views of one inquiry-need row and fills them in bind. The constructor looks up each
 * child view once. bind then writes the remark, the name with its quantity, a 1-based index, the
 * resolve list, the user images and the status text. It also switches visibility for the divider,
 * the resolve list and the error line.
 */
package inquiry.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.detail.widget.imageLayout.CECInquiryDetailImageLayout;
import com.velrovex.inquiry.detail.widget.standard.widget.CECInquiryDetailStandardResolveView;

import app.inquiry.bean.InquiryNeed;

import app.resids.IdRes;

public class InquiryDetailViewHolder extends RecyclerView.ViewHolder {

    public TextView indexText;
    public TextView quantityText;
    public TextView errorText;
    public TextView remarkText;

    public View divider;

    public CECInquiryDetailStandardResolveView resolveView;

    public CECInquiryDetailImageLayout imageLayout;

    public InquiryDetailViewHolder(View itemView) {
        super(itemView);
        this.remarkText = itemView.findViewById(IdRes.remarkText);
        this.quantityText = itemView.findViewById(IdRes.needQuantityText);
        this.divider = itemView.findViewById(IdRes.divider);
        this.errorText = itemView.findViewById(IdRes.errorText);
        this.resolveView = itemView.findViewById(IdRes.resolveView);
        this.indexText = itemView.findViewById(IdRes.indexText);
        this.imageLayout = itemView.findViewById(IdRes.imageLayout);
    }

    public void bind(InquiryNeed cecInquiryNeed, int position, int itemCount) {
        // A null or empty remark is replaced by a placeholder word after the label.
        this.remarkText.setText(String.format("个人备注:\t%s", TextUtils.isEmpty(cecInquiryNeed.getUserRemark()) ? "无" : cecInquiryNeed.getUserRemark()));
        // The error line is shown only when the status id equals DECODING_ERROR. Its text is the
        // status name, set at the end of bind.
        boolean isDecodingError = TextUtils.equals("DECODING_ERROR", cecInquiryNeed.getStatusId());
        // Null and empty resolve lists are treated alike and hide the resolve view. The list,
        // possibly null, is still passed to setItems.
        boolean isEmptyResolve = cecInquiryNeed.getResolveResults() == null || cecInquiryNeed.getResolveResults().isEmpty();
        // The values are formatted with %s, so a null name or quantity prints as the text "null".
        this.quantityText.setText(String.format("%s\t\tX%s", cecInquiryNeed.getNeedsName(), cecInquiryNeed.getQuantity()));
        // The last row uses INVISIBLE rather than GONE, so the divider keeps its space. For
        // example, with 3 items only position 2 hides it.
        this.divider.setVisibility((position == itemCount - 1) ? View.INVISIBLE : View.VISIBLE);
        this.resolveView.setVisibility(isEmptyResolve ? View.GONE : View.VISIBLE);
        this.resolveView.setItems(cecInquiryNeed.getResolveResults());
        this.errorText.setVisibility(isDecodingError ? View.VISIBLE : View.GONE);
        this.imageLayout.setImages(cecInquiryNeed.getUserImageUris());
        // Positions are 0-based, so the first row shows 1.
        this.indexText.setText(String.valueOf(position + 1));
        this.errorText.setText(cecInquiryNeed.getStatusName());
    }
}
