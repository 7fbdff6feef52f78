/*
 * Serves a fixed list of prebuilt fragments to a ViewPager2, showing at most limit pages and
 * identifying each page by its fragment's hash code.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velrovex.base.ui.CECBaseFragment

class PageFragmentAdapter(fragmentActivity: FragmentActivity, fragmentList: List<CECBaseFragment>) : FragmentStateAdapter(fragmentActivity) {

	private var fragments = fragmentList
	/**
	 * Page cap: the default Int.MAX_VALUE leaves the count at the list size, while limit 2 over
	 * five fragments shows only two pages.
	 */
	var limit = Int.MAX_VALUE

	override fun createFragment(position: Int): Fragment {
		return fragments[position]
	}

	override fun getItemCount() = limit.coerceAtMost(fragments.size)

	override fun containsItem(itemId: Long): Boolean {
		// Uses the same hashCode-to-Long mapping as getItemId, so an id it handed out is found
		// again in the list.
		return fragments.find { it.hashCode().toLong() == itemId } != null
	}

	override fun getItemId(position: Int): Long {
		return fragments[position].hashCode().toLong()
	}
}
