/*
 * Feeds an ExpandableListView from two maps keyed by group position: groups holds each header's
 * SupplierOption, and children holds that group's SupplierInfo rows. update replaces both maps and
 * the RefreshMode, and every notifyDataSetChanged re-expands all groups. Child rows reuse the
 * ChildViewHolder stored as the view tag, except while the refreshing flag is set, when each child
 * view is inflated again. setAutoRefresh(true) sets that flag and clears it through the handler
 * 6000 ms later.
 */
package app.expandable;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

import resources.R;
import inquiry.supplier.model.SupplierInfo;
import inquiry.supplier.model.SupplierOption;
import tab.RefreshMode;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Created lazily from the first parent's context and reused for every later view.
     */
    public LayoutInflater inflater;
    /**
     * While true, getChildView ignores convert views, so each row gets a new holder with the
     * current mode, showTag and tabType.
     */
    public boolean refreshing = false;
    /**
     * Given to each new ChildViewHolder as its detailed flag; existing holders keep the value they
     * were created with.
     */
    public boolean showTag = false;
    /**
     * Keys are group positions; a position with no entry makes getGroup return null.
     */
    public Map<Integer, SupplierOption> groups;
    public Map<Integer, List<SupplierInfo>> children;
    public ExpandableListView listView;
    /**
     * Created with the constructing thread's looper, so the delayed reset runs on that thread.
     */
    public Handler handler;
    public RefreshMode mode;
    /**
     * Copied into new holders as tabOffset, and only in TAB_REPLACEMENT mode.
     */
    public int tabType;

    public ExpandableAdapter(ExpandableListView expandableListView) {
        this.listView = expandableListView;
        this.handler = new Handler();
    }


    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (children == null) {
            return 0;
        }
        List<SupplierInfo> supplierInfos = children.get(groupPosition);
        return supplierInfos == null ? 0 : supplierInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public SupplierOption getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }


    @Override
    public SupplierInfo getChild(int groupPosition, int childPosition) {
        if (children == null) {
            return null;
        }
        List<SupplierInfo> supplierInfos = children.get(groupPosition);
        return supplierInfos == null ? null : supplierInfos.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 3 gives id 23. hasStableIds returns false, so the list does not rely on
        // these ids across data changes.
        return groupPosition * 10 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Passing false clears the flag at once and leaves any pending reset in place. Passing true
     * cancels every pending message on the handler before scheduling the reset, so repeated calls
     * move the reset to 6000 ms after the last one.
     */
    public void setAutoRefresh(boolean refresh) {
        refreshing = refresh;
        if (!refresh) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> clearRefreshFlag(), 6000);
        }

    }

    public void update(Map<Integer, SupplierOption> groups, Map<Integer, List<SupplierInfo>> child, RefreshMode refreshMode) {
        this.mode = refreshMode;
        this.groups = groups;
        this.children = child;
        notifyDataSetChanged();
    }

    /**
     * Expands every group without animation after each data change, so a collapsed group does not
     * stay collapsed across updates.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listView == null) return;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i, false);
        }
    }

    private void clearRefreshFlag() {
        refreshing = false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        ChildViewHolder childViewHolder;
        // While refreshing, child views are inflated anew instead of being recycled.
        if (view == null || view.getTag() == null || refreshing) {
            view = inflater.inflate(R.layout.ill_quote_layout_expandable_item, viewGroup, false);
            // The holder keeps the mode and showTag it is created with, so a mode change in update
            // reaches only rows inflated afterwards or during a refresh.
            childViewHolder = new ChildViewHolder(viewGroup.getContext(), view, mode, showTag);
            if (mode == RefreshMode.TAB_REPLACEMENT) {
                childViewHolder.setTabOffset(tabType);
            }
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // A missing child gives null here, and bind then returns without changing the row.
        childViewHolder.bind(getChild(groupPosition, childPosition), groupPosition, childPosition);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        GroupViewHolder groupViewHolder;
        // Group views are always recycled through their tag; the refreshing flag affects child
        // rows only.
        if (view == null || view.getTag() == null) {
            view = inflater.inflate(R.layout.ill_quote_layout_expandable_title_item, viewGroup, false);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        groupViewHolder.bind(getGroup(groupPosition));
        return view;
    }

    public Map<Integer, List<SupplierInfo>> getChildren() {
        return children;
    }

    public Map<Integer, SupplierOption> getGroups() {
        return groups;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }
}
