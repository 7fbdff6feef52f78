/*
 * Wraps an integer count as a list row that reports item type 2 to a multi-type adapter
 * dispatching on getItemType.
 */
package app.inquiry.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CountItem implements MultiItemEntity, Serializable {

    private int count;

    public CountItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
