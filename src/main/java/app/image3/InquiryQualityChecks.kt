/*
 * Decides whether two quality notices are due for a store quote and shows them as confirm dialogs.
 * Each check reads a UserPolicy saved as JSON in preferences and treats the notice as due when no
 * policy is read, it belongs to another login, its own flag is set, or it has expired, but only
 * for the matching product type or quality id. showQualityDialog takes both results; when both are
 * due, the second dialog opens only after the first is confirmed.
 */
package app.image3

import androidx.appcompat.app.AppCompatActivity
import app.apptype.UserSession
import inquiry2.InquiryDialogs
import json.JsonConverter
import app.promotion.UserPolicy
import app.resids.ResIds
import app.storage.PrefsHelper
import com.velrovex.base.util.ResourceUtils
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean

object InquiryQualityChecks {

    /**
     * Opens the second notice only when the first dialog's callback passed true.
     */
    fun showConfirmDialog(context: AppCompatActivity, confirmed: Boolean) {
        if (confirmed) {
            InquiryDialogs.showInquiryConfirmDialog(
                context,
                ResourceUtils.getStringById(ResIds.secondNoticeTitle),
                ResourceUtils.getStringById(ResIds.secondNoticeMessage),
                true,
                null
            )
        }
    }

    /**
     * Due only for "DISPATCH_GOODS" quotes whose stored policy is missing, another user's, marked
     * dispatch or expired.
     */
    fun needsQualityTransfer(realData: CECSupplierQuotationBean.StoreQuoteResult): Boolean {
        val policyJson = PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_transfer", "")
        val userPolicy = JsonConverter().fromJson(policyJson, UserPolicy::class.java)
        val needsNotice = userPolicy == null ||
            userPolicy.getUserId() != UserSession.getUserLoginId() ||
            userPolicy.isDispatch() || userPolicy.isCheckedExpired()
        return "DISPATCH_GOODS" == realData.productType && needsNotice
    }

    /**
     * Same rule under its own preference key, for quotes with quality id "ORIGINAL_CURRENCY" and
     * the insurance flag.
     */
    fun needsNoDomesticQualityCheck(realData: CECSupplierQuotationBean.StoreQuoteResult): Boolean {
        val policyJson = PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_no_demestic_4s", "")
        val userPolicy = JsonConverter().fromJson(policyJson, UserPolicy::class.java)
        val needsNotice = userPolicy == null ||
            userPolicy.getUserId() != UserSession.getUserLoginId() ||
            userPolicy.isInsurance() || userPolicy.isCheckedExpired()
        return "ORIGINAL_CURRENCY" == realData.partsBrandQualityId && needsNotice
    }

    fun showQualityDialog(
        context: AppCompatActivity,
        firstNoticeNeeded: Boolean,
        secondNoticeNeeded: Boolean
    ) {
        // Both due: the first dialog's result goes to showConfirmDialog; with neither due nothing
        // is shown.
        if (firstNoticeNeeded && secondNoticeNeeded) {
            // The second notice follows once the first one is answered
            InquiryDialogs.showInquiryConfirmDialog(
                context,
                ResourceUtils.getStringById(ResIds.firstNoticeTitle),
                ResourceUtils.getStringById(ResIds.firstNoticeMessage),
                false,
                {
                    showConfirmDialog(
                        context,
                        it
                    )
                }
            )
        } else if (firstNoticeNeeded && !secondNoticeNeeded) {
            InquiryDialogs.showInquiryConfirmDialog(
                context,
                ResourceUtils.getStringById(ResIds.firstNoticeTitle),
                ResourceUtils.getStringById(ResIds.firstNoticeMessage),
                false,
                null
            )
        } else if (secondNoticeNeeded && !firstNoticeNeeded) {
            InquiryDialogs.showInquiryConfirmDialog(
                context,
                ResourceUtils.getStringById(ResIds.secondNoticeTitle),
                ResourceUtils.getStringById(ResIds.secondNoticeMessage),
                true,
                null
            )
        }
    }
}
