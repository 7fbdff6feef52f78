/*
 * RecyclerView that shows images in a four-column grid with item spacing on a fixed grey
 * background. It creates its adapter lazily on the first setImageList call and reuses it
 * afterwards, so later calls only submit new items.
 */
package com.velrovex.platform.uikit.imagePicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selection.FilterCallback;
import imagepicker.ImageAdapter;
import picker.FilterSource;
import app.ui.decoration2.SpacingItemDecoration;

import java.util.List;

public class CECImagePickerView extends RecyclerView {

    /**
     * Null until the first setImageList call, which creates it and attaches it to this view.
     */
    public ImageAdapter adapter;

    public CECImagePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context)
    {
        setBackgroundColor(Color.rgb(241, 242, 243));
        addItemDecoration(new SpacingItemDecoration(context));
        setLayoutManager(new GridLayoutManager(context, 4));
    }

    public void setImageList(List<FilterSource> imageInfoList, FilterCallback filterCallback)
    {
        // Only the first call's filterCallback is used; on later calls the adapter is reused and
        // the callback passed in is ignored.
        if (adapter == null)
        {
            adapter = new ImageAdapter(filterCallback);
            setAdapter(adapter);
        }
        adapter.submitItems(imageInfoList);
    }
}
