/*
 * Handles the server's answer to an inquiry-type lookup started by InquiryTypeRouter. Both paths
 * first hide the loading indicator the router showed, if the activity supports it. An error only
 * shows a network toast and never calls the listener. A result caches the type, opens the matching
 * result page and then notifies the listener.
 */
package inquiry.route

import android.app.Activity

import app.network.response.BaseResponse

import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.platform.inquiryroute.InquiryTypeResult

import io.reactivex.Observer

import io.reactivex.disposables.Disposable

class InquiryTypeCallback constructor(
    private val activity: Activity,
    private val listener: InquiryTypeRouter.OnSuccessListener?,
    private val inquiryId: String,
    private val paramsJsonString: String
) :
    Observer<BaseResponse<InquiryTypeResult>> {

    override fun onError(e: Throwable) {
        if (activity is CECBaseActivity) activity.hideLoading()

        ToastUtils.showShortToast("网络异常")
    }

    override fun onNext(result: BaseResponse<InquiryTypeResult>) {
        if (activity is CECBaseActivity) activity.hideLoading()

        result.data?.isSimpleQuotation?.let {
            InquiryTypeRouter.cacheQuotationType(inquiryId, it)

            if (it) {
                InquiryTypeRouter.logSimpleResult(paramsJsonString)
            } else {
                InquiryTypeRouter.logNotSimpleResult(paramsJsonString)
            }
        }
        // Runs even when the response carries no type, so the listener fires though nothing was
        // cached or opened.
        listener?.onSuccess()
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

}
