/*
 * Shows one product of a set as a row of index, name, code and count, finding its four text views
 * once in the constructor. bind fills all four from the product and its adapter position.
 * bindWithPayload does nothing, so payload-only updates leave the row unchanged.
 */
package quotation.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;

import resids.Ids;
import app.uikit.recycler.BaseViewHolder2;

import java.util.Locale;

public class ProductSetViewHolder extends BaseViewHolder2<CECProductSetsBean.ProductsSetsBean.ProductsBean> {
    public AppCompatTextView indexText;
    public AppCompatTextView nameText;
    public AppCompatTextView codeText;
    public AppCompatTextView countText;

    public ProductSetViewHolder(@NonNull View itemView) {
        super(itemView);
        indexText = itemView.findViewById(Ids.productIndexText);
        nameText = itemView.findViewById(Ids.productNameText);
        codeText = itemView.findViewById(Ids.productCodeText);
        countText = itemView.findViewById(Ids.productCountText);
    }


    @Override
    public void bind(CECProductSetsBean.ProductsSetsBean.ProductsBean data, int position, int viewType) {
        // The shown index is one-based, so position 0 displays "1".
        indexText.setText(String.valueOf(position+1));
        nameText.setText(data.getProductName());
        codeText.setText(data.getProductCode());
        // The count is shown with an x prefix using the default locale's digits, so a count of 4
        // shows "x4".
        countText.setText(String.format(Locale.getDefault(), "x%d", data.getProductCount()));
    }

    @Override
    public void bindWithPayload(CECProductSetsBean.ProductsSetsBean.ProductsBean data, Bundle payloads, int position, int viewType) {

    }
}
