/*
 * Shows one place's supported car brands as a five-column grid, with a place title and a "more"
 * view, and hides the whole section when given no brands. The layout is inflated once in init.
 * Every child lookup goes through findCachedView, which remembers each findViewById result by id
 * in viewCache.
 */
package com.velrovex.inquiry.supported.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.inquiry.supported.adapter.CECSupportedBrandSeriesAdapter
import com.velrovex.inquiry.supported.bean.CECSupportedBrandBean
import app.resids.IdRes
import app.resids.ResourceIdsPrimary

class CECSupportedBrandSeriesView(context: Context) : RelativeLayout(context) {

    /**
     * Maps a resource id to the child view found for it; findCachedView fills it on first lookup.
     */
    val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.viewSupportedBrandSeries, this)
        findCachedView(IdRes.brandRecyclerView).let {
            (it as RecyclerView).layoutManager = GridLayoutManager(context, 5)
        }
    }

    /**
     * Each call builds a new adapter over list, so the grid shows only the latest list; hideMore
     * hides the more view when true and shows it when false.
     */
    fun showBrands(list: List<CECSupportedBrandBean>, hideMore: Boolean) {
        if (list.isEmpty()) {
            findCachedView(IdRes.brandSeriesLayout).let {
                (it as LinearLayout).visibility = View.GONE
            }
            return
        } else {
            findCachedView(IdRes.brandSeriesLayout).let {
                (it as LinearLayout).visibility = View.VISIBLE
            }

        }
        // The first brand's place name titles the grid; the empty check above makes sure list[0]
        // exists.
        findCachedView(IdRes.placeNameText).let {
            (it as TextView).text = list[0].placeName
            val adapter = CECSupportedBrandSeriesAdapter()
            adapter.setNewData(list)
            findCachedView(IdRes.brandRecyclerView).let {
                (it as RecyclerView).adapter = adapter
            }
            if (hideMore) {
                findCachedView(IdRes.moreView)!!.visibility = View.GONE
            } else {
                findCachedView(IdRes.moreView)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 根据资源id检查缓存中是否包含view
     * id 资源id
     */
    public fun findCachedView(id: Int): View? {
        var cachedView: View? = viewCache[id]
        // Only non-null results are stored, so an id missing from the layout is searched again on
        // every call.
        if (cachedView == null) {
            cachedView = findViewById(id)
            cachedView?.let {
                viewCache.put(id, cachedView!!)
            }
            if (cachedView == null) {
                return null
            }
        }
        return cachedView
    }
}
