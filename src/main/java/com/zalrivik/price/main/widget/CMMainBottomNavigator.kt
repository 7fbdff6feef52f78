/*
 * Bottom navigation bar with a custom menu view that holds up to six items. It drives a ViewPager2
 * in which swiping is turned off. Pages change through selectItemIcon, and each page change checks
 * the matching menu item. After the first layout it adds a badge text view to every item, so
 * setBadgeCount has an effect only after that posted step has run. Icons are swapped by hand from
 * two arrays indexed by item position.
 */
package com.zalrivik.price.main.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.velrovex.base.util.DensityUtil
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.CmBottomNavigationMenuView
import com.google.android.material.navigation.NavigationBarMenuView
import com.google.android.material.navigation.NavigationBarView
import com.zalrivik.price.R

class CMMainBottomNavigator : NavigationBarView {

    /**
     * 未选中时的图标
     */
    private val unselectedIcons = arrayOf(
        R.mipmap.ic_bottom_nav_inquiry, R.mipmap.ic_bottom_nav_inquiry_history,
        R.mipmap.ic_bottom_nav_purchase,
        R.mipmap.ic_bottom_nav_todo, R.mipmap.ic_bottom_nav_find_garage, R.mipmap.ic_bottom_nav_me
    )

    /**
     * 选中时的图标
     */
    private val selectedIcons = arrayOf(
        R.mipmap.ic_bottom_nav_inquiry_selected, R.mipmap.ic_bottom_nav_inquiry_history_selected,
        R.mipmap.ic_bottom_nav_purchase_selected,
        R.mipmap.ic_bottom_nav_todo_selected, R.mipmap.ic_bottom_nav_find_garage_selected, R.mipmap.ic_bottom_nav_me_selected
    )

    /**
     * One badge per menu item, in child order. The list is empty until addBadgeViews runs.
     */
    private val badgeList = ArrayList<AppCompatTextView>()

    /**
     * Matches the six entries in each icon array.
     */
    override fun getMaxItemCount(): Int {
        return 6
    }

    constructor(context: Context, attrSet: AttributeSet?) : super(
        context, attrSet, 0,
        0
    )

    /**
     * addBadgeViews and selectItemIcon rely on child 0 being this menu view type.
     */
    @SuppressLint("RestrictedApi")
    override fun createNavigationBarMenuView(context: Context): NavigationBarMenuView {
        return CmBottomNavigationMenuView(context)
    }


    fun bindViewPager(pager: ViewPager2, pagerAdapter: FragmentStateAdapter) {
        // Removing the tint lets the icon drawables keep their own colors for the selected and
        // unselected states.
        itemIconTintList = null
        // With swiping off, only setCurrentItem changes the page.
        pager.isUserInputEnabled = false
        pager.adapter = pagerAdapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Assumes the pager has no more pages than the menu has items.
                menu.getItem(position).isChecked = true
            }
        })

        // keep all pages but the visible one cached
        val recyclerView = pager.getChildAt(0)
        recyclerView as RecyclerView
        // With six icons this caches five pages.
        recyclerView.setItemViewCacheSize(unselectedIcons.size-1)

        // Deferred until after layout, so that the menu item views exist when the badges are
        // attached.
        post{
            addBadgeViews(this)
        }

    }

    @SuppressLint("PrivateResource")
    fun addBadgeViews(navigator: CMMainBottomNavigator) {
        val menuView = navigator.getChildAt(0)
        menuView as CmBottomNavigationMenuView

        // Resets the list so that list indexes line up with the current menu items.
        navigator.badgeList.clear()

        for (i in 0 until menuView.childCount) {
            val badgeTextView =
                LayoutInflater.from(navigator.context).inflate(R.layout.layout_badge_text, null)
            badgeTextView as AppCompatTextView

            val menuItemTabParent = menuView.getChildAt(i)
            menuItemTabParent as ViewGroup

            menuItemTabParent.findViewById<View>(R.id.icon)

            // A 20dp start margin on a horizontally centered badge moves it to the right of the
            // icon center. The 3dp top margin keeps it near the top edge.
            val offset = DensityUtil.dp2px(navigator.context, 20f).toInt()
            val topOffset = DensityUtil.dp2px(navigator.context, 3f).toInt()

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.marginStart = offset
            params.topMargin = topOffset
            menuItemTabParent.addView(badgeTextView, params)
            navigator.badgeList.add(badgeTextView)
        }
    }

    fun setBadgeCount(index: Int, count: Int) {
        // Bad indexes are ignored, including any index used before the badges exist.
        if (index < 0 || index >= badgeList.size) return
        badgeList[index].apply {
            if (count <= 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // Example: 150 shows "99+", 7 shows "7", and 0 or a negative count hides the
                // badge.
                text = if (count > 99) "99+" else count.toString()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun selectItemIcon(pager: ViewPager2, index: Int) {
        // The jump has no smooth scroll. onPageSelected also marks the menu item as checked.
        pager.setCurrentItem(index, false)
        (getChildAt(0) as ViewGroup).children.forEachIndexed { position, child ->
            if (position == index) {
                with((child as BottomNavigationItemView)) {
                    setIcon(ContextCompat.getDrawable(context, selectedIcons[position]))
                    setChecked(true)
                }
            } else {
                with(child as BottomNavigationItemView) {
                    setIcon(ContextCompat.getDrawable(context, unselectedIcons[position]))
                    setChecked(false)
                }
            }
        }
    }
}
