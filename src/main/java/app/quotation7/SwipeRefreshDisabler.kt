/*
 * On each touch-down, queues a new tagged map under the tag id_swipe_refresh with isEnable set to
 * false through ObjectCacheUtil, as the request to turn off pull-to-refresh.
 */
package app.quotation7

import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import recycler.OnActionDownListener

class SwipeRefreshDisabler : OnActionDownListener {
    override fun onActionDown() {
        //禁止下拉刷新
        val swipeRefreshCache = hashMapOf<String, Any>()
        swipeRefreshCache["isEnable"] = false
        ObjectCacheUtil.enqueueTaggedMap(
            TaggedMap(
                "id_swipe_refresh",
                swipeRefreshCache
            )
        )
    }
}
