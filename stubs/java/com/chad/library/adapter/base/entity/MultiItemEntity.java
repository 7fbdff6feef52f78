// Stands in for BaseRecyclerViewAdapterHelper (BRVAH 2.x) MultiItemEntity, which no registry serves.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its view type. */
public interface MultiItemEntity {
    int getItemType();
}
