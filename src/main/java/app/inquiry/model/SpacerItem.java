/*
 * Stateless list row that only reports item type 4 to a multi-type adapter.
 */
package app.inquiry.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class SpacerItem implements MultiItemEntity, Serializable {
    @Override
    public int getItemType() {
        return 4;
    }
}
