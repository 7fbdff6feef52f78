/*
 * Opens the simple or the regular quotation result page for an inquiry and remembers each
 * inquiry's type. A type passed in the parameters wins. Otherwise a memory cache, then marker
 * files, are checked, and only when both miss is the server asked. Each stored type is kept in
 * memory and as an empty file named by the inquiry id, which the init block reloads.
 */
package inquiry.route

import android.annotation.SuppressLint

import app.apptype.AppApplication

import app.network.ApiClient

import app.route.RouteNavigator

import com.velrovex.base.ui.CECBaseActivity

import com.google.gson.Gson

import androidx.collection.LruCache

import org.json.JSONObject

import java.io.File

@SuppressLint("CheckResult")
object InquiryTypeRouter {

    /**
     * Maps inquiry id to true for simple and false for not simple; it keeps at most 20 entries, so
     * older ids fall back to the file lookup.
     */
    private val simpleCache = LruCache<String, Boolean>(20)

    private val simpleDir =
        File(AppApplication.getAppContext().getExternalFilesDir("inquiryType"), "simple")

    private val notSimpleDir =
        File(AppApplication.getAppContext().getExternalFilesDir("inquiryType"), "not_simple")

    /**
     * Missing directories are created; existing ones replay every file name into the cache, simple
     * first, so an id found in both directories ends up as false.
     */
    init {
        // 将之前缓存的数据恢复到内存中
        if (!simpleDir.exists()) {
            simpleDir.mkdir()
        } else {
            simpleDir.listFiles()?.forEach {
                simpleCache.put(it.name, true)
            }
        }

        if (!notSimpleDir.exists()) {
            notSimpleDir.mkdir()
        } else {
            notSimpleDir.listFiles()?.forEach {
                simpleCache.put(it.name, false)
            }
        }
    }

    //从内存缓存和本地文件中读取询价类型
    fun getQuotationType(inquiryId: String): QuotationType {
        simpleCache.get(inquiryId)?.let { return if (it) QuotationType.SIMPLE else QuotationType.NOT_SIMPLE }

        // An id evicted from memory is found here by scanning the directory listing for a file
        // with exactly that name.
        simpleDir.listFiles()?.findLast { it.name == inquiryId }
            ?.let { return QuotationType.SIMPLE }

        notSimpleDir.listFiles()?.findLast { it.name == inquiryId }
            ?.let { return QuotationType.NOT_SIMPLE }

        return QuotationType.NONE
    }

    fun routeWithListener(paramsJsonString: String, listener: OnSuccessListener?) {
        val json = JSONObject(paramsJsonString)

        val hasSimpleType = json.has("isSimpleDemand")

        // JSONObject.getString throws when inquiryId is absent, so every parameter string must
        // include it.
        val inquiryId = json.getString("inquiryId")

        // 类型通过参数的方式传递过来时，以参数传递的为准
        if (hasSimpleType) {
            val isSimple = json.getBoolean("isSimpleDemand")
            if (isSimple) {
                logSimpleResult(paramsJsonString)

                cacheQuotationType(inquiryId, true)

                listener?.onSuccess()
            } else {
                logNotSimpleResult(paramsJsonString)

                cacheQuotationType(inquiryId, false)

                listener?.onSuccess()
            }
        } else {
            // 到这里说明没有通过参数传递过来询价类型

            when (getQuotationType(inquiryId)) {
                QuotationType.SIMPLE -> {
                    logSimpleResult(paramsJsonString)

                    listener?.onSuccess()
                }

                QuotationType.NOT_SIMPLE -> {
                    logNotSimpleResult(paramsJsonString)

                    listener?.onSuccess()
                }

                QuotationType.NONE -> {
                    // 通过服务器回调询价类型

                    val activity = AppApplication.getActivities().last

                    // The loading indicator goes on the most recent activity; InquiryTypeCallback
                    // hides it on both success and error.
                    if (activity is CECBaseActivity) activity.showLoadingDefault()

                    // The request runs on the io scheduler, and the callback runs on the main
                    // thread, where it caches the type, opens the page and then calls the
                    // listener.
                    ApiClient.getInstance().create(InquiryTypeApi::class.java)
                        .fetchInquiryType(inquiryId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                            InquiryTypeCallback(
                                activity,
                                listener,
                                inquiryId,
                                paramsJsonString
                            )
                        )
                }
            }
        }
    }

    /**
     * Synchronized so the memory entry and marker files change together. Deleting the opposite
     * file first keeps an id in one directory: switching to simple removes not_simple/<id>, then
     * creates simple/<id>.
     */
    @Synchronized
    fun cacheQuotationType(inquiryId: String, isSimple: Boolean) {
        simpleCache.put(inquiryId, isSimple)
        if (isSimple) {
            File(notSimpleDir, inquiryId).delete()
            File(simpleDir, inquiryId).createNewFile()
        } else if (!isSimple) {
            File(simpleDir, inquiryId).delete()
            File(notSimpleDir, inquiryId).createNewFile()
        }
    }

    fun route(paramsJsonString: String) {
        routeWithListener(paramsJsonString, null)
    }

    fun routeWithParams(params: Map<String, Any>) {
        // Gson turns the map into the same JSON string form that route accepts.
        val paramsJsonString = Gson().toJson(params)
        routeWithListener(paramsJsonString, null)
    }

    fun logNotSimpleResult(paramsJsonString: String) {
        RouteNavigator.performNativeRoute("inquiry/quotationResult", paramsJsonString)
    }

    fun logSimpleResult(paramsJsonString: String) {
        RouteNavigator.performNativeRoute("simple/quotationResult", paramsJsonString)
    }

    enum class QuotationType() {
        SIMPLE, NOT_SIMPLE, NONE
    }

    interface OnSuccessListener {

        fun onSuccess()
    }

}
