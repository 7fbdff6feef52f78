/*
 * Base ViewPager page-change listener that logs scroll-state changes and every scroll step at
 * debug level and ignores page selection; being open, subclasses override what they need.
 */
package gallery

import android.util.Log
import androidx.viewpager.widget.ViewPager

open class LoggingPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        Log.d("CMOnPageChangeListener", "onPageScrollStateChanged")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float,
            positionOffsetPixels: Int) {
        Log.d("CMOnPageChangeListener", "onPageScrolled")
    }

    override fun onPageSelected(position: Int) {
    }
}
