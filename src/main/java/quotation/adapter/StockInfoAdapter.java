/*
 * Adapter for stock entries of a quotation result. It only creates holders, inflating the
 * stock-info row layout with the inflater from getInflater, and inherits everything else from
 * BaseRecyclerAdapter.
 */
package quotation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;

public class StockInfoAdapter extends BaseRecyclerAdapter<CECQuotationResultBean.StockInfo, StockInfoViewHolder> {
    @NonNull
    @Override
    public StockInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = getInflater(parent);
        View view = inflater.inflate(ResourceIdsPrimary.stockInfoItem, parent, false);
        return new StockInfoViewHolder(view);
    }
}
