/*
 * Loads share settings for one record and publishes a ShareItem through LiveData. The repository
 * query runs inside launchWithContext, and its result is read on the main dispatcher before the
 * value is set.
 */
package share

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.repository.SearchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import share2.ShareItem

class ShareViewModel(
    application: Application,
) : BaseViewModel(application) {

    private val api by lazy {
        SearchRepository()
    }
    private val shareLiveData = MutableLiveData<ShareItem?>()

    /**
     * 请求分享配置数据
     */
    fun loadShareConfig(
        recordId: String?,
        recordType: String?,
    ) {

        // If either id is missing, nothing is requested and the LiveData keeps its previous value.
        if (recordId.isNullOrEmpty() || recordType.isNullOrEmpty()) {
            return
        }
        launchWithContext {
            val shareConfigRes = async { api.query(recordId, recordType) }
            withContext(Dispatchers.Main) {
                // let returns a non-null Unit, so run executes only when the chain is null. A
                // failed response, missing data or an empty list therefore posts a default
                // ShareItem built from the request's id and type.
                shareConfigRes.await().takeIf { it.isSuccess }?.data?.shareInfoList?.firstOrNull()?.apply {
                    isRequiring = false
                }?.let {
                    shareLiveData.value = it
                } ?: run {
                    shareLiveData.value = ShareItem(recordId, recordType, false).apply {
                        isRequiring = false
                    }
                }
            }
        }

    }

    fun getShareLiveData(): MutableLiveData<ShareItem?> = shareLiveData

}
