/*
 * Feeds a list of quotation quality entries into a ListView-style adapter, inflating one row per
 * entry and reusing rows through a view holder stored as the row tag. setQualities replaces the
 * list and triggers a redraw. Each row shows the quality name, copies the entry's selected flag
 * onto both the name and the icon, and sets content descriptions that append the row position to
 * string resources.
 */
package app.quality;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import resids.LayoutIds;
import resids.StringIds;
import resids.ViewIds;

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;

public class QualityAdapter extends BaseAdapter {

    public Context context;
    public List<CECQuotationResultBean.Qualities> qualities;
    public LayoutInflater inflater;

    public QualityAdapter(Context context) {
        this.context = context;
    }

    public void setQualities(List<CECQuotationResultBean.Qualities> qualities) {
        this.qualities = qualities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setQualities is
        // called.
        return qualities == null ? 0 : qualities.size();
    }

    @Override
    public CECQuotationResultBean.Qualities getItem(int position) {
        return this.qualities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QualityViewHolder holder;
        // The inflater is created from the parent's context on the first getView and reused after
        // that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // A recycled row that has no holder tag is treated as a new row and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(LayoutIds.cec_item_quality, parent, false);
            holder = new QualityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QualityViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position), position);
        return convertView;
    }

    public static Context getContext(QualityAdapter adapter) {
        return adapter.context;
    }

    public class QualityViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public QualityViewHolder(View convertView) {
            this.nameView = convertView.findViewById(ViewIds.tv_name);
            this.iconView = convertView.findViewById(ViewIds.iv_icon);
        }

        /**
         * Strings come from the adapter's own context, and the position is appended to them; for
         * example, the third row gets the description text followed by 2, so every row's
         * description is different.
         */
        public void bind(CECQuotationResultBean.Qualities quality, int position) {
            this.nameView.setText(quality.getQualityName());
            this.nameView.setSelected(quality.isSelected());
            this.iconView.setSelected(quality.isSelected());
            this.nameView.setContentDescription(getContext(QualityAdapter.this).getString(StringIds.quality_name_description) + position);
            this.iconView.setContentDescription(getContext(QualityAdapter.this).getString(StringIds.quality_icon_description) + position);
        }
    }

    public List<CECQuotationResultBean.Qualities> getQualities() {
        return this.qualities;
    }
}
