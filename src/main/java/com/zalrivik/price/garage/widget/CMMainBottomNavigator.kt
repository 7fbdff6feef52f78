/*
 * Bottom navigation bar tied to a ViewPager2, with a normal and a selected icon array indexed by
 * tab position. setupWithPager installs the adapter, turns off swiping and keeps the checked menu
 * item in step with the current page. selectTab switches the page without animation and sets each
 * item's icon and checked state itself. Call setupWithPager first so that later page changes
 * update the menu.
 */
package com.zalrivik.price.garage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zalrivik.price.R

/**
 * 公共底部导航
 */
class CMMainBottomNavigator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : BottomNavigationView(context, attrs) {

    /**
     * Kept in the same order as selectedIconRes and the menu items. selectTab throws if the menu
     * has more than these five items.
     */
    private val iconRes = arrayOf(
        R.mipmap.ic_garage_nav_inquiry,
        R.mipmap.ic_bottom_nav_inquiry,
        R.mipmap.ic_bottom_nav_garage_repair,
        R.mipmap.ic_bottom_nav_inquiry_history,
        R.mipmap.ic_bottom_nav_me
    )

    private val selectedIconRes = arrayOf(
        R.mipmap.ic_garage_nav_inquiry_selected,
        R.mipmap.ic_bottom_nav_inquiry_selected,
        R.mipmap.ic_bottom_nav_garage_repair_selected,
        R.mipmap.ic_bottom_nav_inquiry_history_selected,
        R.mipmap.ic_bottom_nav_me_selected
    )

    private val labelViews = arrayListOf<AppCompatTextView>()

    fun setupWithPager(
        pager: ViewPager2,
        pagerAdapter: FragmentStateAdapter
    ) {
        // Clearing the tint lets the mipmap icons keep their own colors instead of taking the
        // theme's tint.
        itemIconTintList = null
        // With swiping off, pages change only through code such as selectTab.
        pager.isUserInputEnabled = false
        pager.adapter = pagerAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position must exist in the menu, so the adapter must not have more pages
                // than menu items. Only the checked state changes here, and icons are swapped only
                // in selectTab.
                menu.getItem(position).isChecked = true
            }
        })
        // Relies on ViewPager2's first child being its internal RecyclerView. With five icons the
        // cache size becomes 4, which keeps every page except the current one cached.
        val recyclerView = pager.getChildAt(0) as RecyclerView
        //默认ViewHolder缓存2个,可按量进行设置
        recyclerView.setItemViewCacheSize(iconRes.size - 1)
    }

    @SuppressLint("RestrictedApi")
    fun selectTab(pager: ViewPager2, i: Int) {
        pager.setCurrentItem(i, false)
        // The bar's first child is the menu view, and its children are the item views. Their icon
        // and checked setters are restricted API, which is why the lint warning is suppressed.
        val bottomNavigationMenuView = getChildAt(0) as ViewGroup
        bottomNavigationMenuView.children.forEachIndexed { index, view ->
            val item = view as BottomNavigationItemView
            // For example, i = 2 gives item 2 the selected repair icon and all other items their
            // plain icons.
            if (index == i) {
                item.setIcon(ContextCompat.getDrawable(item.context, selectedIconRes[index]))
                item.setChecked(true)
            } else {
                item.setIcon(ContextCompat.getDrawable(item.context, iconRes[index]))
                item.setChecked(false)
            }
        }
    }

}
