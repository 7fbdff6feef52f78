/*
 * Supplies a ViewPager2 with six tab pages. Each page is a CECReactFragment built from a tab name
 * and a Bundle whose "isLogin" flag reflects the session at the moment the page is created.
 * createFragment maps the page position to a tab name and records the new fragment in fragments
 * under that position, so other code can reach a live tab by its index.
 */
package adapter

import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.apptype.OauthSession
import com.zalrivik.price.main.fragment.CECReactFragment

class CECMainFragmentStateAdapter : FragmentStateAdapter {

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)

    /**
     * Keyed by page position 0–5; the entry is replaced whenever the pager creates that page
     * again.
     */
    val fragments: SparseArray<CECReactFragment> = SparseArray(6)


    override fun getItemCount(): Int {
        return 6
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            createTab("InquiryTab").also {
                fragments.put(0, it)
            }
        } else if (position == 1) {
            createTab("InquiryHistoryTab").also {
                fragments.put(1, it)

            }
        } else if (position == 2) {
            createTab("PurchaseTab").also {
                fragments.put(2, it)
            }
        } else if (position == 3) {
            createTab("WorkOrderTab").also {
                fragments.put(3, it)

            }

        } else if (position == 4) {
            createTab("SearchMaintenanceShopTab").also {
                fragments.put(4, it)

            }

        } else {
            createTab("PersonalCenterTab").also {
                fragments.put(5, it)
            }
        }
    }

    fun createTab(name: String): CECReactFragment {
        return CECReactFragment.Builder()
            .setName(name)
            .setArguments(buildArguments())
            .build()
    }

    /**
     * Logged in means the authorization header is non-empty; it is re-read on every call.
     */
    val isLoggedIn: Boolean get() = !TextUtils.isEmpty(OauthSession.getAuthorizationHeader())


    fun buildArguments(): Bundle {
        val propArguments = Bundle()
        propArguments.putBoolean("isLogin", isLoggedIn)
        return propArguments

    }


}
