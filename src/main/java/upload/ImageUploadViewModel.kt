/*
 * Keeps the images chosen for upload in a LiveData and sends each one through OssFileTransfer,
 * using an STS token requested from uploadUrl. addImages trims the new paths to what fits under
 * maxCount and appends beans. It then requests a token and starts one upload per bean, while
 * uploadAt sends a single entry again with a fresh token. Each bean's progress field carries its
 * state: 1 when queued, the reported value while sending, 100 with imageOssUrl set on success, and
 * -1 on failure. Every change edits the shared list in place and re-posts it through refresh, so
 * observers redraw.
 */
package upload

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.net.callback.BaseHttpObserver
import app.network.response.BaseResponse
import app.oss.OssFileTransfer
import app.oss.OssServiceClient
import app.res.StringResources
import com.velrovex.base.util.ThreadUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.uikit.imageupload.bean.CECImageUploadBean
import oss.OssStsToken
import java.io.File
import java.util.UUID


class ImageUploadViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Passed to requestStsToken as the address of the token request, so it must be set before
     * addImages or uploadAt is called.
     */
    var uploadUrl: String = Uri
            .EMPTY.toString()

    /**
     * Upper bound on the total number of beans in images. addImages drops any new paths beyond it.
     */
    var maxCount = 5

    /**
     * Its value must already hold a mutable list before addImages runs, because addImages casts it
     * and appends to it in place.
     */
    var images: MutableLiveData<List<CECImageUploadBean>> = MutableLiveData()

    fun addImages(list: ArrayList<String>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val oldList = images.value!! as MutableList<CECImageUploadBean>
        //已经上传图片的总数
        val oldCount = oldList.count()

        val resultList = ArrayList<CECImageUploadBean>()
        //计算出 List<String> 里面可以上传的图片个数，并将超过最大数的图片删除掉
        val erasureList = list.filterIndexed { index, _ ->
            index + oldCount < maxCount
        }

        erasureList.forEach {
            CECImageUploadBean().apply {
                // A random name is used as the upload's object name, so two picks of the same file
                // do not share a name.
                name = UUID.randomUUID().toString() + ".jpg"
                imageUri = it
                progress = 1
            }.let { bean ->
                resultList.add(bean)
                oldList.add(bean)
            }
        }
        // Observers see the new beans at progress 1 before any token arrives.
        images.refresh()

        val instance: OssServiceClient? =
            OssServiceClient.getInstance()
        instance?.requestStsToken(
            uploadUrl,
            object :
                BaseHttpObserver<OssStsToken>() {
                override fun onData(
                    baseResponse: BaseResponse<OssStsToken>,
                    accessInfo: OssStsToken?
                ) {
                    super.onData(baseResponse, accessInfo)
                    if (accessInfo == null) {
                        ToastUtils.showShortToast(
                            getApplication<Application>().resources.getString(StringResources.loadFailed)
                        )
                        return
                    }
                    // oldCount is passed along so that uploadBeans applies the same cap as the
                    // filter in addImages.
                    uploadBeans(resultList, accessInfo, oldCount)
                }

                override fun handleError(
                    baseResponse: BaseResponse<OssStsToken?>,
                    code: Int,
                    message: String
                ) {
                    super.handleError(baseResponse, code, message)
                    // Without a token nothing is sent, so every bean of this batch is marked -1.
                    markFailed(resultList)
                }
            }
        )
    }

    private fun markFailed(results: ArrayList<CECImageUploadBean>) {
        val allList = images.value!!
        results.forEach {
            // Beans are found by indexOf. When no match is found, for example because the bean was
            // removed in the meantime, it is skipped.
            val indexOf = allList.indexOf(it)
            if (indexOf < 0) {
                return@forEach
            }
            allList[indexOf].progress = -1
        }
        images.refresh()
    }

    private fun uploadBeans(
        erasureList: ArrayList<CECImageUploadBean>?,
        accessInfo: OssStsToken,
        addedCount: Int
    ) {
        if (erasureList.isNullOrEmpty()) {
            return
        }
        erasureList.forEachIndexed { index, cecImageUploadBean ->
            if (index + addedCount < maxCount && cecImageUploadBean.imageUri != null) {
                uploadImage(accessInfo, cecImageUploadBean)
            }
        }
    }

    private fun uploadImage(accessInfo: OssStsToken, cecImageUploadBean: CECImageUploadBean?) {
        if (cecImageUploadBean == null) {
            return
        }
        val imageUri = cecImageUploadBean.imageUri ?: return
        if (TextUtils.isEmpty(imageUri.toString())) {
            return
        }
        val file = File(imageUri.toString().replace("file://", ""))

        if (!file.exists()) {
            return
        }

        OssFileTransfer.uploadFile(
            accessInfo, file, cecImageUploadBean.name,
            object : OssFileTransfer.UploadProgressListener {

                override fun onProgress(progress: Int) {
                    // The callbacks update the list on an IO thread. refresh uses postValue, which
                    // may be called off the main thread.
                    ThreadUtils.runOnIoThread {
                        val allList = images.value!!
                        val indexOf = allList.indexOf(cecImageUploadBean)
                        if (indexOf < 0) {
                            return@runOnIoThread
                        }
                        allList[indexOf].progress = progress
                        images.refresh()
                    }
                }

                override fun onSuccess(source: String?) {
                    ThreadUtils.runOnIoThread {
                        val allList = images.value!!
                        val indexOf = allList.indexOf(cecImageUploadBean)
                        if (indexOf < 0) {
                            return@runOnIoThread
                        }
                        allList[indexOf].imageOssUrl = source
                        allList[indexOf].progress = 100
                        images.refresh()
                    }
                }

                override fun onFailure(message: String) {
                    ThreadUtils.runOnIoThread {
                        val allList = images.value!!
                        val indexOf = allList.indexOf(cecImageUploadBean)
                        if (indexOf < 0) {
                            return@runOnIoThread
                        }
                        allList[indexOf].progress = -1
                        images.refresh()
                    }
                }

            })
    }


    fun <T> MutableLiveData<T>.refresh() {
        // Posting the same list instance is what tells observers about edits made to the beans
        // inside it.
        this.postValue(this.value)
    }

    fun removeImage(index: Int) {
        images.removeAt(index)
    }

    private fun <T> MutableLiveData<List<T>>.removeAt(index: Int) {
        if (value == null) {
            return
        }
        val list = value as MutableList<T>

        // The index wraps by modulo. For example, with 3 items, index 4 removes the item at 1.
        list.removeAt(index % list.size)
        postValue(list)
    }

    fun uploadAt(index: Int) {
        val instance: OssServiceClient? =
            OssServiceClient.getInstance()
        instance?.requestStsToken(
            uploadUrl,
            object :
                BaseHttpObserver<OssStsToken>() {
                override fun onData(
                    baseResponse: BaseResponse<OssStsToken>,
                    accessInfo: OssStsToken?
                ) {
                    super.onData(baseResponse, accessInfo)
                    if (accessInfo == null) {
                        ToastUtils.showShortToast(
                            getApplication<Application>().resources.getString(StringResources.loadFailed)
                        )
                        return
                    }
                    // Sends the existing bean at index again with the new token, so index must lie
                    // inside the current list.
                    val ossImage = images.value?.get(index)
                    ossImage?.let {
                        uploadImage(accessInfo, it)
                    }
                }
            }

        )
    }


}
