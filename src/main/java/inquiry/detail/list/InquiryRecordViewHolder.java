/*
 * Holds the views of one inquiry-detail row, looked up once in the constructor, and fills them
 * from a ResolveResult: the part number as title, the part name as subtitle, the decoded images,
 * and a remark line.
 */
package inquiry.detail.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.inquiry.detail.widget.imageLayout.CECInquiryDetailImageLayout;

import app.inquiry.bean.ResolveResult;

import app.resids.ViewIds;

public class InquiryRecordViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public View separatorView;
    public TextView remarkView;
    public CECInquiryDetailImageLayout imageLayout;
    public ViewGroup contentContainer;

    public InquiryRecordViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(ViewIds.inquiry_detail_cell_title);
        subtitleView = itemView.findViewById(ViewIds.inquiry_detail_cell_subtitle);
        separatorView = itemView.findViewById(ViewIds.inquiry_detail_cell_separator);
        remarkView = itemView.findViewById(ViewIds.inquiry_detail_parts_remark);
        imageLayout = itemView.findViewById(ViewIds.inquiry_detail_image_container);

        contentContainer = itemView.findViewById(ViewIds.inquiry_detail_cell_content_container);
    }

    public void bind(ResolveResult result, boolean showSeparator) {
        titleView.setText(result.getPartsNum());
        subtitleView.setText(result.getPartsName());
        imageLayout.setImages(result.getDecodeImageUris());
        // INVISIBLE rather than GONE keeps the separator's space on the last row, so row heights
        // stay equal.
        separatorView.setVisibility(showSeparator ? View.VISIBLE : View.INVISIBLE);
        // An empty or null remark falls back to 无, e.g. an empty remark shows "客服留言:\t无".
        remarkView.setText(String.format("客服留言:\t%s", TextUtils.isEmpty(result.getDecodeRemark()) ? "无" : result.getDecodeRemark()));
        // The content block is hidden only when both name and number are empty; images and remark
        // are still set in that case.
        boolean isEmptyData = TextUtils.isEmpty(result.getPartsName()) && TextUtils.isEmpty(result.getPartsNum());
        contentContainer.setVisibility(isEmptyData ? View.GONE : View.VISIBLE);
    }
}
