/*
 * Shows confirmation dialogs for the publish inquiry page through DialogBuilder. In
 * showTwoButtonDialog, the negative button closes the dialog and then calls onReset, and the
 * positive button closes it and then calls onConfirm. When a callback is null, its button only
 * closes the dialog. showSingleActionDialog reuses this with the cancel and action strings and no
 * reset callback.
 */
package publish.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import app.dialog2.DialogBuilder
import app.resids.ResIds
import com.velrovex.inquiry.publish.publish.widget.requirment.CECPublishRequirementsView

//发布询价页面相关弹窗
object PublishDialogs {

    private fun onFirstButtonClick(refreshCallback: CECPublishRequirementsView.RefreshCallback?,di: DialogInterface, which: Int) {
        // The dialog closes before the callback runs, and it closes even when refreshCallback is
        // null.
        di.dismiss()
        refreshCallback?.onReset()
    }

    private fun onSecondButtonClick(confirmCallback: CECPublishRequirementsView.ConfirmCallback?,di: DialogInterface, which: Int) {
        di.dismiss()
        confirmCallback?.onConfirm()
    }

    //两个按钮的弹窗
    fun showTwoButtonDialog(
        context: Context, @StringRes title: Int, @StringRes firstButtonTitle: Int, @StringRes secondButtonTitle: Int,
        refreshCallback: CECPublishRequirementsView.RefreshCallback?,confirmCallback: CECPublishRequirementsView.ConfirmCallback?){
        val builder = DialogBuilder(context)
        // Because the dialog is cancelable, a back press closes it without calling either
        // callback.
        builder.setTitle(title).setCancelable(true).setTitleAlignment(2)
            .setNegativeButton(firstButtonTitle) { di: DialogInterface,which: Int -> onFirstButtonClick(refreshCallback,di, which)} //取消按钮
            .setPositiveButton(secondButtonTitle) { di: DialogInterface,which: Int -> onSecondButtonClick(confirmCallback,di, which)} //配置确定按钮
        builder.create().show()
    }

    //只有第二个按钮带操作的弹窗，第一个按钮只关闭弹窗
    fun showSingleActionDialog(context: Context, @StringRes title: Int,positiveAction: CECPublishRequirementsView.ConfirmCallback){
        // Passing null as refreshCallback makes the cancel button close the dialog and do nothing
        // else.
        showTwoButtonDialog(context, title, ResIds.dialogCancel, ResIds.dialogAction, null, positiveAction)
    }

}
