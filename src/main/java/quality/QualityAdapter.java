/*
 * A list adapter that shows SortItem entries, each row with a title and a check icon that is
 * visible only for selected items. Rows are reused through a ViewHolder kept in the view's tag.
 */
package quality;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;
import inquiry.supplier.model.SortItem;

public class QualityAdapter extends BaseAdapter {

    public List<SortItem> qualities;
    public LayoutInflater inflater;

    public QualityAdapter(List<SortItem> qualities) {
        this.qualities = qualities;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem still needs a non-null list and a valid
        // position.
        if (qualities == null) {
            return 0;
        }

        return qualities.size();
    }

    @Override
    public SortItem getItem(int position) {
        return qualities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            // The constructor takes no Context, so the inflater is made from the first parent that
            // asks for a view.
            inflater = LayoutInflater.from(parent.getContext());
        }

        ViewHolder holder;
        // A reused view without a tag is inflated again rather than cast, which avoids a null
        // holder.
        if ((convertView == null) || (convertView.getTag() == null)) {
            convertView = inflater.inflate(ResourceIdsPrimary.qualityItem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {

        public TextView nameText;
        public ImageView checkIcon;

        public ViewHolder(View itemView) {
            nameText = itemView.findViewById(IdRes.qualityName);
            checkIcon = itemView.findViewById(IdRes.qualityCheck);
        }

        public void bind(SortItem supplierQuality, int position) {
            nameText.setText(supplierQuality.getTitle());
            nameText.setSelected(supplierQuality.isSelected());
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not the item is
            // selected.
            checkIcon.setVisibility(supplierQuality.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // The position is added to the label, so row 2 ends in "_2" and each row gets its own
            // description.
            nameText.setContentDescription("inquiry_detailsQualityCheckBox_btn_" + position);
        }
    }

    public List<SortItem> getQualities() {
        return qualities;
    }
}
