/*
 * Sends a pager enable flag as an "id_view_pager2" tagged map through ObjectCacheUtil's queue. It
 * also measures the navigation bar by searching the window decor view's direct children for one
 * whose resource entry name is "navigationBarBackground".
 */
package app.image5

import android.view.View
import android.view.ViewGroup
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.velrovex.base.ui.CECBaseActivity

object PagerHelper {
    fun setPagerEnabled(isEnable: Boolean) {
        val map = HashMap<String, Any>()
        map["isEnable"] = isEnable
        ObjectCacheUtil.enqueueTaggedMap(TaggedMap("id_view_pager2", map))
    }

    /**
     * Returns the matching child's height, or 0 in any of these cases: null activity, a decor view
     * that isn't a ViewGroup, no children, or no match. Children with id -1 are skipped because
     * they have no resource entry name to look up.
     */
    fun getNavBarHeight(activity: CECBaseActivity?): Int {
        val view = activity?.window?.decorView
        val contentFrameLayout = if (view is ViewGroup) view else null
        if (contentFrameLayout != null && contentFrameLayout.childCount != 0) {
            val childCount = contentFrameLayout.childCount
            for (i in 0..childCount) {
                val childAt = contentFrameLayout.getChildAt(i)
                if (childAt != null && childAt.id != -1
                    && "navigationBarBackground" == activity!!.getResources().getResourceEntryName(childAt.id)
                ) {
                    return childAt.height
                }
            }
        }
        return 0
    }
}
