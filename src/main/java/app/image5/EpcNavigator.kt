/*
 * Opens the EPC parts detail screen for one decoded part and builds the extras it needs.
 * openEpcDetail takes the inquiry's basic info from res.parent.parent.paramsHolder. It stops with
 * a toast when that info is marked "MODIFY_VIN". Otherwise it fills an Intent using resolveTitle
 * for the title, buildInquiryParams for the inquiry parameters and collectNeeds for the parts
 * list. collectNeeds only yields parts when the context is the quotation result tab activity
 * holding user needs. Exceptions while building or starting the Intent are logged, not rethrown.
 */
package app.image5

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import app.feedback.model.InquiryBasicInfo
import app.log.Logger
import app.parts.PartItem
import app.resids.ResIds
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean

object EpcNavigator {
    /**
     * Falls back in order: sale model, car model name, brand name, then "-". A null basic also
     * gives "-". Each branch checks the same name that it returns.
     */
    fun resolveTitle(basic: InquiryBasicInfo?): String {
        if (basic == null) return "-"
        return if (!TextUtils.isEmpty(basic.saleModelName)) {
            basic.saleModelName
        } else if (!TextUtils.isEmpty(basic.carModelName)) {
            basic.carModelName
        } else if (!TextUtils.isEmpty(basic.carBrandName)) {
            basic.carBrandName
        } else {
            "-"
        }
    }

    /**
     * Flattens each non-null decode result of each non-null user need into a PartItem, keeping
     * their order; for example two needs with 2 and 1 results give 3 items. partsNum fills both
     * partsNo and partId. A context of another type, a null view model, null live data or null
     * userNeeds gives a new empty list.
     */
    fun collectNeeds(context: Context): ArrayList<out Parcelable> {
        if (context is CECQuotationResultTabActivity) {
            val tempList = ArrayList<PartItem>()
            val viewModel = context.getDetailViewModel()
            val needsLiveData = viewModel?.needsLiveData
            if (needsLiveData != null) {
                val bean = needsLiveData.value
                val userNeeds = bean?.userNeeds
                if (userNeeds != null) {
                    for (userNeed in userNeeds) {
                        if (userNeed == null) continue
                        val decodeResults = userNeed.decodeResults
                        if (decodeResults != null) {
                            for (resultsBean in decodeResults) {
                                if (resultsBean == null) continue
                                val partItem = PartItem()
                                partItem.partsNo = resultsBean.partsNum
                                partItem.partsName = resultsBean.partsName
                                partItem.count = resultsBean.quantity
                                partItem.price4s = resultsBean.competitivePrice
                                partItem.partId = resultsBean.partsNum
                                tempList.add(partItem)
                            }
                        }
                    }
                    // Once userNeeds is present this list is returned even when no decode results
                    // were found, so the caller still gets an empty list.
                    return tempList
                }
            }
        }
        return ArrayList()
    }

    /**
     * Copies the VIN, brand, location, series, EPC model and sale model fields into a single
     * CECInquiryVINCarBrandBean and wraps it as a one-element carBrandList. vin and vinPicture are
     * set on the outer bean. A null basic gives null, which openEpcDetail then puts as the
     * "inquiryParams" extra.
     */
    fun buildInquiryParams(basic: InquiryBasicInfo?): CECInquiryParamsBean? {
        if (basic == null) return null
        val bean = CECInquiryParamsBean()
        val carBrandBeanList = ArrayList<CECInquiryVINCarBrandBean>()
        val inquiryVINCarBrandBean = CECInquiryVINCarBrandBean()
        inquiryVINCarBrandBean.brandLogo = basic.brandLogo
        inquiryVINCarBrandBean.vinCode = basic.vin
        inquiryVINCarBrandBean.carBrandCode = basic.carBrandId
        inquiryVINCarBrandBean.locationId = basic.locationId
        inquiryVINCarBrandBean.locationName = basic.locationName
        inquiryVINCarBrandBean.seriesId = basic.seriesId
        inquiryVINCarBrandBean.seriesZh = basic.seriesZh
        inquiryVINCarBrandBean.seriesEn = basic.seriesEn
        inquiryVINCarBrandBean.epcModelCode = basic.epcModelCode
        inquiryVINCarBrandBean.epcModelName = basic.epcModelName
        inquiryVINCarBrandBean.saleModelCode = basic.saleModelCode
        inquiryVINCarBrandBean.carBrandName = basic.carBrandName
        inquiryVINCarBrandBean.saleModelName = basic.saleModelName
        carBrandBeanList.add(inquiryVINCarBrandBean)
        bean.vin = basic.vin
        bean.vinImagePath = basic.vinPicture
        bean.carBrandList = carBrandBeanList
        return bean
    }

    fun openEpcDetail(context: Context, res: CECDecodeResultV3Bean?, isDemoData: Boolean, preNum: Int) {
        // Only a CECBaseActivity is handled, since hideLoading and startActivity are called on it;
        // a null decode result does nothing.
        if (context !is CECBaseActivity || res == null) return
        val basic = res.parent?.parent?.paramsHolder
        // This check runs before hideLoading, so a VIN marked as modified shows the toast, leaves
        // loading as it is and opens nothing. A null basic fails the comparison and the screen
        // opens with null extras.
        if ("MODIFY_VIN" == basic?.markedType) {
            ToastUtils.showShortToast(context.getString(ResIds.vinModifiedTip))
            return
        }
        context.hideLoading()
        try {
            // Appending is allowed only from the quotation result tab activity, and only while its
            // invoice is open; every other activity passes false.
            val isAllowAppend = if (context is CECQuotationResultTabActivity) context.isInvoiceOpen() else false
            val intent = Intent(context, CECEpcDetailActivity::class.java)
            intent.putExtra("vin", basic?.vin)
            intent.putExtra("partsName", res.partsName)
            intent.putExtra("partsNum", res.partsNum)
            intent.putExtra("titleName", resolveTitle(basic))
            intent.putExtra("price4s", res.competitivePrice)
            intent.putExtra("isAllowAppend", isAllowAppend)
            intent.putExtra("isSimpleInquiry", basic?.isSimpleInquiry)
            intent.putExtra("inquiryId", basic?.inquiryId)
            // An Intent keeps the last value put under a key. The "inquiryId" delivered is
            // therefore the one from res.quotationResult's params holder, or null if that chain is
            // null, and not basic's.
            intent.putExtra("inquiryId", res.quotationResult?.paramsHolder?.inquiryId)
            intent.putExtra("brandLogo", basic?.brandLogo)
            intent.putExtra("brandId", basic?.carBrandId)
            // The same value 3 is sent under both "fromTag" and "from".
            val fromTag = 3
            intent.putExtra("fromTag", fromTag)
            intent.putExtra("from", fromTag)
            intent.putExtra("isDemoData", isDemoData)
            intent.putExtra("skuAmount", preNum)
            intent.putExtra("inquiryParams", buildInquiryParams(basic))
            // collectNeeds gets the same context, so the needs list is filled only when launched
            // from the quotation result tab activity.
            intent.putParcelableArrayListExtra("needs", collectNeeds(context))
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }
}
