package bh;

import com.zalrivik.price.R;

/** Layout of the loading dialog's picture item. */
public final class ItemLayoutIds {
    public static final int item_layout = R.layout.loading_picture_item;
}
