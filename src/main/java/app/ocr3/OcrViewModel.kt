/*
 * Takes a local image file, requests an OSS STS token under the "ocrHandWriting" key, uploads the
 * file with that token and reports the uploaded URL. recognizeFile checks the path and calls
 * recognizeHandWriting, which passes a received token on to forwardResult. Token and upload
 * failures both reach the callback as an empty string. A non-empty URL is tracked, handed to
 * OcrImageSubmitter with the page type and source, and the launcher listener gets true; an empty
 * result gives it false.
 */
package app.ocr3

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import batchinput.BatchInputTracker
import com.velrovex.base.util.ToastUtils
import com.zalrivik.price.R
import app.media3.GalteVikLauncher
import app.net.callback.BaseHttpObserver
import oss.OssStsToken
import app.oss.OssFileTransfer
import app.oss.OssServiceClient
import app.network.response.BaseResponse
import app.base.viewmodel.BaseViewModel
import java.io.File

/**
 * 手写 OCR 识别 ViewModel
 */
class OcrViewModel(private val app: Application) : BaseViewModel(app) {

    val resultLiveData = MutableLiveData<String>()

    /**
     * 手写 OCR 识别：申请 OSS token 后交给 OSS 处理文件，结果地址通过 [callback] 返回，失败时返回空串。
     */
    fun recognizeHandWriting(file: File, fileName: String, callback: ((result: String?) -> Unit)?) {
        val ossServiceClient = OssServiceClient.getInstance()
        // When getInstance returns null, no token is requested and the callback is never invoked,
        // so the caller gets no result at all.
        ossServiceClient?.requestStsToken("ocrHandWriting", object : BaseHttpObserver<OssStsToken>() {
            override fun onData(
                t: BaseResponse<OssStsToken?>,
                ossStsToken: OssStsToken?
            ) {
                // The base handling runs before the null check, so it also runs on responses that
                // carry no token.
                super.onData(t, ossStsToken)
                // 未获取到token
                if (ossStsToken == null) {
                    // On this path a toast is shown and callback receives an empty string.
                    ToastUtils.showShortToast(app.resources?.getString(R.string.common_media3_ocr_failed))
                    callback?.invoke("")
                    return
                }
                forwardResult(ossStsToken, file, fileName, callback)
            }

            override fun handleError(
                t: BaseResponse<OssStsToken?>,
                type: Int,
                message: String
            ) {
                // The error path shows no toast of its own here; the callback only receives an
                // empty string.
                super.handleError(t, type, message)
                callback?.invoke("")
            }

        })
    }

    fun recognizeFile(filePath: String, pageType: Int, from: String?) {
        if (!TextUtils.isEmpty(filePath)) {
            val file = File(filePath)
            // A missing file returns without notifying the launcher listener, unlike an upload
            // failure.
            if (!file.exists()) {
                return
            }
            // The name is the text after the last slash, so "/sdcard/a.jpg" gives "a.jpg", while a
            // path ending in "/" gives "" and stops here.
            val fileName = filePath.substringAfterLast("/")
            if (fileName.isNotEmpty()) {
                recognizeHandWriting(file, fileName) { result ->
                    if (result.isNullOrEmpty()) {
                        GalteVikLauncher.instanceProvider.listener?.onChanged(false)
                    } else {
                        // Only a source equal to "accidentInquiry" is tracked as ACCIDENT; any
                        // other value, null included, counts as ADD_PARTS.
                        BatchInputTracker.trackOcrUse(if ("accidentInquiry" == from) "ACCIDENT" else "ADD_PARTS")
                        OcrImageSubmitter.submit(result, pageType, from)
                        GalteVikLauncher.instanceProvider.listener?.onChanged(true)
                    }
                }
            }
        }
    }

    private fun forwardResult(ossStsToken: OssStsToken, file: File, fileName: String, callback: ((result: String?) -> Unit)?) {
        OssFileTransfer.uploadFile(
            ossStsToken, file, fileName,
            object : OssFileTransfer.UploadProgressListener {
                override fun onSuccess(ossUrl: String?) {
                    callback?.invoke(ossUrl)
                }

                // Progress updates are ignored, so only the final success or failure reaches the
                // callback.
                override fun onProgress(progress: Int) {

                }

                override fun onFailure(errorMsg: String) {
                    // 失败
                    callback?.invoke("")
                }
            })
    }
}
