/*
 * Recycler adapter for search results built on BaseRecyclerAdapter. Each row shows a
 * CarModelNode's value as title and its name as subtitle, with a divider under every row but the
 * last. onCreateViewHolder ignores the view type, so every row uses ContentViewHolder.
 */
package ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.carmodel.CarModelInfo;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import app.uikit.recycler.BaseRecyclerAdapter;
import app.uikit.recycler.BaseViewHolder2;

public class SearchResultDelegate extends BaseRecyclerAdapter<CarModelInfo.CarModelNode, BaseViewHolder2<CarModelInfo.CarModelNode>> {
    @Override
    public BaseViewHolder2<CarModelInfo.CarModelNode> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIdsPrimary.layoutSearchResult, viewGroup, false));
    }

    /**
     * An inner class, not static, so bind can reach the enclosing adapter's getItemCount.
     */
    public class ContentViewHolder extends BaseViewHolder2<CarModelInfo.CarModelNode> {
        public TextView titleView;
        public TextView subtitleView;
        public View divider;

        public ContentViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(IdRes.resultValue);
            this.subtitleView = view.findViewById(IdRes.resultName);
            this.divider = view.findViewById(IdRes.divider);
        }

        public void bind(CarModelInfo.CarModelNode carModelNode, int position, int itemCount) {
            // The value goes to the view found as resultValue and the name to resultName.
            titleView.setText(carModelNode.getValue());
            subtitleView.setText(carModelNode.getName());
            // Only the last row hides its divider. With 5 items, position 4 hides it.
            divider.setVisibility(position == SearchResultDelegate.this.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        public void bindWithPayload(CarModelInfo.CarModelNode carModelNode, Bundle payload, int position, int itemCount) {

        }
    }
}
