/*
 * Adapter for the products in one product set. It only creates holders, inflating the product-set
 * row layout with the inflater from getInflater, and inherits everything else from
 * BaseRecyclerAdapter.
 */
package quotation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;

import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;

public class ProductSetAdapter extends BaseRecyclerAdapter<CECProductSetsBean.ProductsSetsBean.ProductsBean, ProductSetViewHolder> {
    @NonNull
    @Override
    public ProductSetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to the parent.
        View view = inflater.inflate(ResourceIdsPrimary.productSetItem, parent, false);
        return new ProductSetViewHolder(view);
    }
}
