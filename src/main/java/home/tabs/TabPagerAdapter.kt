/*
 * Supplies the five pages of a ViewPager2 tab host. Position 0 gets CECInquiryHomeFragment, and
 * positions 1 to 4 get CECReactFragment instances chosen by module name. Each React page is built
 * with an isLogin flag, which is true when OauthSession returns a non-empty authorization header
 * at that moment, so a page keeps the value it was created with. Every fragment created is also
 * stored in fragments under its slot, replacing any earlier entry there.
 */
package home.tabs

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.apptype.OauthSession
import com.zalrivik.price.garage.fragment.CECInquiryHomeFragment
import com.zalrivik.price.main.fragment.CECReactFragment

/**
 * Tab 页适配器
 * 管理 5 个 Tab 对应的 Fragment
 *
 * Tab 索引与页面对应关系：
 *   0 - CECInquiryHomeFragment
 *   1 - InquiryListTab
 *   2 - AccidentListTab
 *   3 - OrderListTab
 *   4 - MineTab
 *
 * 登录状态通过 arguments 传递给页面
 */
class TabPagerAdapter(activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    // 缓存已创建的 Fragment
    val fragments = SparseArray<Fragment>(5)

    /**
     * This must match the slots handled in createFragment, where any position above 3 lands on the
     * MineTab branch.
     */
    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> CECInquiryHomeFragment.newInstance().also {
                fragments.put(0, it)
            }
            1 -> createTabFragment("InquiryListTab").also {
                fragments.put(1, it)
            }
            2 -> createTabFragment("AccidentListTab").also {
                fragments.put(2, it)
            }
            3 -> createTabFragment("OrderListTab").also {
                fragments.put(3, it)
            }
            else -> createTabFragment("MineTab").also {
                // Stored in slot 4 whatever position was actually requested.
                fragments.put(4, it)
            }
        }
    }

    /**
     * 统一构建 React Fragment，携带登录状态
     */
    fun createTabFragment(moduleName: String): CECReactFragment {
        return CECReactFragment.Builder()
            .setModuleName(moduleName)
            .setArguments(buildArguments())
            .build()
    }

    /**
     * 构建传递给页面的参数，包含登录状态
     */
    fun buildArguments(): Bundle {
        return Bundle().apply {
            putBoolean("isLogin", isLoggedIn())
        }
    }

    /**
     * 判断当前是否已登录
     */
    fun isLoggedIn(): Boolean {
        // A null or empty header counts as logged out.
        return !TextUtils.isEmpty(OauthSession.getAuthorizationHeader())
    }
}
