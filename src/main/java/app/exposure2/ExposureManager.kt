/*
 * Keeps a singleton registry of exposure beans grouped by page name and decides whether each bean
 * may be exposed again. Each page maps to a copy-on-write list of beans, and beans are matched by
 * exposure id. A separate set of ids recorded through addExposureId selects which beans
 * resetPageBeans and resetAll set back to a zero count and exposable. A timer handler is started
 * when addBean finds exactly one recorded id, paused when clearPage leaves none, and replaced by
 * clearAll.
 */
package app.exposure2

import app.exposure.ExposureBean
import exposure.tracking.ExposureHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 曝光管理类
 */
class ExposureManager private constructor() {
    val pages: MutableMap<String, CopyOnWriteArrayList<ExposureBean>> = ConcurrentHashMap()
    private val exposeIds = HashSet<String>()
    private var exposureTimer = ExposureHandler()
    private var exposeTimerStarted = false
    fun addBean(pageName: String, bean: ExposureBean) {
        val beans = getPageList(pageName)
        run run@{
            beans.forEach {
                if (it.getExposureId() == bean.getExposureId()) {
                    // This return leaves addBean itself, not just the lambda, so a bean whose id
                    // is already on the page is dropped and the timer check is skipped.
                    return
                }
            }
        }
        beans.add(bean)
        // For a new page, getPageList returns an empty list that is not stored, so this put is
        // what registers the page.
        pages[pageName] = beans
        startTimerIfNeeded()
    }

    fun updateBean(pageName: String, bean: ExposureBean) {
        val beans = getPageList(pageName)
        if (beans.isEmpty()) {
            return
        }
        // Only the count and the expose flag are copied onto the stored bean; an unknown page or
        // id changes nothing.
        val item = beans.firstOrNull { it.getExposureId() == bean.getExposureId() } ?: return
        item.setExposeCount(bean.getExposeCount())
        item.canExpose = bean.getCanExpose()
    }

    fun resetBean(pageName: String, exposureId: String) {
        val beans = getPageList(pageName)
        if (beans.isEmpty()) {
            return
        }
        val item = beans.firstOrNull { it.getExposureId() == exposureId } ?: return
        item.setExposeCount(0)
        item.setCanExpose(true)
    }

    fun canExpose(pageName: String, exposureId: String): Boolean {
        val beans = getPageList(pageName)
        if (beans.isEmpty()) {
            return true
        }
        // An unknown page or id counts as exposable, so beans not yet added default to true.
        return beans.firstOrNull { it.getExposureId() == exposureId }?.getCanExpose() ?: true
    }

    fun addExposureId(exposureId: String) {
        exposeIds.add(exposureId)
    }

    fun clearPage(pageName: String) {
        val beans = getPageList(pageName)
        if (beans.isNotEmpty()) {
            // Recorded ids belonging to this page are dropped first so that pauseTimerIfNeeded can
            // see when no recorded ids remain.
            removeExposedIds(beans)
            pages.remove(pageName)
        }
        pauseTimerIfNeeded()
    }

    fun clearAll() {
        pages.clear()
        exposeIds.clear()
        exposureTimer.releaseExposure()
        // The released timer's thread has ended, so a fresh one is made for later beans.
        exposureTimer = ExposureHandler()
        exposeTimerStarted = false
    }

    fun resetPageBeans(pageName: String) {
        val beans = getPageList(pageName)
        if (beans.isEmpty()) {
            return
        }
        // Only beans whose ids were recorded through addExposureId are reset; other beans on the
        // page keep their count and flag.
        val needRemoveBeans = beans.filter { exposeIds.contains(it.getExposureId()) }
        needRemoveBeans.forEach {
            it.setExposeCount(0)
            it.setCanExpose(true)
        }
    }

    fun resetAll() {
        if (pages.isEmpty()) {
            return
        }
        // Gathers beans from every page into one list, so the same recorded id is reset on every
        // page where it appears.
        pages.map { it.value }.flatten()
            .filter { exposeIds.contains(it.getExposureId()) }.forEach {
                it.setExposeCount(0)
                it.setCanExpose(true)
            }
    }

    private fun startTimerIfNeeded() {
        // For example, with recorded ids {a} and the timer idle it starts, but with {a, b} this
        // branch is not taken.
        if (exposeIds.size == 1 && !exposeTimerStarted) {
            exposureTimer.startExposureCheck()
            exposeTimerStarted = true
        }
    }

    private fun pauseTimerIfNeeded() {
        if (exposeIds.isEmpty() && exposeTimerStarted) {
            exposureTimer.pauseExposure()
            exposeTimerStarted = false
        }
    }

    private fun removeExposedIds(beans: List<ExposureBean>) {
        beans.forEach {
            if (exposeIds.contains(it.getExposureId())) {
                exposeIds.remove(it.getExposureId())
            }
        }
    }

    fun getPageList(pageName: String): CopyOnWriteArrayList<ExposureBean> {
        return pages[pageName] ?: CopyOnWriteArrayList<ExposureBean>()
    }

    companion object {
        /**
         * Renames the JVM getter so it does not clash with getInstance below; both return the same
         * holder instance.
         */
        @get:JvmName("instanceProperty")
        val instance: ExposureManager
            get() = ManagerHolder.manager

        fun getInstance(): ExposureManager = ManagerHolder.manager
    }

    private object ManagerHolder {
        /**
         * Built on first access to the holder object, so there is one instance, created lazily.
         */
        val manager = ExposureManager()
    }
}
