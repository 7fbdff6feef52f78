/*
 * Creates view holders for order-way items, inflating one layout per holder; binding is left to
 * OrderWayViewHolder.
 */
package app.order.way;

import android.view.View;
import android.view.ViewGroup;

import com.velrovex.order.detail.bean.CEOrderWay;

import app.analytics2.LayoutIds;
import app.uikit.recycler.BaseRecyclerAdapter;

/**
 * 路单适配器
 */
public class OrderWayAdapter extends BaseRecyclerAdapter<CEOrderWay, OrderWayViewHolder> {
    @Override
    public OrderWayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = getInflater(parent).inflate(LayoutIds.orderWayItem, parent, false);
        return new OrderWayViewHolder(view);
    }
}
