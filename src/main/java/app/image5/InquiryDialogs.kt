/*
 * Shows the SKU authorization dialogs and records a tracking event when each is shown and when its
 * buttons are clicked. showInquiryForSku chooses among them. With no stored user it routes to the
 * login-expired screen. An authenticated user gets the inquiry dialog, and anyone else gets the
 * purchase dialog. For the inquiry dialog, the show and click events depend on the company type
 * stored in prefs. Every dialog is built with DialogBuilder as cancelable with centered 16f text,
 * shown, then tracked. The click handlers dismiss the dialog after tracking.
 */
package app.image5

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import app.apptype.UserSession
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.dialog2.DialogBuilder
import app.resids.ResIds
import app.route.RouteNavigator
import app.storage.PrefsHelper
import com.velrovex.base.util.ResourceUtils
import inquiry.tracking.InquirySkuTracker

object InquiryDialogs {

    /**
     * Only a companyType equal to "INQUIRY_WITHOUT_BUY" records the auth SKU click; an empty or
     * any other type records the "other" click.
     */
    fun onCompanyTypeConfirm(companyType: String, di: DialogInterface?, appPc: Int) {
        if (!TextUtils.isEmpty(companyType) && companyType == "INQUIRY_WITHOUT_BUY") {
            InquirySkuTracker.trackAuthSkuKnowClick()
        } else {
            InquirySkuTracker.trackOtherAuthSkuKnowClick()
        }
        if (di != null) {
            di.dismiss()
        }
    }

    fun onCancelConfirm(di: DialogInterface?, appPc: Int) {
        InquirySkuTracker.trackAuthTimesKnowClick()
        if (di != null) {
            di.dismiss()
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun showInquiryDialog(context: Context, amount: String) {
        // The company type is read once here and captured by the button lambda below. The click
        // event is therefore chosen by the value at show time, not at click time.
        val companyType =
            PrefsHelper.getString("ec_pre_data", "inquiry_company_type", "")
        val sb = StringBuilder()
        // The message is prefix + amount + suffix, a newline, then the hint; amount "5" gives the
        // prefix text, "5", the suffix text on line one.
        sb.append(context.getString(ResIds.authSkuPrefix)).append(amount)
        sb.append(context.getString(ResIds.skuAmountSuffix)).append("\n")
            .append(context.getString(ResIds.authSkuHint))

        val dialog = DialogBuilder(context)
            .setTitle(context.getString(ResIds.dialogTitle))
            .setMessage(sb)
            .setTextSize(16f)
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setNeutralButton(context.getString(ResIds.knowButton)) { d, w ->
                onCompanyTypeConfirm(companyType, d, w)
            }
            .create()
        dialog.show()
        if (!TextUtils.isEmpty(companyType) && companyType == "INQUIRY_WITHOUT_BUY") {
            InquirySkuTracker.trackAuthSkuDialogShow()
        } else {
            InquirySkuTracker.trackOtherAuthSkuDialogShow()
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun showTypeDialog(context: Context, type: String) {
        val sb = StringBuilder()
        sb.append(type)
            .append(context.getString(ResIds.authTimesSuffix)).append("\n")
            .append(context.getString(ResIds.authTimesHint))

        val dialog = DialogBuilder(context)
            .setTitle(context.getString(ResIds.dialogTitle))
            .setMessage(sb)
            .setTextSize(16f)
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setNeutralButton(context.getString(ResIds.knowButton)) { d, w ->
                onCancelConfirm(d, w)
            }
            .create()
        dialog.show()
        InquirySkuTracker.trackAuthTimesDialogShow()
    }

    @SuppressLint("StringFormatInvalid")
    fun showPurchaseDialog(context: Context, amount: String) {
        val sb = StringBuilder()
        sb.append(context.getString(ResIds.noAuthSkuPrefix)).append(amount)
            .append(context.getString(ResIds.skuAmountSuffix)).append("\n")
            .append(context.getString(ResIds.noAuthSkuHint))
        val dialog = DialogBuilder(context)
            .setTitle(context.getString(ResIds.dialogTitle))
            .setMessage(sb)
            .setTextSize(16f)
            .setCancelable(true)
            .setGravity(Gravity.CENTER)
            .setNegativeButton(context.getString(ResIds.cancelButton), PurchaseCancelListener())
            .setPositiveButton(context.getString(ResIds.authorizeButton), AttestationClickListener())
            .create()
        dialog.show()
        InquirySkuTracker.trackNoAuthSkuDialogShow()
    }

    /**
     * A missing user leads to the login-expired route and no dialog. Otherwise the int amount is
     * passed on as its decimal string.
     */
    fun showInquiryForSku(context: Context, amount: Int) {
        val user = UserSession.loadUserInfo();
        if (user == null) {
            RouteNavigator.showLoginExpired(ResourceUtils.getStringById(ResIds.loginExpired))
        } else {
            user.isAuthenticated
            if (user.isAuthenticated) {
                InquiryDialogs.showInquiryDialog(context, amount.toString())
            } else {
                InquiryDialogs.showPurchaseDialog(context, amount.toString())
            }
        }
    }

    /**
     * Records the no-auth cancel event, then dismisses the dialog when one is given.
     */
    class PurchaseCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, i: Int) {
            InquirySkuTracker.trackNoAuthSkuCancel()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Enqueues an empty map tagged "mainInquiryAttestation" through ObjectCacheUtil. It then
     * records the authorized event and dismisses the dialog.
     */
    class AttestationClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, i: Int) {
            val mapData = HashMap<String, Any>()
            ObjectCacheUtil.enqueueTaggedMap(TaggedMap("mainInquiryAttestation", mapData))
            InquirySkuTracker.trackNoAuthSkuAuthorized()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

}
