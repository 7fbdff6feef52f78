/*
 * Feeds an ExpandableListView from two maps keyed by group position: group headers are bound by
 * GroupViewHolder and supplier quote rows by ChildViewHolder. setData swaps both maps and
 * refreshes the list. The overridden notifyDataSetChanged then expands every group, so the list
 * shows fully open after each data change. Row views are recycled through holders stored in the
 * view tags.
 */
package app.orderinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

import inquiry.bean.SelectableItem;
import inquiry.bean.SupplierQuote;
import app.resids.ResourceIdsPrimary;

public class FilterExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Keys are looked up as positions 0 to size minus 1, because getGroupCount is the map size.
     * With keys 0 and 2, position 1 yields a null group and group 2 is never shown.
     */
    private Map<Integer, SelectableItem> groupMap;//分组数据
    private Map<Integer, List<SupplierQuote>> childMap;//子集合
    private LayoutInflater inflater;
    private ExpandableListView listView;

    public FilterExpandableAdapter(ExpandableListView listView) {
        this.listView = listView;
    }

    /**
     * Returns null when there is no child map or no list for the group. A child position past the
     * end of the list throws from List.get.
     */
    @Override
    public SupplierQuote getChild(int groupPosition, int childPosition) {
        if (childMap == null) {
            return null;
        }
        List<SupplierQuote> list = childMap.get(groupPosition);
        if (list == null) {
            return null;
        }
        return list.get(childPosition);
    }

    public void setData(Map<Integer, SelectableItem> groupMap, Map<Integer, List<SupplierQuote>> childMap) {
        this.groupMap = groupMap;
        this.childMap = childMap;
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The inflater is created on first use from the parent's context and is reused for every
        // later row, group or child.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ChildViewHolder holder;
        // A recycled view without a tag gets a fresh layout, so every returned row carries its
        // holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(ResourceIdsPrimary.filterChildItem, parent, false);
            holder = new ChildViewHolder(parent.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bind(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childMap == null) {
            return 0;
        }
        List<SupplierQuote> list = childMap.get(groupPosition);
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        GroupViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(ResourceIdsPrimary.filterGroupItem, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindGroup(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView == null) {
            return;
        }
        // Expands each group without animation after every refresh, which reopens any group the
        // user has collapsed.
        for (int i = 0, count = getGroupCount(); i < count; i++) {
            listView.expandGroup(i, false);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public SelectableItem getGroup(int groupPosition) {
        return groupMap == null ? null : groupMap.get(groupPosition);
    }

    public Map<Integer, SelectableItem> getGroupMap() {
        return groupMap;
    }

    public Map<Integer, List<SupplierQuote>> getChildMap() {
        return childMap;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 1 child 2 gives 12. Group 0 child 12 also gives 12, so ids are unique
        // only while every group has fewer than ten children; hasStableIds reports false.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public int getGroupCount() {
        return groupMap == null ? 0 : groupMap.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
