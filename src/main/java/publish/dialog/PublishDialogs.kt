package publish.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import app.dialog2.DialogBuilder
import app.resids.ResIds

//发布询价页面相关弹窗
object PublishDialogs {

    private fun onFirstButtonClick(refreshCallback: (() -> Unit)?,di: DialogInterface, which: Int) {
        di.dismiss()
        refreshCallback?.invoke()
    }

    private fun onSecondButtonClick(confirmCallback: (() -> Unit)?,di: DialogInterface, which: Int) {
        di.dismiss()
        confirmCallback?.invoke()
    }

    //两个按钮的弹窗
    fun showTwoButtonDialog(
        context: Context, @StringRes title: Int, @StringRes firstButtonTitle: Int, @StringRes secondButtonTitle: Int,
        refreshCallback: (() -> Unit)?,confirmCallback: (() -> Unit)?){
        val builder = DialogBuilder(context)
        builder.setTitle(title).setCancelable(true).setTitleAlignment(2)
            .setNegativeButton(firstButtonTitle) { di: DialogInterface,i1: Int -> onFirstButtonClick(refreshCallback,di, i1)} //取消按钮
            .setPositiveButton(secondButtonTitle) { di: DialogInterface,i1: Int -> onSecondButtonClick(confirmCallback,di, i1)} //配置确定按钮
        builder.create().show()
    }

    //只有第二个按钮带操作的弹窗，第一个按钮只关闭弹窗
    fun showSingleActionDialog(context: Context, @StringRes title: Int,positiveAction: () -> Unit){
        showTwoButtonDialog(context, title, ResIds.dialogCancel, ResIds.dialogAction, null, positiveAction)
    }

}
