/*
 * Wraps one row of the order detail list for a multi-type adapter. getItemType, required by
 * MultiItemEntity, returns the type set through setType so a layout can be picked. value carries
 * that row's data of type T, and count is a number this class does not interpret.
 */
package com.velrovex.order.detail.bean;

import com.velrovex.base.bean.ICECBaseBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 订单详情列表的多类型数据项
 */

public class OrderDetailAdapterEntity<T> implements ICECBaseBean, MultiItemEntity {
    public static final int TYP_ORDER_HEADER = 1;//头部信息
    public static final int TYP_ORDER_ADDRESS = 2;
    public static final int TYPE_PRODUCT_TITLE = 3;
    public static final int TYPE_PRODUCT_ITEM = 4;
    public static final int TYPE_PRODUCT_SHOW_MO0RE = 6;
    public static final int TYPE_DIVIDER = 5;
    public static final int TYPE_ORDER_PAY = 7;
    public static final int TYPE_ORDER_INFO = 8;
    public static final int TYP_ORDER_PACKAGE = 9;
    public static final int TYP_ORDER_DELIVERY_ADDRESS = 10;
    public static final String  CONTINENTAL_ASSURE = "CONTINENTAL_ASSURE";
    /**
     * Defaults to 0, which matches none of the type constants, so an entity whose setType was
     * never called reports type 0.
     */
    private int type;
    private T value;
    private int count;

    @Override
    public int getItemType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public T getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
