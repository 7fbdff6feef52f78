/*
 * Shows picker items in a four-column grid on a light grey background, with spacing added by a
 * grid decoration.
 */
package com.velrovex.ec.platform.imagePicker

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.CecItem
import app.media3.CassAlbumStrategy
import app.select2.OptionSelector
import media.picker.adapter.ImagePickerAdapter
import ui.decoration.GridSpacingDecoration

class CassImagePickerView(context: Context,attrs: AttributeSet?) : RecyclerView(context,attrs) {
    private var adapter : ImagePickerAdapter?=null
    init {
        setupView(context)
    }

    private fun setupView(context: Context){
        setBackgroundColor(Color.rgb(241, 242, 243))
        addItemDecoration(GridSpacingDecoration(context))
        layoutManager = GridLayoutManager(context,4)
    }

    fun setImages(list:List<CecItem>?, selectOpt: OptionSelector, strategy: CassAlbumStrategy){
        // The adapter is built once, on the first call; later calls only replace its items, so the
        // selectOpt and strategy passed then are not used.
        if(adapter==null){
            adapter = ImagePickerAdapter(selectOpt, strategy)
            setAdapter(adapter)
        }
        adapter?.setItems(list)
    }
}
